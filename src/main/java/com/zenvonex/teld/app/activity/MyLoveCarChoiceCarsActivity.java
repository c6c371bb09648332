/*
 * Lets the user pick a car brand and then one of its models, and returns the choice to the caller
 * as an activity result or sends the user to car authentication. onCreate reads the launch extras
 * into sourceMode and the flags, then loads one of two lists: every brand (local database cache
 * first, then a network refresh with flag 12), or the vehicles one station supports (flag 13).
 * Replies reach callJsonBack, which sorts the rows, adds "我的" rows for the user's certified cars
 * held in AppState.myCarList (fetched with flag 14), and hands them to carAdapter. Tapping a brand
 * opens the right-hand drawer with its models, parsed from that brand's car-type JSON, and tapping
 * a model ends the screen with a result chosen by sourceMode.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.CarTypeAdapter;
import com.zenvonex.teld.app.adapter.CarModelDetailAdapter;
import com.zenvonex.teld.app.bean.CarTypeDataModel;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.CarSideBar;
import com.zenvonex.teld.app.widget.DrawerLayout;
import com.zenvonex.teld.app.widget.DrawerLayout.DrawerListener;
import com.zenvonex.teld.app.widget.TitledCarListView;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebHelper.WebMethod;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked","deprecation"})
public class MyLoveCarChoiceCarsActivity extends ActionBarActivity {
	// Backs carListView. The side bar also uses it to map a letter to a row, and it becomes the
	// list's scroll listener once rows are set.
	CarTypeAdapter carAdapter;
	private TitledCarListView carListView;// 汽车的listview

	private ListView modelListView;
	private Button rightButton;

	private CarSideBar buildCarList;
	private DrawerLayout drawerLayout;

	// Station ID from the "staID" extra. When it is non-empty the list shows that station's
	// supported vehicles, and handleMyCarList reloads them after the user's cars arrive.
	private String staId;
	// Rows shown in every mode except 4. It is sorted in place and handed to the adapter, so
	// brandItemClickListener can index it by the clicked position.
	private List<CarTypeDataModel> brandList;
	private List<CarTypeModel> modelList;
	// Brand rows plus the "我的" rows, shown only when sourceMode is 4. Callers that rebuild it
	// clear it first, because fillCarList only appends.
	private List<CarTypeDataModel> myCarList = new ArrayList<CarTypeDataModel>();
	private CarTypeComparator comparator;
	// Taken from the "isGuess" extra and forced to 4 by route planning. Modes 1, 2 and any
	// unlisted value return the model's name, ID and image; mode 3 returns the CarTypeModel
	// itself; mode 4 lists the user's own cars beside the brands.
	private int sourceMode = 0;// 是否是猜您想开的车
	// When true, the list only shows what a station supports: the title changes, models are
	// highlighted and taps on models are ignored.
	private boolean invisibleFlag = false;// 是否是查看图标
	// Set only when the "isChargingApply" extra is the string "true".
	private boolean chargingApplyFlag = false;//是否来自充电申请
	private boolean routePlanFlag = false;//是否是路径规划页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mycar_choice_cars);
		// The loading overlay shows before anything loads; loadCarBrands hides it at once if
		// cached brands exist.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		teldBaseLayout.showLoading();
		// Must run before the extras are read, because every branch below writes to rightButton.
		initViews();
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			TeldAppUtils.setupTopBar(this, "选择车型");
			rightButton.setText("其它车型");
			rightButton.setVisibility(View.VISIBLE);
			loadCarBrands();
		} else {
			staId = bundle.getString("staID");
			// A missing extra reads as 0 and false through the Bundle defaults, so an empty bundle
			// behaves like the default mode.
			sourceMode = bundle.getInt("isGuess");
			invisibleFlag = bundle.getBoolean("isInVisible");
			routePlanFlag = bundle.getBoolean("ifRoutePlanActivity");
			// Route planning overrides whatever "isGuess" held.
			if(routePlanFlag)
				sourceMode = 4;
			
			/** 显示车型 */
			if (sourceMode == 4) {// 查看我的爱车 （路径规划页面）
				loadCarBrands();
				TeldAppUtils.setupTopBar(this, "选择车型");
				rightButton.setText("其它车型");
				rightButton.setVisibility(View.VISIBLE);
			} else {
				// A missing or empty station ID falls back to the full brand list.
				if (TextUtils.isEmpty(staId)) {
					TeldAppUtils.setupTopBar(this, "选择车型");
					rightButton.setText("其它车型");
					rightButton.setVisibility(View.VISIBLE);
					loadCarBrands();
				} else {// 按站点查询支持的车型
					loadVehiclesByStation(staId);
				}

				// The title is set after loading has started; station view-only mode shows
				// "支持充电车型".
				if (invisibleFlag) {
					TeldAppUtils.setupTopBar(this, "支持充电车型");
				} else {
					if (sourceMode == 2 || sourceMode == 1) {
						TeldAppUtils.setupTopBar(this, "确定车型");
					} else if (sourceMode == 3) {
						TeldAppUtils.setupTopBar(this, "选择车型");
					} else if (sourceMode == 4) {
						rightButton.setVisibility(View.VISIBLE);
					} else {
						TeldAppUtils.setupTopBar(this, "选择车型");
						rightButton.setText("其它车型");
						rightButton.setVisibility(View.VISIBLE);
					}
				}
			}
			// The "" default keeps the flag false when the extra is absent.
			if(TextUtils.equals("true", bundle.getString("isChargingApply", "")))
				chargingApplyFlag = true;
			
		}
		// Needs rightButton, which initViews found.
		skinConfig();
	}

	private void initViews() {
		// The one comparator used for every sort of brandList and myCarList.
		comparator = new CarTypeComparator();
		rightButton = (Button) this.findViewById(R.id.topbar_rightbtn);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		drawerLayout.setDrawerListener(drawerListener);
		// The drawer starts locked closed and is opened only from brandItemClickListener;
		// drawerListener unlocks it while it is open.
		drawerLayout.setDrawerLockMode(1);// 锁定关闭
		drawerLayout.setScrimColor(getBaseContext().getResources().getColor(R.color.nullcolor));

		carListView = (TitledCarListView) findViewById(R.id.country_lvcountry);
		buildCarList = (CarSideBar) findViewById(R.id.sidrbar);// 选择首字母的标题

		buildCarList.setTextView((TextView) findViewById(R.id.dialog));
		// 设置右侧触摸监听
		buildCarList
				.setOnTouchingLetterChangedListener(new CarSideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = carAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							carListView.setSelection(position);
						}
					}
				});

		carListView.setOnItemClickListener(brandItemClickListener);// 设置listview的条目点击事件
		carAdapter = new CarTypeAdapter(this, drawerLayout);
		carListView.setAdapter(carAdapter);// 添加汽车列表

		modelListView = (ListView) findViewById(R.id.list);

		rightButton.setOnClickListener(optionClickListener);
	}

	/** 设置drawerLayout 是否可横拉 */
	@SuppressWarnings("deprecation")
	private void setDrawerLocked(Boolean show) {
		// Lock mode 0 lets the drawer be dragged; lock mode 1 keeps it closed against swipes.
		if (show) {
			drawerLayout.setDrawerLockMode(0);// 解锁
		} else {
			drawerLayout.setDrawerLockMode(1);// 锁定关闭
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		/* 查询登录用户是否有爱车验证信息 */
		if (AppState.userInfo != null) {
			// Null means the certification list has not been fetched; handleMyCarList stores a
			// non-null list on success, so the query repeats until one succeeds.
			if (AppState.myCarList == null)// 如果用户登录就进行爱车验证的信息的查询
				loadCarCertification(true, false);
            else if (AppState.myCarList.size() > 0 && authState == 0 && sourceMode == 4) {
                myCarList.clear();
                fillCarList();
            }
		}
	}

	/**
	 * 功能：查询登录用户是否有爱车验证信息
	 */
	private void loadCarCertification(boolean loading, boolean progress) {
		// Skips the query when the user ID is empty as well as when no one is logged in.
		if (AppState.userInfo != null && !TextUtils.isEmpty(AppState.userInfo.getUserID())) {
			setAnimLoadingFlag(loading);
			setAnimProsgressFlag(progress);

			WebHelper helper = new WebHelper();
			helper.setServiceIp(UrlConfig.atmsApiUrl);
			// The user ID travels quoted inside the query string, so the parameter list stays
			// empty.
			helper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='" + AppState.userInfo.getUserID() + "'");
			helper.setMethod(WebMethod.POST);
			helper.setNeedSIDFlag(1);
			ArrayList<WebParam> webParams = new ArrayList<WebParam>();
			// Flag 14 routes the reply to handleMyCarList.
			connWebService(new WebListAsset(this, webParams, helper, 14));
		}
	}

	/**
	 * 显示汽车品牌包括的车型列表
	 */
	private void showCarModels(String jsonData, final String carName) {
		// jsonData is the brand's getCarType text, a JSON array of models.
		modelList = JSON.parseArray(jsonData, CarTypeModel.class);
		if (modelList != null) {
			for (CarTypeModel c : modelList) {
				// Each model records its brand name, which is shown as the drawer title.
				c.setTitle(carName);
			}
			CarModelDetailAdapter adapter = new CarModelDetailAdapter(this, modelList);
			if (invisibleFlag)
				adapter.highlighted = true;// 是否是充电图标（充电图标才高亮显示）
			modelListView.setAdapter(adapter);
			modelListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// In view-only mode, taps on models do nothing.
					if (!invisibleFlag) {
						CarTypeModel model = modelList.get(position);

						Intent intent = new Intent();
						// For modes 1, 2 and the default branch, the intent is not started here;
						// it goes back through setResult with the extras added below.
						if (sourceMode == 1) {
							intent.setClass(MyLoveCarChoiceCarsActivity.this,
									ChargeRecordActivity.class);
						} else if (sourceMode == 2) {
							intent.setClass(MyLoveCarChoiceCarsActivity.this,
									ChargeDetailActivity.class);
						} else if (sourceMode == 3) {
							intent.putExtra("carTypeModel", model);
							setResult(RESULT_OK, intent);
							onBackPressed();
							return;
						} else if(sourceMode == 4){//查看我的爱车 （路径规划页面）
							// The brand and model names are joined with no separator, so brand "X"
							// and model "Y" give "XY".
							intent.putExtra("carName", carName + model.getTypeName());
							intent.putExtra("carID", model.getTypeId());
							intent.putExtra("carImage", model.getTypeImg());
							intent.putExtra("isOtherCar", true);
							setResult(RESULT_OK, intent);
							onBackPressed();
							return;
						} else {
							intent.setClass(MyLoveCarChoiceCarsActivity.this,
									MyCarAuthenticateActivity.class);
						}

						intent.putExtra("car", model.getTypeName());
						intent.putExtra("carName", carName);
						intent.putExtra("carID", model.getTypeId());
						intent.putExtra("carImage", model.getTypeImg());

						setResult(RESULT_OK, intent);
						// Sets the exit animation before the screen is closed.
						overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
						onBackPressed();
					}
				}

			});
		}
	}

	// -1 until a mode-4 tap on a row without a brand ID sends the user to authentication and sets
	// it to 0, which onResume checks.
	private int authState=-1;
	private OnItemClickListener brandItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {	
            // Mode 4 indexes myCarList because that sorted list is what fillCarList and case 12
            // give the adapter.
            if (sourceMode == 4) {//查看我的爱车 （路径规划页面）
                CarTypeDataModel myCarModel = myCarList.get(position);
                if (myCarModel.isMyCar()) {
                    // The "不选择车型" row has brand ID "0" and returns with message "NO_CAR". The
                    // add-car placeholder has no brand ID and goes to authentication instead.
                    if (!TextUtils.isEmpty(myCarModel.getBrandId())) {
                        Intent intent = new Intent();
                        intent.putExtra("carName", myCarModel.getBrandName());
                        intent.putExtra("carID", myCarModel.getBrandId());
                        intent.putExtra("carImage", myCarModel.getBrandImg());
                        intent.putExtra("message", myCarModel.getMessage());
                        // Only the car saved under the OTHER_* preferences is flagged as another
                        // car.
                        if (myCarModel.isOtherCarModel())
                            intent.putExtra("isOtherCar", true);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    } else {
                        // 如果没有车辆信息显示车辆认证页面
                        authState = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("fromMain", "fromMain");
                        MyLoveCarChoiceCarsActivity.this.startNextActivity(bundle, MyCarAuthenticateActivity.class);
                    }
                } else {
                    // A regular brand row opens the drawer with that brand's models.
                    drawerLayout.openDrawer(findViewById(R.id.Choiceright));
                    carListView.setFocusable(true);
                    carListView.setFocusableInTouchMode(true);
                    showCarModels(myCarModel.getCarType(), myCarModel.getBrandName());
                }
            } else {				
                final CarTypeDataModel carTypeDataModel = brandList.get(position);				
                // Logged-out users skip the certification checks, and any exception from parsing
                // the model JSON is swallowed.
                if (AppState.userInfo == null) {
                    // 选中车辆未登录的情况下不进行车辆认证的查询
                    drawerLayout.openDrawer(findViewById(R.id.Choiceright));
                    carListView.setFocusable(true);
                    carListView.setFocusableInTouchMode(true);
                    try {
                        showCarModels(carTypeDataModel.getCarType(), carTypeDataModel.getBrandName());
                    } catch (Exception e) {
                    }
                } else {
                    if (AppState.myCarList != null && AppState.myCarList.size() > 0) {// 用户登录以后有车辆认证的信息
                        // Rows without model data, such as the "我的" rows, do nothing when tapped.
                        if (!TextUtils.isEmpty(carTypeDataModel.getCarType())) {
                            drawerLayout.openDrawer(findViewById(R.id.Choiceright));
                            carListView.setFocusable(true);
                            carListView.setFocusableInTouchMode(true);
                            showCarModels(carTypeDataModel.getCarType(), carTypeDataModel.getBrandName());
                        }
                    } else {
                        // With no certified cars, row 0 without model data is taken as the add-car
                        // prompt and opens authentication.
                        if (position == 0 && TextUtils.isEmpty(carTypeDataModel.getCarType())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fromMain", "fromMain");
                            MyLoveCarChoiceCarsActivity.this.startNextActivity(bundle,MyCarAuthenticateActivity.class);
                        } else {
                            drawerLayout.openDrawer(findViewById(R.id.Choiceright));
                            carListView.setFocusable(true);
                            carListView.setFocusableInTouchMode(true);
                            showCarModels(carTypeDataModel.getCarType(), carTypeDataModel.getBrandName());
                        }
                    }
                }
            }
		}
	};

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dip2px(50.0F), 0, 0, 0);
	}
	@Override
	public void skinConfig() {
		rightButton.setTextColor(getResources().getColorStateList(R.color.topbarright_text));
	}

	/**
	 * 加载汽车品牌
	 */
	private void loadCarBrands() {
		try {
			// Reads the cached brands. If this throws, brandList keeps its previous value, which
			// is null on the first load.
			brandList = DbHelper.findAll2(this, CarTypeDataModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cached rows appear at once; the request below still runs, and case 12 replaces them.
		if (brandList != null) {// 如果数据库中有缓存数据
			setAnimProsgressFlag(false);
			setAnimLoadingFlag(false);
			teldBaseLayout.hideLoading();
			fillCarList();
		} else {// 如果数据库中没有数据,进行进度条显示
			setAnimLoadingFlag(true);
			setAnimProsgressFlag(false);
		}

		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.basesgUrl);
		helper.setModule("api/invoke?SID=BaseApi-GetCarBrand");
		helper.setMethod(WebMethod.POST);
		List<WebParam> paramsList = new ArrayList<WebParam>();
		PrefStore sp = new PrefStore(this);
		// Sends the saved TIMESTAMP, which is empty on first use; case 12 stores the new one.
		paramsList.add(new WebParam("timestamp", sp.getString("TIMESTAMP", "")));
		// Flag 12 routes the reply to case 12 of callJsonBack and lets an error hide the overlay.
		connWebService(helper, paramsList, 12);
	}

	/**
	 * 加载数据
	 * 
	 */
	private void loadVehiclesByStation(String staId) {
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(true);

		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.basesgUrl);
		helper.setModule("api/invoke?SID=BaseApi-GetVehiclesInfoBySta");
		List<WebParam> paramsList = new ArrayList<WebParam>();
		paramsList.add(new WebParam("StaID", staId));
		helper.setMethod(WebMethod.POST);
		// Both the success and the error for flag 13 are passed to the base class first.
		connWebService(helper, paramsList, 13);
	}

	// Appends brandList and then the "我的" rows to myCarList, matching case 12 of callJsonBack. For
	// example, 30 brands, 2 certified cars, no saved other car and no route planning give 30 + 1 +
	// 2 = 33 rows.
	private void fillCarList() {
		myCarList.addAll(brandList);
		PrefStore sp = new PrefStore(this);
		// The "不选择车型" row is added only outside route planning, and only when the user has cars or
		// a saved other car.
		if (!routePlanFlag && ((AppState.myCarList != null && AppState.myCarList.size() > 0) || !TextUtils.isEmpty(sp.getString("OTHER_CARNAME", "")))) {
			CarTypeDataModel ct = new CarTypeDataModel();
			ct.setBrandImg("");
			ct.setMyCar(true);
			ct.setFirstLetter("我的");
			ct.setTitle("我的爱车");
			ct.setBrandName("不选择车型");
			ct.setMessage("NO_CAR");
			ct.setBrandId("0");
			myCarList.add(ct);
		}

		// The car stored in the OTHER_* preferences becomes its own "我的" row, with brand and model
		// names joined.
		if (!TextUtils.isEmpty(sp.getString("OTHER_CARNAME", ""))) {
			CarTypeDataModel ct = new CarTypeDataModel();
			ct.setBrandId(sp.getString("OTHER_CARTYPEID", ""));
			ct.setBrandName(sp.getString("OTHER_CARNAME", "")
					+ sp.getString("OTHER_CARTYPENAME", ""));
			ct.setBrandImg(sp.getString("OTHER_CARIMAGE", ""));
			ct.setOtherCarModel(true);
			ct.setMyCar(true);
			ct.setFirstLetter("我的");
			ct.setTitle("我的爱车");
			myCarList.add(ct);
		}

		// Each certified car becomes a row whose brand ID is the car's type ID.
		if (AppState.myCarList != null && AppState.myCarList.size() > 0) {
			for (int i = 0; i < AppState.myCarList.size(); i++) {
				CarTypeDataModel ct = new CarTypeDataModel();
				ct.setBrandId(AppState.myCarList.get(i).getCarType());
				ct.setBrandName(AppState.myCarList.get(i).getBrandName() + AppState.myCarList.get(i).getCarTypeName());
				ct.setBrandImg(AppState.myCarList.get(i).getCarTypeImg());
				ct.setFirstLetter("我的");
				ct.setMyCar(true);
				ct.setTitle("我的爱车");
				myCarList.add(ct);
			}
		} else {
			// This placeholder has no brand ID, so tapping it in mode 4 opens authentication.
			CarTypeDataModel ct = new CarTypeDataModel();
			ct.setBrandImg("");
			ct.setMyCar(true);
			ct.setFirstLetter("我的");
			ct.setTitle("我的爱车");
			ct.setBrandName("您还没有添加爱车，点我去添加");
			myCarList.add(ct);
		}

		// Outside mode 4 only brandList is shown, so the "我的" rows built above are not displayed.
		if (sourceMode == 4) {//查看我的爱车 （路径规划页面）
			Collections.sort(myCarList, comparator);
			carAdapter.setModels(myCarList);
			carListView.setOnScrollListener(carAdapter);
		} else {
			Collections.sort(brandList, comparator);
			carAdapter.setModels(brandList);
			carListView.setOnScrollListener(carAdapter);
		}
	}

	@Override
	public void requestJsonOnSucceed(String jsonResult, int callFlag) {
		// Station replies go to the base class; all other replies go straight to callJsonBack.
		if (callFlag == 13) {
			super.requestJsonOnSucceed(jsonResult, callFlag);
		} else {
			callJsonBack(jsonResult, callFlag);
		}
	}

	@Override
	public void requestJsonOnError(int callFlag, WebListAsset webListAsset) {
		if (callFlag == 13) {
			super.requestJsonOnError(callFlag, webListAsset);
		} else {
			// The flag lives in AppState, so this toast appears at most once every 5000 ms across
			// screens.
			if (!AppState.networkErrorToastShown) {
				AppState.networkErrorToastShown = true;
				TeldUtils.showToast(this, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AppState.networkErrorToastShown = false;
					}
				}, 5000L);
			}
			// Only the brand load hides the overlay here; a failed certification query only shows
			// the toast.
			if (callFlag == 12) {
				teldBaseLayout.hideLoading();
			}
		}
	}

	@Override
	public void callJsonBack(String jsonResult, int callFlag) {
		// Parsed once for every case; case 14 parses the text again in handleMyCarList.
		BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonResult);
		switch (callFlag) {
		case 12:
			/*
			 * Json_Data:{hasUpdate:"true/false",timestamp:"update
			 * timestamp",carBrands:[CarTypeDataModel]}
			 */
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				PrefStore sp = new PrefStore(this);
				JSONObject brandData = JSONObject.parseObject(baseBean.getData());
				brandList = JSON.parseArray(brandData.getString("carBrands"), CarTypeDataModel.class);

				if (brandList == null || brandList.size() <= 0) {
					try {
						brandList = DbHelper.findAll2(this, CarTypeDataModel.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (brandList == null) {
					brandList = new ArrayList<CarTypeDataModel>();
				}

				// Rebuilds the same rows as fillCarList. The clear first keeps cached rows added
				// by loadCarBrands from appearing twice.
				if (sourceMode == 4) {//查看我的爱车 （路径规划页面）
					myCarList.clear();
					myCarList.addAll(brandList);
					if (!routePlanFlag && ((AppState.myCarList != null && AppState.myCarList.size() > 0) || !TextUtils.isEmpty(sp.getString("OTHER_CARNAME", "")))) {
						CarTypeDataModel ct = new CarTypeDataModel();
						ct.setBrandImg("");
						ct.setMyCar(true);
						ct.setFirstLetter("我的");
						ct.setTitle("我的爱车");
						ct.setBrandName("不选择车型");
						ct.setMessage("NO_CAR");
						ct.setBrandId("0");
						myCarList.add(ct);
					}

					if (!TextUtils.isEmpty(sp.getString("OTHER_CARNAME", ""))) {
						CarTypeDataModel ct = new CarTypeDataModel();
						ct.setBrandId(sp.getString("OTHER_CARTYPEID", ""));
						ct.setBrandName(sp.getString("OTHER_CARNAME", "")
								+ sp.getString("OTHER_CARTYPENAME", ""));
						ct.setBrandImg(sp.getString("OTHER_CARIMAGE", ""));
						ct.setOtherCarModel(true);
						ct.setMyCar(true);
						ct.setFirstLetter("我的");
						ct.setTitle("我的爱车");
						myCarList.add(ct);
					}

					if (AppState.myCarList != null && AppState.myCarList.size() > 0) {
						for (int i = 0; i < AppState.myCarList.size(); i++) {
							CarTypeDataModel ct = new CarTypeDataModel();
							ct.setBrandId(AppState.myCarList.get(i).getCarType());
							ct.setBrandName(AppState.myCarList.get(i).getBrandName()
									+ AppState.myCarList.get(i).getCarTypeName());
							ct.setBrandImg(AppState.myCarList.get(i).getCarTypeImg());
							ct.setFirstLetter("我的");
							ct.setMyCar(true);
							ct.setTitle("我的爱车");
							myCarList.add(ct);
						}
					} else {
						CarTypeDataModel ct = new CarTypeDataModel();
						ct.setBrandImg("");
						ct.setMyCar(true);
						ct.setFirstLetter("我的");
						ct.setTitle("我的爱车");
						ct.setBrandName("您还没有添加爱车，点我去添加");
						myCarList.add(ct);
					}

					Collections.sort(myCarList, comparator);
					carAdapter.setModels(myCarList);
					carListView.setOnScrollListener(carAdapter);
				} else {
					Collections.sort(brandList, comparator);
					carAdapter.setModels(brandList);
					carListView.setOnScrollListener(carAdapter);
				}

				// When hasUpdate is "true", a background thread drops the cached table and then
				// saves the new brands.
				if ("true".equalsIgnoreCase(brandData.getString("hasUpdate"))) {
					// 如果更新了　要写入到数据库中替换原来的数据
					new Thread() {
						@Override
						public void run() {
							DbHelper.dropTable(MyLoveCarChoiceCarsActivity.this, CarTypeDataModel.class);
							DbHelper.saveOrUpdateAll(MyLoveCarChoiceCarsActivity.this, brandList);
						}
					}.start();
				}
				// The timestamp is saved whether or not hasUpdate is true, and the next
				// loadCarBrands sends it.
				sp.putString("TIMESTAMP", brandData.getString("timestamp")).commit();
			} else {
				TeldUtils.showToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT);
			}
            // Runs for both success and failure, so the overlay never stays on after a brand
            // reply.
            teldBaseLayout.hideLoading();
			break;
		case 13:
			/*
			 * Json_Data:[CarTypeDataModel]
			 */
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				// Station vehicles replace brandList, and the "我的" rows are appended below them.
				brandList = JSON.parseArray(baseBean.getData(), CarTypeDataModel.class);
				if (AppState.userInfo == null) {
					CarTypeDataModel ct = new CarTypeDataModel();
					ct.setBrandImg("");
					ct.setFirstLetter("我的");
					ct.setTitle("我的爱车");
					ct.setBrandName("登录后查看爱车充电适配情况");
					brandList.add(ct);
				} else {
					if (AppState.myCarList != null && AppState.myCarList.size() > 0) {
						for (int i = 0; i < AppState.myCarList.size(); i++) {
							CarTypeDataModel ct = new CarTypeDataModel();
							ct.setBrandImg(AppState.myCarList.get(i).getCarTypeImg());
							ct.setFirstLetter("我的");
							ct.setTitle("我的爱车");
							// A car counts as supported when any station vehicle's carType text
							// contains the car's type ID, a plain substring test.
							boolean isHave = false;
							for (int n = 0; n < brandList.size(); n++) {
								if (!TextUtils.isEmpty(brandList.get(n).getCarType())
										&& brandList.get(n).getCarType().contains(AppState.myCarList.get(i).getCarType())) {
									isHave = true;
								}
							}
							if (isHave) {
								// Text colour 1 marks a supported car with "(支持)"; text colour 2
								// marks it "(未验证)".
								ct.setTextColor(1);
								ct.setBrandName(AppState.myCarList.get(i).getBrandName()
										+ AppState.myCarList.get(i).getCarTypeName() + "(支持)");
							} else {
								ct.setTextColor(2);
								ct.setBrandName(AppState.myCarList.get(i).getBrandName()
										+ AppState.myCarList.get(i).getCarTypeName() + "(未验证)");
							}
							brandList.add(ct);
						}

					} else {
						CarTypeDataModel ct = new CarTypeDataModel();
						ct.setBrandImg("");
						ct.setFirstLetter("我的");
						ct.setTitle("我的爱车");
						ct.setBrandName("您还没有添加爱车，点我去添加");
						ct.setMessage("添加爱车后，可查看爱车充电适配情况");
						brandList.add(ct);
					}
				}

				Collections.sort(brandList, comparator);

				// 把支持的爱车移到列表最前面
				for (int i = 0; i < brandList.size(); i++) {
					if ("我的".equals(brandList.get(i).getFirstLetter()) && brandList.get(i).getTextColor() == 1) {
						brandList.add(0, brandList.get(i));
						brandList.remove(i + 1);

					}
				}

				carAdapter.setModels(brandList);
				carListView.setOnScrollListener(carAdapter);
			} else {
				TeldUtils.showToast(this, baseBean.getErrmsg(),Toast.LENGTH_SHORT);
			}
			break;
		case 14:
			/* Json_Data:[MyCarListModel] */
			handleMyCarList(jsonResult);
			break;
		default:
			break;
		}

	}
	/** 加载数据完成后进行更新页面 */
	private void handleMyCarList(String jsonResult) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(jsonResult);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			List<MyCarListModel> list = JSONObject.parseArray(baseBean.getData(),MyCarListModel.class);
			// Stores an empty list rather than null, so onResume does not query again.
			AppState.myCarList = list != null ? list : new ArrayList<MyCarListModel>();
			// Reloads the station vehicles so the "(支持)" and "(未验证)" marks reflect the cars just
			// fetched.
			if (!TextUtils.isEmpty(staId)) {// 有站点ID时重新加载该站支持的车型
				loadVehiclesByStation(staId);
			}
		} else {
			// Non-success replies go to checkResponse.
			TeldAppUtils.checkResponse((TeldBaseActivity) this, jsonResult);
		}
	}

	private DrawerListener drawerListener = new DrawerListener() {

		@Override
		public void onDrawerClosed(View drawerView) {
			// Closing the drawer relocks it; opening it unlocks it so a swipe can close it.
			setDrawerLocked(false);// 设置下拉框不可滑动
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			setDrawerLocked(true);// 抽屉打开后允许滑动
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {

		}

		@Override
		public void onDrawerStateChanged(int newState) {

		}
	};

	private OnClickListener optionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Opens OptionReceiveActivity with type "2" from the "其它车型" button.
			bundle.putString("type", "2");
			MyLoveCarChoiceCarsActivity.this.startNextActivity(bundle,
					OptionReceiveActivity.class);
		}
	};
}
