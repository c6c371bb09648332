/*
 * Shows one of the user's cars across four tabs: diagnosis, driving behavior, report and traffic
 * violations. Each tab is a pull-to-refresh web view whose page URL is built from the current VIN.
 * When the activity starts, it reads the car from the intent extras, loads the first tab, and
 * sends two async requests. Their JSON replies arrive in callJsonBack: request code 12 brings the
 * car details that feed the violations page, and code 101 brings the car list that fills the title
 * dropdown. Picking a car in that dropdown swaps vin, carId and car, reloads only the visible tab,
 * and clears the loaded flags so the other tabs reload when they are next opened.
 */
package com.zenvonex.teld.app.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.MyCarListAdapter;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebChromeClientHelper;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebViewClientHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.RefreshTeldWebView;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.kobjects.base64.Base64;

public class MyCarNewActivity extends BaseWebViewActivity implements View.OnClickListener {
	
	/**
	 * VIN of the car being shown. Every tab URL is built from it, so after it changes each tab
	 * must be reloaded or it keeps showing the previous car.
	 */
	private String vin = "";
	/**
	 * Source of the license, VIN and engine id used by loadIllegal. handleCarResponse replaces it
	 * with the parsed detail reply; for the demo car it is filled in by hand.
	 */
	private MyCarListModel car = new MyCarListModel();
	
	// 是否体验车辆，是否绑定车辆
	private boolean isDemoCar = false, isBindCar;
	/**
	 * A pageType of "Score" opens the report tab first. carId stays empty for the demo car and is
	 * compared in the dropdown handler so that picking the car already shown does not reload it.
	 */
	private String pageType, carId = "";
	private TextView titleView;
	private RelativeLayout topWowLayout;
	private ListView topWowList;
	/**
	 * Inner web views taken from the refresh wrappers; URLs and clients are applied to these,
	 * while visibility is set on the wrappers.
	 */
	private TeldWebView diagnosisTeldWebView,behaviorTeldWebView,reportTeldWebView,illegalTeldWebView;
	
