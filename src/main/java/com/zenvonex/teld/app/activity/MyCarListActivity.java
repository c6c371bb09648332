/*
 * Shows the signed-in user's certified cars, fetched from a web service, plus one fixed entry
 * (demoCar) appended after every successful load. Each fetch is sent with request id 101, and its
 * answer arrives in callJsonBack. There it replaces carList, copies the user's own cars into
 * AppState.myCarList and refreshes the adapter. Long-pressing a row opens a detail screen and
 * tapping a row offers deletion. A delete goes out with id 103 and, on success, triggers a fresh
 * fetch rather than an edit of the local list. Responses with id 35003 are also handled as list
 * responses.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.CarListAdapter;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.TeldLockerXListView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyCarListActivity extends ActionBarActivity implements View.OnClickListener, XListView.XListViewListener {

	private CarListAdapter carListAdapter;
	public TeldLockerXListView carListView;
	private List<MyCarListModel> carList = new ArrayList<>();
	/**
	 * Stays true only until the first onResume, so the load already started in initView is not
	 * repeated; every later resume reloads.
	 */
	private boolean firstResume = true;
	/**
	 * Built once in initView and appended to the end of every loaded list, so it is shown but
	 * never sent to AppState.myCarList.
	 */
	private MyCarListModel demoCar = new MyCarListModel();
	private Button addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_carlist);
		initView();
		skinConfig();
	}
	
	private void initView(){
		TeldAppUtils.setupTopBar(this, "我的爱车");
		addButton = (Button) findViewById(R.id.topbar_rightbtn);
		addButton.setOnClickListener(this);
		addButton.setBackgroundResource(R.drawable.my_carlist_add_drawable);
		addButton.setVisibility(View.VISIBLE);
		
		carListView = (TeldLockerXListView) findViewById(R.id.carlistXListView);
		// A failure while clearing the selector colours is printed and ignored, so the rest of the
		// list setup still runs.
		try {
			carListView.setSelector(R.color.nullcolor);
			carListView.setCacheColorHint(getResources().getColor(R.color.nullcolor));
		} catch (Exception e) {
			e.printStackTrace();
		}
		carListView.setAnimResId(R.id.myCarListMoveLayout);
		// Only pull-to-refresh is active, which calls onRefresh; load-more stays off and
		// onLoadMore does nothing.
		carListView.setPullLoadEnable(false);
		carListView.setPullRefreshEnable(true);
		carListView.setXListViewListener(this);
		carListAdapter = new CarListAdapter(this, carList);
		carListView.setAdapter(carListAdapter);
		
		carListView.setOnTeldItemClicked(new TeldLockerXListView.OnTeldItemClickListener() {
			
			@Override
			public void onItemLongClick(int position, View view, MotionEvent event) {
				Bundle bundle = new Bundle();
				// For the fixed VIN given to demoCar, MyCarNewActivity opens with isDemoCar set;
				// every other car goes through openCarDetail, which picks its screen by stage.
				if ("LNBSCB3F1FR888888".equals(carList.get(position).getVin())) {
					bundle.putString("vin", "LNBSCB3F1FR888888");
					bundle.putString("id", carList.get(position).getId());
					bundle.putBoolean("isDemoCar", true);
					startNextActivity(bundle, MyCarNewActivity.class);
				} else {
					openCarDetail(carList.get(position));
				}
			}
			
			@Override
			public void onItemClick(int position, View view, MotionEvent event) {
				// Tapping demoCar only shows a toast, so it can never reach the delete request.
				if ("LNBSCB3F1FR888888".equals(carList.get(position).getVin())) {
					TeldUtils.showToast(MyCarListActivity.this, "体验车辆不能删除", 0);
				} else {
					showDeleteConfirm(carList.get(position).getId());
				}
			}
		});
		
		demoCar.setBrandName("北汽新能源");
		demoCar.setCarTypeName("EV160");
		demoCar.setCarLicense("体验车辆");
		demoCar.setCarPowAsFlag(false);
		demoCar.setStageName("体验车辆");
		demoCar.setStage("3");
		demoCar.setVin("LNBSCB3F1FR888888");
		demoCar.setFilePath("https://resource.chargehub.example/images/108/0e7ee2df986e46aa91c07fcf86f7bb73.png");
		
		// First load shows the loading dialog without the progress animation; later reloads from
		// onResume and after deletes do the reverse.
		loadCarList(true, false);
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Example: onCreate loads, then the first onResume only clears the flag; returning from
		// MyCarAuthenticateActivity later reloads with the animation.
		if (!firstResume) {
			loadCarList(false, true);
		}
		firstResume = false;
	}
	
	@Override
	public void skinConfig() {
		carListView.applySkin(AppState.skinType);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_rightbtn:
			if (!TeldUtils.isNetworkConnected(MyCarListActivity.this)) {
				TeldUtils.showToast(MyCarListActivity.this, "网络在开小差,检查后再试吧", 0);
			} else {
				// The list always holds the demo car, so four entries mean three own cars
				if (carList.size() >= 4) {
					TeldUtils.showToast(MyCarListActivity.this, "最多可添加三辆爱车", 0);
				} else {
					startNextActivity(null, MyCarAuthenticateActivity.class);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void callJsonBack(String json, int requestId) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		switch (requestId) {
		case 101:
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				// The field is reassigned to a new parsed list here, so setCarList below is what
				// hands the new list to the adapter.
				carList = JSONObject.parseArray(baseBean.getData(), MyCarListModel.class);
				// The copy is taken before demoCar is added, so the shared list holds only the
				// user's own cars.
				AppState.myCarList = new ArrayList<>();
				AppState.myCarList.addAll(carList);
				carList.add(demoCar);
				carListView.stopRefresh();
				carListView.stopLoadMore();
				carListAdapter.setCarList(carList);
				carListAdapter.notifyDataSetInvalidated();
				// The adapter is first invalidated, then told its data changed 80 ms later through
				// a posted runnable.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						carListAdapter.notifyDataSetChanged();
					}
				}, 80);
			} else {
				TeldAppUtils.checkResponse(this, json);
			}
			break;
		case 103:
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				MainActivity.skipRefresh = true;
				TeldUtils.showCustomToast(this, "删除爱车成功", 0, R.drawable.toast_success);
				carListAdapter.notifyDataSetChanged();
				// The deleted car is not removed locally; the reload with request id 101 replaces
				// the whole list.
				loadCarList(false, true);
			} else {
				TeldAppUtils.checkResponse(this, json);
			}
			break;

		default:
			break;
		}
	}
	
	private void loadCarList(boolean showDialog, boolean animFlag){
		// Without a user or with an empty user ID, no request is sent and carList keeps its
		// previous contents.
		if (AppState.userInfo != null && !TextUtils.isEmpty(AppState.userInfo.getUserID())) {
			setAnimLoadingFlag(showDialog);
			setAnimProsgressFlag(animFlag);
			WebHelper helper = new WebHelper();
			helper.setServiceIp(UrlConfig.atmsApiUrl);
			// The user ID is put in quotes inside the query string, and the params list stays
			// empty, so all request data travels in the URL.
			helper.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='" + AppState.userInfo.getUserID() + "'");
			helper.setMethod(WebHelper.WebMethod.POST);
			helper.setNeedSIDFlag(1);
			ArrayList<WebParam> params = new ArrayList<>();
			// Request id 101 routes the response to the matching case in callJsonBack.
			connWebService(new WebListAsset(this, params, helper, 101));
		}
	}

	@Override
	public void onRefresh() {
		loadCarList(false, false);
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * carId is final so the callback can pass it on; confirming sends the delete with the loading
	 * dialog and then closes the dialog.
	 */
	private void showDeleteConfirm(final String carId){
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("确认删除爱车？");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			
			@Override
			public void onConfirm() {
				deleteCar(true, carId);
				dialog.dismiss();
			}
			
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void deleteCar(boolean showDialog, String carId) {
		setAnimLoadingFlag(showDialog);
		setAnimProsgressFlag(true);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.atmsApiUrl);
		// The car id is quoted into the URL just like the user ID in loadCarList, and id 103
		// routes the answer to the delete branch.
		helper.setModule("api/invoke?SID=ATMSSG-DeleteCarCertificationByID&id='" + carId + "'");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		ArrayList<WebParam> params = new ArrayList<>();
		connWebService(new WebListAsset(this, params, helper, 103));
	}
	
	private void openCarDetail(MyCarListModel model){
		Bundle bundle = new Bundle();
		// Stage "2" opens MyCarNewActivity with only vin and id; any other stage, including null,
		// reopens MyCarAuthenticateActivity prefilled with stage, id, type, licence and a model
		// string.
		if ("2".equals(model.getStage())) {
			bundle.putString("vin", model.getVin());
			bundle.putString("id", model.getId());
			startNextActivity(bundle, MyCarNewActivity.class);
		} else {
			bundle.putString("stage", model.getStage());
			bundle.putString("id", model.getId());
			bundle.putString("carType", model.getCarType());
			bundle.putString("catNo", model.getCarLicense());
			// Brand and type names are joined without a separator, for example "A" + "B1" gives
			// "AB1".
			bundle.putString("carModel", model.getBrandName()+model.getCarTypeName());
			startNextActivity(bundle, MyCarAuthenticateActivity.class);
		}
	}
	
	@Override
	public void callAsynWebJsonBack(int requestId, String json) {
		super.callAsynWebJsonBack(requestId, json);
		switch (requestId) {
		// Handled by calling callJsonBack with id 101, which parses it as a car list.
		case 35003:
			callJsonBack(json, 101);
			break;
		default:
			break;
		}
	}

}