	private View diagnosisView,behaviorView,reportView,illegalView;
	private RefreshTeldWebView  diagnosisWebView,behaviorWebView,reportWebView,illegalWebView;
	/**
	 * skinColor marks the selected tab's indicator view and nullColor clears the others.
	 */
	private int skinColor,nullColor;
	/**
	 * Tab codes: 1 behavior, 2 violations, 3 report, 4 diagnosis. It starts at 4 to match the
	 * default diagnosis tab, and each load method overwrites it.
	 */
	public int currentTab=4;
	/**
	 * The tab flags are set by MyCarWebChromeClient and cleared on a car switch, so a tab loads
	 * lazily the first time it is shown. popupShown tracks whether the car dropdown is open.
	 */
	private boolean illegalLoaded=false,diagnosisLoaded=false,behaviorLoaded=false,reportLoaded=false,popupShown=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_new);
		initViews();
		skinConfig();
	}
	
	/**
	 * Wires click targets, binds the four web views to their clients, then reads the extras to
	 * choose the car and the first tab.
	 */
	private void initViews() {
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
		findViewById(R.id.topbar_car).setOnClickListener(this);
		findViewById(R.id.diagnosisLayout).setOnClickListener(this);
		findViewById(R.id.drawerIllegalLayout).setOnClickListener(this);
		findViewById(R.id.drawerDehaviorLayout).setOnClickListener(this);
		findViewById(R.id.drawerReportLayout).setOnClickListener(this);
		findViewById(R.id.popbg).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.topbar_title);
		// One progress bar is shared by all four chrome clients, so it shows whichever page is
		// reporting progress.
		ProgressBar progressbar = (ProgressBar) findViewById(R.id.webProgressBar);
		diagnosisWebView = (RefreshTeldWebView) findViewById(R.id.diagnosisWebview);
		behaviorWebView=(RefreshTeldWebView) findViewById(R.id.dehaviorWebview);
		reportWebView=(RefreshTeldWebView)findViewById(R.id.myCarReportWebview);
		illegalWebView=(RefreshTeldWebView)findViewById(R.id.myCarIllegalWebview);
		topWowLayout = (RelativeLayout) findViewById(R.id.mycarTopWow);
		topWowList = (ListView) findViewById(R.id.mycarTopWowList);
		diagnosisView=findViewById(R.id.diagnosisView);
		behaviorView=findViewById(R.id.dehaviorView);
		reportView=findViewById(R.id.reportView);
		illegalView=findViewById(R.id.illegalView);
		this.diagnosisTeldWebView = diagnosisWebView.getTeldWebView();
		this.behaviorTeldWebView = behaviorWebView.getTeldWebView();
		this.reportTeldWebView = reportWebView.getTeldWebView();
		this.illegalTeldWebView = illegalWebView.getTeldWebView();
		skinColor=getResources().getColor(R.color.skin1);
		nullColor=getResources().getColor(R.color.nullcolor);
		diagnosisWebView.updateHeaderSkin();
		behaviorWebView.updateHeaderSkin();
		reportWebView.updateHeaderSkin();
		illegalWebView.updateHeaderSkin();
		// Each web view gets its own client instances. All of them point back to this activity,
		// which is why their callbacks can touch every wrapper.
		configWebView(diagnosisTeldWebView);
		diagnosisTeldWebView.setWebViewClient(new MyCarWebViewClient(
				MyCarNewActivity.this));
		diagnosisTeldWebView.setWebChromeClient(new MyCarWebChromeClient(
				MyCarNewActivity.this, progressbar));
		configWebView(behaviorTeldWebView);
		behaviorTeldWebView.setWebViewClient(new MyCarWebViewClient(
				MyCarNewActivity.this));
		behaviorTeldWebView.setWebChromeClient(new MyCarWebChromeClient(
				MyCarNewActivity.this, progressbar));
		configWebView(reportTeldWebView);
		reportTeldWebView.setWebViewClient(new MyCarWebViewClient(
				MyCarNewActivity.this));
		reportTeldWebView.setWebChromeClient(new MyCarWebChromeClient(
				MyCarNewActivity.this, progressbar));
		configWebView(illegalTeldWebView);
		illegalTeldWebView.setWebViewClient(new MyCarWebViewClient(
				MyCarNewActivity.this));
		illegalTeldWebView.setWebChromeClient(new MyCarWebChromeClient(
				MyCarNewActivity.this, progressbar));
		// Pull-to-refresh reloads that tab's URL for whatever vin is current at that moment.
		diagnosisWebView.setOnStartWebViewRefresh(new RefreshTeldWebView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadDiagnosis();
			}
		});
		behaviorWebView.setOnStartWebViewRefresh(new RefreshTeldWebView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadBehavior();
			}
		});
		
		reportWebView.setOnStartWebViewRefresh(new RefreshTeldWebView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadReport();
			}
		});
		
		illegalWebView.setOnStartWebViewRefresh(new RefreshTeldWebView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadIllegal();
			}
		});
		
		// Without extras, no car is set and no tab or request is loaded.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isDemoCar = bundle.getBoolean("isDemoCar");
			isBindCar = bundle.getBoolean("isBindCar");
			pageType = bundle.getString("type");
			// For the demo car, no detail request is sent and car is filled locally, so the
			// violations page is never loaded for it; onClick shows a placeholder text instead.
			if (isDemoCar) {
				vin = bundle.getString("vin");
				car.setVin(vin);
				car.setBrandName("北汽新能源");
				car.setCarTypeName("EV160");
				car.setEngineID("--");
				car.setCarLicense("体验车辆");
				titleView.setText("体验车辆");
				loadCarList(true, true);
			} else {
				// For a real car, the detail reply (code 12) triggers loadIllegal through
				// handleCarResponse, and the list reply (code 101) builds the dropdown. Both
				// requests run asynchronously.
				carId = bundle.getString("id");
				vin = bundle.getString("vin");
				loadCarDetail(true, carId);
				loadCarList(true, true);
			}
			// loadReport already sets currentTab to 3; the wrappers and indicators are switched
			// here by hand because no click event takes place.
			if ("Score".equals(pageType)) {
				loadReport();
				currentTab=3;
				findViewById(R.id.carDemoText).setVisibility(View.GONE);
				diagnosisWebView.setVisibility(View.GONE);
				behaviorWebView.setVisibility(View.GONE);
				reportWebView.setVisibility(View.VISIBLE);
				illegalWebView.setVisibility(View.GONE);
				diagnosisView.setBackgroundColor(nullColor);
				behaviorView.setBackgroundColor(nullColor);
				illegalView.setBackgroundColor(nullColor);
				reportView.setBackgroundColor(skinColor);
			} else {
				loadDiagnosis();
			}
		}
	}

	@Override
	public void configActionBar() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Skins 1 and 2 use the same progress drawable. Any other skin keeps the layout's default.
	 */
	@Override
	public void skinConfig() {
		switch (AppState.skinType) {
		case 1:
			ProgressBar pb = (ProgressBar) findViewById(R.id.webProgressBar);
			pb.setProgressDrawable(getResources().getDrawable(R.drawable.skin1_webloadingprogress));
			break;
		case 2:
			ProgressBar pb2 = (ProgressBar) findViewById(R.id.webProgressBar);
			pb2.setProgressDrawable(getResources().getDrawable(R.drawable.skin1_webloadingprogress));
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Each tab case loads its page only if its flag is still false, then shows its own
		// wrapper, hides the other three and moves the highlight.
		switch (view.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.topbar_rightbtn:
			openLocationPage();
			break;
		case R.id.topbar_car:
			openCarInfoPage();
			break;
		case R.id.diagnosisLayout:
			if(!diagnosisLoaded)
				loadDiagnosis();
			currentTab=4;
			findViewById(R.id.carDemoText).setVisibility(View.GONE);
			diagnosisWebView.setVisibility(View.VISIBLE);
			behaviorWebView.setVisibility(View.GONE);
			reportWebView.setVisibility(View.GONE);
			illegalWebView.setVisibility(View.GONE);
			diagnosisView.setBackgroundColor(skinColor);
			behaviorView.setBackgroundColor(nullColor);
			illegalView.setBackgroundColor(nullColor);
			reportView.setBackgroundColor(nullColor);
			break;
		case R.id.drawerDehaviorLayout:
			if(!behaviorLoaded)
				loadBehavior();
			currentTab=1;
			findViewById(R.id.carDemoText).setVisibility(View.GONE);
			diagnosisWebView.setVisibility(View.GONE);
			behaviorWebView.setVisibility(View.VISIBLE);
			reportWebView.setVisibility(View.GONE);
			illegalWebView.setVisibility(View.GONE);
			diagnosisView.setBackgroundColor(nullColor);
			behaviorView.setBackgroundColor(skinColor);
			illegalView.setBackgroundColor(nullColor);
			reportView.setBackgroundColor(nullColor);
			break;
		case R.id.drawerIllegalLayout:
			currentTab=2;
			// The demo car has no license data, so the violations tab hides every web view and
			// shows the carDemoText placeholder instead of loading a page.
			if(isDemoCar){
				diagnosisWebView.setVisibility(View.GONE);
				behaviorWebView.setVisibility(View.GONE);
				reportWebView.setVisibility(View.GONE);
				illegalWebView.setVisibility(View.GONE);
				findViewById(R.id.carDemoText).setVisibility(View.VISIBLE);
				diagnosisView.setBackgroundColor(nullColor);
				behaviorView.setBackgroundColor(nullColor);
				illegalView.setBackgroundColor(skinColor);
				reportView.setBackgroundColor(nullColor);
			}
			else{
				if(!illegalLoaded)
					loadIllegal();
				diagnosisWebView.setVisibility(View.GONE);
				behaviorWebView.setVisibility(View.GONE);
				reportWebView.setVisibility(View.GONE);
				illegalWebView.setVisibility(View.VISIBLE);
				diagnosisView.setBackgroundColor(nullColor);
				behaviorView.setBackgroundColor(nullColor);
				illegalView.setBackgroundColor(skinColor);
				reportView.setBackgroundColor(nullColor);
			}
			break;
		case R.id.drawerReportLayout:
			if(!reportLoaded)
				loadReport();
			currentTab=3;
			findViewById(R.id.carDemoText).setVisibility(View.GONE);
			diagnosisWebView.setVisibility(View.GONE);
			behaviorWebView.setVisibility(View.GONE);
			reportWebView.setVisibility(View.VISIBLE);
			illegalWebView.setVisibility(View.GONE);
			diagnosisView.setBackgroundColor(nullColor);
			behaviorView.setBackgroundColor(nullColor);
			illegalView.setBackgroundColor(nullColor);
			reportView.setBackgroundColor(skinColor);
			break;
		// The title only gets this listener from callJsonBack when the list holds two or more
		// entries, so this case is reachable only then. It opens by fading in both backdrops and
		// then sliding the list in, and closes in reverse.
		case R.id.topbar_title:
			if(popupShown){
				slideOutView(topWowLayout);
				popupShown = false;
				fadeView(findViewById(R.id.popbg), 1.0f, 0.0f);
				fadeView(findViewById(R.id.popbgTop), 1.0f, 0.0f);
			}else{
				fadeView(findViewById(R.id.popbg), 0.0f, 1.0f);
				fadeView(findViewById(R.id.popbgTop), 0.0f, 1.0f);
				slideInView(topWowLayout);
				popupShown = true;
			}
			break;
		// Tapping the dimmed backdrop closes an open dropdown; when the dropdown is closed the tap
		// does nothing.
		case R.id.popbg:
			if(popupShown){
				slideOutView(topWowLayout);
				popupShown = false;
				fadeView(findViewById(R.id.popbg), 1.0f, 0.0f);
				fadeView(findViewById(R.id.popbgTop), 1.0f, 0.0f);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open dropdown; only a second press leaves the activity.
		if(popupShown){
			slideOutView(topWowLayout);
			fadeView(findViewById(R.id.popbg), 1.0f, 0.0f);
			fadeView(findViewById(R.id.popbgTop), 1.0f, 0.0f);
			popupShown = false;
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void callJsonBack(String json, int requestCode) {
		BaseBean bean = TeldAppUtils.parseBaseBean(json);
		switch (requestCode) {
		case 12: // 加载车辆details
			handleCarResponse(bean);
			break;
		case 101: // 加载所有车辆
			// State "1" means success. Any other state is passed to checkResponse.
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				List<MyCarListModel> carList = JSONObject.parseArray(
						bean.getData(), MyCarListModel.class);
				
				final List<MyCarListModel> tempList = new ArrayList<MyCarListModel>();
				// Only cars with stage "2" are kept. The one whose VIN equals vin sets the title
				// and is marked current; because tempList holds the same objects, that mark shows
				// in the dropdown.
				for (int i = 0; i < carList.size(); i++) {
					if("2".equals(carList.get(i).getStage())){
						tempList.add(carList.get(i));
						if(carList.get(i).getVin().equals(vin)){
							titleView.setText(carList.get(i).getCarLicense());
							carList.get(i).setThis(true);
						}
					}
				}
				// This local car shadows the field. It is the demo entry added to the dropdown,
				// and the field is left unchanged.
				MyCarListModel car = new MyCarListModel();
				car.setBrandName("北汽新能源");
				car.setCarTypeName("EV160");
				car.setCarLicense("体验车辆");
				car.setCarPowAsFlag(false);
				car.setStageName("体验车辆");
				if(isDemoCar){
					car.setThis(true);
				}else{
					car.setThis(false);
				}
				car.setStage("2");
				car.setVin("LNBSCB3F1FR888888");
				car.setId("");
				car.setFilePath("https://resource.evcharge.example/image/108/0e7ee2df986e46aa91c07fcf86f7bb73.png");
				// The demo entry is appended only when isBindCar is false. For example, one bound
				// car with isBindCar true gives a list of size 1 and no dropdown.
				if (!isBindCar) {
					tempList.add(car);
				}
				// The arrow icon, the title click and the item handler are set only for two or
				// more entries; with a single entry the title stays plain text.
				if(tempList.size()>1){
					Drawable drawable = MyCarNewActivity.this.getResources().getDrawable(R.drawable.arrow_down_selector_gray);
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its intrinsic minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					titleView.setCompoundDrawables(null,  null, drawable, null);
					final MyCarListAdapter carListAdapter = new MyCarListAdapter(MyCarNewActivity.this);
					titleView.setOnClickListener(this);
					topWowList.setAdapter(carListAdapter);
					carListAdapter.carList = tempList;
					carListAdapter.notifyDataSetChanged();
					topWowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The demo entry is recognised by its fixed VIN. Choosing it copies
							// the demo values into the field car and takes carId from the entry,
							// which is the empty string set above.
							if ("LNBSCB3F1FR888888".equals(tempList.get(position).getVin())) {
								isDemoCar=true;
								MyCarNewActivity.this.car.setVin("LNBSCB3F1FR888888");
								MyCarNewActivity.this.car.setBrandName("北汽新能源");
								MyCarNewActivity.this.car.setCarTypeName("EV160");
								MyCarNewActivity.this.car.setEngineID("--");
								MyCarNewActivity.this.car.setCarLicense("体验车辆");
								carId = tempList.get(position).getId();
								vin = tempList.get(position).getVin();
								titleView.setText("体验车辆");
								// Keeps a single selection: every mark is cleared and then the
								// chosen row is marked.
								for (int i = 0; i < tempList.size(); i++) {
									tempList.get(i).setThis(false);
								}
								tempList.get(position).setThis(true);
								carListAdapter.notifyDataSetChanged();
								popupShown = false;
								slideOutView(topWowLayout);
								fadeView(findViewById(R.id.popbg), 1.0f, 0.0f);
								fadeView(findViewById(R.id.popbgTop), 1.0f, 0.0f);
								// Only the visible tab is reloaded for the new car, and the other
								// flags are cleared so those tabs reload when opened. On the
								// violations tab (2) the demo car shows the placeholder and
								// nothing loads.
								if(currentTab==1){
									findViewById(R.id.carDemoText).setVisibility(View.GONE);
									loadBehavior();
									illegalLoaded=false;
									diagnosisLoaded=false;
									reportLoaded=false;
								}
								else if(currentTab==2){
									findViewById(R.id.carDemoText).setVisibility(View.VISIBLE);
									diagnosisLoaded=false;
									behaviorLoaded=false;
									reportLoaded=false;
								}
								else if(currentTab==3){
									illegalWebView.setVisibility(View.GONE);
									findViewById(R.id.carDemoText).setVisibility(View.GONE);
									loadReport();
									diagnosisLoaded=false;
									behaviorLoaded=false;
									illegalLoaded=false;
								}
								else if(currentTab==4){
									findViewById(R.id.carDemoText).setVisibility(View.GONE);
									loadDiagnosis();
									illegalLoaded=false;
									behaviorLoaded=false;
									reportLoaded=false;
								}
								else{
									illegalLoaded=false;
									diagnosisLoaded=false;
									behaviorLoaded=false;
									reportLoaded=false;
								}
							} else {
								// Picking the car already shown (same id) skips all reloading and
								// only closes the dropdown below.
								if(!carId.equals(tempList.get(position).getId())){
									isDemoCar=false;
									vin = tempList.get(position).getVin();
									carId = tempList.get(position).getId();
									// The detail reply replaces car and, on success, calls
									// loadIllegal. That is why the tab 2 branch only makes the
									// violations view visible and does not load it here.
									loadCarDetail(true, carId);
									for (int i = 0; i < tempList.size(); i++) {
										tempList.get(i).setThis(false);
									}
									tempList.get(position).setThis(true);
									titleView.setText(tempList.get(position)
											.getCarLicense());
									carListAdapter.notifyDataSetChanged();
									if(currentTab==1){
										findViewById(R.id.carDemoText).setVisibility(View.GONE);
										loadBehavior();
										illegalLoaded=false;
										diagnosisLoaded=false;
										reportLoaded=false;
									}
									else if(currentTab==2){
										illegalWebView.setVisibility(View.VISIBLE);
										findViewById(R.id.carDemoText).setVisibility(View.GONE);
										diagnosisLoaded=false;
										behaviorLoaded=false;
										reportLoaded=false;
									}
									else if(currentTab==3){
										findViewById(R.id.carDemoText).setVisibility(View.GONE);
										loadReport();
										diagnosisLoaded=false;
										behaviorLoaded=false;
										illegalLoaded=false;
									}
									else if(currentTab==4){
										findViewById(R.id.carDemoText).setVisibility(View.GONE);
										loadDiagnosis();
										illegalLoaded=false;
										behaviorLoaded=false;
										reportLoaded=false;
									}
									else{
										illegalLoaded=false;
										diagnosisLoaded=false;
										behaviorLoaded=false;
										reportLoaded=false;
									}
								}
								// The dropdown closes on every real-car pick, including a pick of
								// the same car.
								popupShown = false;
								slideOutView(topWowLayout);
								fadeView(findViewById(R.id.popbg), 1.0f, 0.0f);
								fadeView(findViewById(R.id.popbgTop), 1.0f, 0.0f);
							}
						}
					});}
			}else{
				TeldAppUtils.checkResponse((TeldBaseActivity) this, json);
			}
			break;
		}
	}
	
	// 加载车辆信息
	private void handleCarResponse(BaseBean baseBean) {
		// On success the field car is replaced by the parsed reply and the violations page is
		// loaded for it. On failure the server's errmsg is shown as a toast and car is left as it
		// was.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			car = JSONObject.parseObject(baseBean.getData(), MyCarListModel.class);
			if (car != null) {
				loadIllegal();
			}
		} else
			TeldUtils.showToast(this, baseBean.getErrmsg(), 0);
	}

	// 打开爱车定位页面
	private void openLocationPage() {
		// URL modes passed to buildDiagnosisUrl in this class: 0 diagnosis, 1 behavior, 2
		// location, 3 report, 4 car info.
		Bundle bundle = new Bundle();
		bundle.putString("webTitle", "爱车定位");
		bundle.putBoolean("noShareFlag", true);
		bundle.putString("loadUrl", UrlConfig.buildDiagnosisUrl(vin, 2));
		startNextActivity(bundle, WebViewActivity.class);
	}
	
	// 打开完整车辆信息的Activity
	private void openCarInfoPage() {
		// The demo flag is sent under both isDemorCar and hideDelete, together with carId, which
		// is empty for the demo car.
		Bundle bundle = new Bundle();
		bundle.putString("webTitle", "爱车信息");
		bundle.putBoolean("noShareFlag", true);
		bundle.putString("loadUrl", UrlConfig.buildDiagnosisUrl(vin, 4));
		bundle.putBoolean("isMycar", true);
		bundle.putBoolean("isDemorCar", isDemoCar);
		bundle.putBoolean("hideDelete", isDemoCar);
		bundle.putString("carId", carId);
		startNextActivity(bundle, WebViewActivity.class);
	}
	
	//加载诊断数据
	private void loadDiagnosis() {
		// 爱车记录
		EventTracker.trackEvent(this, getString(R.string.id_myCar_history_click));
		String urlStr = UrlConfig.buildDiagnosisUrl(vin, 0);
		// The cookie sync for this URL is called before loadUrl, so it runs before the page
		// request starts.
		TeldAppUtils.syncCookies(this, diagnosisTeldWebView, urlStr);
		diagnosisTeldWebView.loadUrl(urlStr);
		currentTab=4;
	}
	
	//加载驾驶行为数据
	private void loadBehavior() {
		// 爱车记录
		EventTracker.trackEvent(this, getString(R.string.id_myCar_history_click));
		String urlStr = UrlConfig.buildDiagnosisUrl(vin, 1);
		TeldAppUtils.syncCookies(this, behaviorTeldWebView, urlStr);
		behaviorTeldWebView.loadUrl(urlStr);
		currentTab=1;
	}
	//加载报告数据
		private void loadReport() {
			// currentTab is set before the load starts. Page loading is asynchronous, so the
			// progress callbacks that read it come later in every load method.
			currentTab=3;
			// 爱车记录
			EventTracker.trackEvent(this, getString(R.string.id_myCar_history_click));
			String urlStr = UrlConfig.buildDiagnosisUrl(vin, 3);
			TeldAppUtils.syncCookies(this, reportTeldWebView, urlStr);
			reportTeldWebView.loadUrl(urlStr);
		}
	//加载违章数据
	private void loadIllegal() {
		// AppState.userInfo must already be set. Unlike loadCarList, this method does not check it
		// for null.
		String userID = AppState.userInfo.getUserID();
		String userPhone = AppState.userInfo.getMobile();
		// 用户ID首尾字符互换
		userID = userID.substring(userID.length() - 1, userID.length())
				+ userID.substring(1, userID.length() - 1)
				+ userID.substring(0, 1);
		// The plaintext is the swapped user id, then the partner id, then the license. For
		// example, id "12345" becomes "5" + "234" + "1" = "52341".
		String url = userID + "YOUR_PARTNER_ID" + car.getCarLicense();
		url = encryptAes(url, "YOUR_AES_KEY_16B");
		// Removes any CR or LF from the Base64 text so the token is one continuous value before it
		// is URL-encoded.
		url = url.replace("\r", "");
		url = url.replace("\n", "");
		String token = "";
		try {
			token = URLEncoder.encode(url, "UTF-8");
			// Only the token is URL-encoded; the other values are joined in raw. city_name is the
			// first character of the license.
			String urlStr = "https://wap.cx580.com/illegal?user_from=YOUR_PARTNER_ID&user_id="
					+ userID
					+ "&tel="
					+ userPhone
					+ "&carnumber="
					+ car.getCarLicense()
					+ "&carcode="
					+ car.getVin()
					+ "&cardrive="
					+ car.getEngineID()
					+ "&city_name="
					+ car.getCarLicense().substring(0, 1)
					+ "&token="
					+ token;
			illegalTeldWebView.loadUrl(urlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After a page finishes or fails in any of the four views, all four refresh headers are reset,
	 * because the client does not know which wrapper started a refresh.
	 */
	private class MyCarWebViewClient extends BaseTeldWebViewClientHelper {
		public MyCarWebViewClient(BaseWebViewActivity activity) {
			super(activity, null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			behaviorWebView.resetHeader();
			illegalWebView.resetHeader();
			reportWebView.resetHeader();
			diagnosisWebView.resetHeader();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			behaviorWebView.resetHeader();
			illegalWebView.resetHeader();
			reportWebView.resetHeader();
			diagnosisWebView.resetHeader();
		}
		
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// The handler is cancelled before the base handling runs, so a page with a certificate
			// error does not continue loading.
			handler.cancel();
			super.onReceivedSslError(view, handler, error);;
			behaviorWebView.resetHeader();
			illegalWebView.resetHeader();
			reportWebView.resetHeader();
			diagnosisWebView.resetHeader();
		}
	}

	/**
	 * The loaded flag is chosen from currentTab, not from the view reporting progress. The first
	 * progress event counts, not completion: opening the report tab sets currentTab to 3, and its
	 * first progress callback sets reportLoaded.
	 */
	private class MyCarWebChromeClient extends BaseTeldWebChromeClientHelper {
		public MyCarWebChromeClient(BaseWebViewActivity activity, ProgressBar progressBar) {
			super(activity, progressBar);
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			switch (currentTab) {
			case 1:
				behaviorLoaded=true;
				break;
			case 2:
				illegalLoaded=true;
				break;
			case 3:
				reportLoaded=true;
				break;
			case 4:
				diagnosisLoaded=true;
				break;
			default:
				break;
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	// AES加密后Base64编码
	private String encryptAes(String jsonStr, String key) {
		byte[] code = null;
		try {
			SecretKeySpec secKey = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secKey);
			code = cipher.doFinal(jsonStr.getBytes("utf-8"));
		} catch (Exception e) {

		}
		return new String(Base64.encode(code));
	}

	// 车辆详情
	private void loadCarDetail(boolean autoProgress, String carId) {
		setAnimLoadingFlag(autoProgress);
		setAnimProsgressFlag(true);

		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		helper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationDetailByID&id='"
				+ carId + "'");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);

		ArrayList<WebParam> paramList = new ArrayList<WebParam>();

		connWebService(new WebListAsset(this, paramList, helper, 12));
	}

	// 所有车辆
	private void loadCarList(boolean autoProgress, boolean autoAnim) {
		// Does nothing without a logged-in user id; in that case no list reply arrives and no
		// dropdown is built.
		if (AppState.userInfo == null
				|| TextUtils.isEmpty(AppState.userInfo.getUserID()))
			return;

		setAnimLoadingFlag(autoProgress);
		setAnimProsgressFlag(autoAnim);

		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		helper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='"
				+ AppState.userInfo.getUserID() + "'");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);

		ArrayList<WebParam> paramList = new ArrayList<WebParam>();
		connWebService(new WebListAsset(this, paramList, helper, 101));
	}
	
	/**
	 * The view is shown when the animation starts so a fade-in is visible. It is set to GONE at
	 * the end when the target alpha is below 0.1, so a faded-out backdrop stops catching taps. The
	 * fade lasts 500 ms.
	 */
	private void fadeView(final View v, final float startAlpha, final float endAlpha) {
		AnimationSet as = new AnimationSet(true);
        AlphaAnimation an = new AlphaAnimation(startAlpha, endAlpha);
        an.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				v.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(endAlpha<0.1f){
					v.setVisibility(View.GONE);
				}
			}
		});
	    an.setDuration(500);
	    as.addAnimation(an);
        v.startAnimation(as);
	}

	/**
	 * Slides the view down from one of its own heights above into its resting place over 500 ms.
	 * fillAfter keeps it at the end position, and it is enabled and shown when the animation
	 * starts.
	 */
	private void slideInView(final View v) {
		AnimationSet ats = new AnimationSet(true);
		TranslateAnimation atst = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		atst.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				v.setEnabled(true);
				v.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		atst.setDuration(500);
		ats.addAnimation(atst);
		ats.setFillAfter(true);
		v.startAnimation(ats);
	}
	
	/**
	 * Slides the view up by its own height over 300 ms and then sets it to GONE. There is no
	 * fillAfter, so setting GONE is what keeps it from reappearing at its resting place.
	 */
	private void slideOutView(final View v) {
		AnimationSet as = new AnimationSet(true);
        TranslateAnimation atst = new TranslateAnimation(Animation.RELATIVE_TO_SELF
        		, 0.0f
        		, Animation.RELATIVE_TO_SELF
        		, 0.0f
        		, Animation.RELATIVE_TO_SELF
        		, 0.0f
        		, Animation.RELATIVE_TO_SELF, -1.0f);
	    atst.setDuration(300);
	    atst.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	    as.addAnimation(atst);
        v.startAnimation(as);
	}

}
