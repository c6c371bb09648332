/*
 * Edits the filter conditions used for one-key navigation, then saves them on the server and in
 * local preferences. On create, cached station conditions and the user's saved choices are parsed
 * at once, and a posted refreshNaviState then asks the server for fresh copies. Every server reply
 * comes back through requestJsonOnSucceed and callJsonBack, and the request type picks the parser:
 * 0 for station conditions, 11 for saved choices, 55 for the user's cars, 58 and 59 for car power
 * data, and 8 for the submit result. The parsers update the shared helper objects and
 * AppState.myCarList. They then rebuild the car filter items with refreshFilterList and push
 * everything to searchView with refreshFilterView. Submitting gathers the selected codes from
 * every helper, and a successful reply saves them and closes the screen.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CarPowerAsset;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.MyCarChargeType;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.SearchConInfo;
import com.zenvonex.teld.app.bean.SearchConInfoHelper;
import com.zenvonex.teld.app.bean.StoreFilterHelper;
import com.zenvonex.teld.app.entity.ConFilterHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.SearchConHelperView;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键导航设置
 */
public class SetNaviConActivity extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * Filter panel; refreshFilterView fills its searchConInfos list with the distance group, the
	 * car group, then the server's filter groups, in that order.
	 */
	public SearchConHelperView searchView;
	/**
	 * Groups built by the last submit; handleSubmitResult stores them under USESTATIONCON_NAVI_CON
	 * only after the server accepts them.
	 */
	public Object selectedFilterData;

	/**
	 * Station conditions parsed from a type 0 reply or from the cache; while it is null,
	 * submitting, resetting and refreshing the view all do nothing.
	 */
	public SearchConInfo searchConInfo;

	/**
	 * Groups read from the saved conditions; each holds a filter type name and the selected item
	 * codes, and bindSelectedFilters copies them onto the helpers.
	 */
	private List<ConFilterHelper> userFilterList; //用户已选的筛选条件

	public boolean pendingSubmit = false;

	/**
	 * Fixed distance group built by initDistanceFilter; it is kept apart from searchConInfo and is
	 * placed first in the panel.
	 */
	public SearchConInfoHelper distanceHelper;
	/**车型选择*/
	public SearchConInfoHelper carFilterHelper;
	/**电压选择*/
	public SearchConInfoHelper voltageHelper;
	/**功率选择*/
	public SearchConInfoHelper powerAuxiliaryHelper;
	/**充电接口类型*/
	public SearchConInfoHelper chargeTypeHelper;

	/**
	 * Car model picked on another screen; it is restored from STATION_NAVI_TEMPCAR and shows as
	 * the last car item, or the "~~" placeholder when null.
	 */
	public CarTypeModel tempCarType;
	/**是否正在请求车型 防止重复触发*/
	private boolean carPowerRequesting = false;

	/**
	 * The cached conditions JSON is parsed with cache false, so it is not written back; the
	 * loading view is shown only when there is no cache.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnavicon);

		initViews();

		PrefStore prefStore = new PrefStore(this);
		String strCon = prefStore.getString("STATIONSEARCH_NAVI_CON", "");
		String strUserCon =prefStore.getString("USESTATIONCON_NAVI_CON", "");

		boolean showAnim = true;

		// With a cache, the car items are rebuilt from the cars' own flags before the saved
		// choices are applied, so the panel shows the stored state without a network round trip.
		if (!TextUtils.isEmpty(strCon)) {
			showAnim = false;
			parseSearchConInfo(strCon, false);
			try {
			//解析开始的筛选条件
				if (!TextUtils.isEmpty(strUserCon)) {
					refreshFilterList(false);
					parseUserFilters(strUserCon, 11, false);
				}
			} catch (Exception e) {}
		} else {
			setAnimLoadingFlag(true);
			setAnimProsgressFlag(false);
			this.teldBaseLayout.showLoading();
		}

		// The posted refresh runs after onCreate returns; isFirst is true only when nothing was
		// cached.
		final boolean isFirst = showAnim;
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				refreshNaviState(isFirst);
			}
		});
	}

	/**
	 * Only the distance group is built here; the car group and the server groups are created later
	 * by refreshFilterList and parseSearchConInfo.
	 */
	private void initViews() {
		searchView = (SearchConHelperView) findViewById(R.id.searchtop_bar4_searchconview);

		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		findViewById(R.id.topbar_rightbtn).setOnClickListener(this);

		initDistanceFilter();

		findViewById(R.id.postion_ok4).setOnClickListener(this);
	}

	/**
	 * 刷新一键导航设置
	 */
	private void refreshNaviState(boolean isFirst) {
		// With no located city but a logged-in user, the car list is fetched first, and its reply
		// rebuilds the car items; otherwise the items are rebuilt straight from the current car
		// list.
		if (AppState.currentCity == null && AppState.userInfo != null) {
			//如果用户已登录，且没有定位到城市，则去查用户的爱车列表
			fetchCarCertificationInfo(55);
		} else {
			refreshFilterList(true);
		}

		PrefStore prefStore = new PrefStore(this);
		// The temporary car is restored here, before the requests are sent, so the type 59 handler
		// and refreshFilterList can find it; its selected flag comes from a separate boolean key.
		String strLoveCar = prefStore.getString("STATION_NAVI_TEMPCAR", "");
		boolean enSelLoveCar = prefStore.getBoolean(
				"USESTATIONCON_NAVI_TEMPLOVECAR", false);
		if (!TextUtils.isEmpty(strLoveCar)) {
			tempCarType = JSONObject.parseObject(strLoveCar, CarTypeModel.class);
		}
		if (tempCarType != null) {
			tempCarType.setSearchSelected(enSelLoveCar);
		}

		if (isFirst) {
			setAnimLoadingFailureFlag(true);
		}

		// Saved choices (type 11) and station conditions (type 0) are requested together, and
		// their replies can arrive in either order; each parser refreshes the view once it is
		// done.
		fetchNavigationConditions(11);
		fetchStationConditions();
	}

	/**
	 * 获取保存的一键导航筛选条件
	 */
	private void fetchNavigationConditions(int type) {
		// Sends a POST with no parameters; the caller's type (11 here) routes the reply to
		// parseUserFilters.
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);

		WebHelper web = new WebHelper();
		web.setServiceIp(UrlConfig.basesgUrl);
		web.setModule("api/invoke?SID=BaseApi-App0305_GetNavigationConditions");
		web.setMethod(WebHelper.WebMethod.POST);
		web.setNeedSIDFlag(1);

		List<WebParam> param = new ArrayList<WebParam>();
		connWebService(new WebListAsset(SetNaviConActivity.this, param, web,
				type));
	}

	/**
	 * 统一回调
	 */
	@Override
	public void requestJsonOnSucceed(String strJson, int type) {
		// Types 11 and 0 go straight to callJsonBack; for type 0, the loading view opened in
		// onCreate is hidden 250 ms after parsing starts.
		if (type == 11) {
			callJsonBack(strJson, type);
		} else if (type == 0) {
			callJsonBack(strJson, type);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					SetNaviConActivity.this.teldBaseLayout.hideLoading();
				}
			}, 250);
		} else {
			super.requestJsonOnSucceed(strJson, type);
		}
	}

	/**
	 * 获取认证车辆信息
	 * 需要登录 type = 55
	 */
	public void fetchCarCertificationInfo(int type) {
		// Does nothing without a logged-in user who has a user ID, so type 55 replies only come
		// for a known user.
		if (AppState.userInfo == null
				|| TextUtils.isEmpty(AppState.userInfo.getUserID()))
			return;

		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);

		WebHelper web = new WebHelper();
		web.setServiceIp(UrlConfig.atmsApiUrl);
		// The user ID travels in the query string, wrapped in single quotes.
		web.setModule("api/invoke?SID=ATMSSG-GetCarCertificationInfoByUserID&operatorID=&userID='"
				+ AppState.userInfo.getUserID() + "'");
		web.setMethod(WebHelper.WebMethod.POST);
		web.setNeedSIDFlag(1);

		List<WebParam> param = new ArrayList<WebParam>();
		connWebService(new WebListAsset(SetNaviConActivity.this, param, web,
				type));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After 150 ms, the car list is fetched if it was never loaded; otherwise
		// refreshFilterList(true) first saves the item flags into the cars, then rebuilds the
		// items from them.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AppState.myCarList == null && AppState.userInfo != null) {
					fetchCarCertificationInfo(55);
				} else {
					refreshFilterList(true);
				}
			}
		}, 150);

		this.skinConfig();
	}

	/**
	 * 初始化距离筛选
	 */
	private void initDistanceFilter() {
		// Each distance item keeps its code as the value that is submitted and matched against
		// saved choices; all items start unselected.
		distanceHelper = new SearchConInfoHelper();
		distanceHelper.setDescUrl("");
		distanceHelper.setFilterTypeDesc("");
		distanceHelper.setFilterTypeName("distance");
		List<ScreeningMode2> filterM2 = new ArrayList<ScreeningMode2>();
		filterM2.add(new ScreeningMode2("1", "", false));
		filterM2.add(new ScreeningMode2("2", "", false));
		filterM2.add(new ScreeningMode2("3", "", false));
		filterM2.add(new ScreeningMode2("5", "", false));
		filterM2.add(new ScreeningMode2("10", "", false));
		filterM2.add(new ScreeningMode2("10000", "", false));
		distanceHelper.setFilterItem(filterM2);
	}

	/**
	 * 刷新车型筛选条件数据
	 * 
	 * @param isLocal true时把筛选项的选中状态写回爱车，false时把爱车的选中状态写到筛选项
	 */
	public void refreshFilterList(boolean isLocal) {
		// The car group is created on first use, with an empty type name; submitSearch and
		// bindSelectedFilters find the car choices by that empty name.
		if (carFilterHelper == null) {
			carFilterHelper = new SearchConInfoHelper();
			carFilterHelper.setDescUrl("");
			carFilterHelper.setFilterTypeDesc("");
			carFilterHelper.setFilterTypeName("");
			carFilterHelper.setFilterItem(new ArrayList<ScreeningMode2>());
		}

		// First pass: pair each car with the item of the same car type. When isLocal is true, the
		// item's flag is copied into the car; when false, the car's flag is copied into the item.
		// This must happen before the clear below, or toggles made in the panel would be lost.
		List<ScreeningMode2> filterM2 = carFilterHelper.getFilterItem();

		if (AppState.myCarList != null) {
			//同步原有FilterItem与爱车的选中状态
			for (int i = 0; i < AppState.myCarList.size(); i++) {
				for (int j = 0; j < filterM2.size(); j++) {
					if (!TextUtils.equals(AppState.myCarList.get(i)
							.getCarType(), filterM2.get(j).getItemCode()))
						continue;
					if (isLocal) {
						AppState.myCarList.get(i)
								.setNaviSelected(
										filterM2.get(j).isSelectedFlag());
					} else {
						//否则只需要设置selectedFlag
						filterM2.get(j).setSelectedFlag(
								AppState.myCarList.get(i).isNaviSelected());
					}
					break;
				}
			}
		}

			// Second pass: the list is emptied and rebuilt from the cars; the loop below only
			// finds car types already added in this pass, so a car type that repeats is listed
			// once.
			filterM2.clear();

			if (AppState.myCarList != null) {
				String carTypeIds = "";
				for (int i = 0; i < AppState.myCarList.size(); i++) {
					boolean isExist = false;
					for (int j = 0; j < filterM2.size(); j++) {
						if (TextUtils.equals(AppState.myCarList.get(i)
								.getCarType(), filterM2.get(j).getItemCode())) {
							isExist = true;
							break;
						}
					}

					MyCarListModel carMO = AppState.myCarList.get(i);

					// Cars with no power data yet are collected as comma-separated type IDs; for
					// example, if cars A and C lack data and B has it, the list is "A,C".
					if (!carMO.isCarPowAsFlag()) {
						if (TextUtils.isEmpty(carTypeIds)) {
							carTypeIds += carMO.getCarType();
						} else {
							carTypeIds = carTypeIds + "," + carMO.getCarType();
						}
					}

					// The label joins brand name and model name, and the selected flag comes from
					// the car's naviSelected, which the first pass may have just updated.
					if (!isExist) {
						ScreeningMode2 searchIntelfilters = new ScreeningMode2(
								carMO.getCarType(), carMO.getBrandName()
										+ carMO.getCarTypeName(),
								carMO.isNaviSelected());
						filterM2.add(searchIntelfilters);
					}

				}

				// One request (type 58) covers every car still missing power data;
				// fetchCarInfoForCarType throttles repeat calls.
				if (!TextUtils.isEmpty(carTypeIds)) {
					fetchCarInfoForCarType(carTypeIds, 58);
				}
			}

			//没有爱车时显示登录或绑定提示
			if (filterM2.size() <= 0) {
				//未登录：“%%”; 已登录无爱车：”**”
				if (AppState.userInfo == null) {
					filterM2.add(new ScreeningMode2("%%", "登录查看我的爱车", false));
				} else {
					filterM2.add(new ScreeningMode2("**", "点我绑定爱车", false));
				}
			}

			//临时指定车型
			if (tempCarType == null) {
				ScreeningMode2 searchIntelfilter = new ScreeningMode2("~~",
						"临时指定车型", false);
				filterM2.add(searchIntelfilter);
			} else {
				ScreeningMode2 searchIntelfilter = new ScreeningMode2(
						tempCarType.getTypeId(),
						"" + tempCarType.getTitle() + tempCarType.getTypeName(),
						tempCarType.isSearchSelected());
				searchIntelfilter.setExtraHelperFlag(true);
				filterM2.add(searchIntelfilter);
			}

			carFilterHelper.setFilterItem(filterM2);

			// The adapter exists only once the panel has bound this group, so the first builds
			// skip the notify.
			if (carFilterHelper.getSearch4ItemAdapter() != null)
				carFilterHelper.getSearch4ItemAdapter().notifyDataSetChanged();
	}

	/**
	 * 提交查询条件
	 */
	public void submitNavigationConditions() {
		// Builds one group per filter type, and a group is sent only if at least one of its items
		// is selected. For example, distance "3" plus car "X" selected gives
		// [{distance:[3]},{"":[X]}].
		if (this.searchConInfo != null) {
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.basesgUrl);
			webHelper
					.setModule("api/invoke?SID=BaseApi-App0305_SetNavigationConditions");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(1);

			StoreFilterHelper mFilterHelper = new StoreFilterHelper();
			mFilterHelper.setFilterProject("");

			//首页距离等筛选条件
			if (this.distanceHelper != null) {
				ConFilterHelper chHe = new ConFilterHelper();
				chHe.setFilterTypeName(this.distanceHelper.getFilterTypeName());
				boolean hasContent = false;
				for (int i = 0; i < this.distanceHelper.getFilterItem().size(); i++) {
					if (this.distanceHelper.getFilterItem().get(i)
							.isSelectedFlag()) {
						hasContent = true;
						chHe.getFilterItem().add(
								this.distanceHelper.getFilterItem().get(i)
										.getItemCode());
					}
				}

				if (hasContent)
					mFilterHelper.getFilterData().add(chHe);
			}

			//车型
			if (this.carFilterHelper != null) {
				ConFilterHelper chHe = new ConFilterHelper();
				chHe.setFilterTypeName("");
				boolean hasContent = false;
				// The temporary car is skipped; its power, voltage and charge types take part
				// instead through the selections made by applyPowerFilters and
				// applyChargeTypeFilters.
				for (int i = 0; i < this.carFilterHelper.getFilterItem().size(); i++) {
					//排除额外添加的车型标记
					if (this.carFilterHelper.getFilterItem().get(i)
							.isExtraHelperFlag())
						continue;
					if (this.carFilterHelper.getFilterItem().get(i)
							.isSelectedFlag()) {
						hasContent = true;
						chHe.getFilterItem().add(
								this.carFilterHelper.getFilterItem().get(i)
										.getItemCode());
					}
				}

				if (hasContent)
					mFilterHelper.getFilterData().add(chHe);
			}

			//其它筛选条件
			for (int i = 0; i < this.searchConInfo.getFilter().size(); i++) {
				SearchConInfoHelper mSearchConInfoHelper = this.searchConInfo
						.getFilter().get(i);

				if (TextUtils.equals(mSearchConInfoHelper.getFilterTypeName(),
						"power"))
					continue;

				ConFilterHelper chHe = new ConFilterHelper();
				chHe.setFilterTypeName(mSearchConInfoHelper
						.getFilterTypeName());
				boolean hasContent = false;
				for (int j = 0; j < mSearchConInfoHelper.getFilterItem().size(); j++) {
					if (mSearchConInfoHelper.getFilterItem().get(j)
							.isSelectedFlag()) {
						hasContent = true;
						chHe.getFilterItem().add(
								mSearchConInfoHelper.getFilterItem().get(j)
										.getItemCode());
					}
				}

				if (hasContent)
					mFilterHelper.getFilterData().add(chHe);
			}

			// The owner group is added last, after the server groups.
			if (this.searchConInfo.stationOwnerHelper != null) {
				ConFilterHelper chHe = new ConFilterHelper();
				boolean hasContent = false;
				for (int j = 0; j < this.searchConInfo.stationOwnerHelper
						.getFilterItem().size(); j++) {
					chHe.setFilterTypeName(this.searchConInfo.stationOwnerHelper.getFilterTypeName());
					if (this.searchConInfo.stationOwnerHelper.getFilterItem()
							.get(j).isSelectedFlag()) {
						hasContent = true;
						chHe.getFilterItem().add(
								this.searchConInfo.stationOwnerHelper
										.getFilterItem().get(j).getItemCode());
					}
				}

				if (hasContent)
					mFilterHelper.getFilterData().add(chHe);
			}

			List<WebParam> param = new ArrayList<WebParam>();
			// Kept so the exact groups that were sent can be stored once the server confirms with
			// type 8.
			this.selectedFilterData = mFilterHelper.getFilterData();
			param.add(new WebParam("param", JSONObject
					.toJSONString(mFilterHelper)));
			connWebService(webHelper, param, 8);
		}
	}

	/**
	 * fetch carInfo
	 * @param carTypeIds
	 * @param requestCode 58时一秒内不重复请求
	 */
	public void fetchCarInfoForCarType(String carTypeIds, int requestCode) {
		// Only type 58 is throttled: a second call within 1000 ms returns early. Type 59, for a
		// newly picked temporary car, is always sent.
		if (requestCode == 58) {
			if (this.carPowerRequesting) {
				return;
			} else {
				this.carPowerRequesting = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						SetNaviConActivity.this.carPowerRequesting = false;
					}
				}, 1000 * 1);
			}
		}

		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-GetCarInfoForcarTypeID");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);

		List<WebParam> param = new ArrayList<WebParam>();
		// Car type IDs go in a single parameter with an empty name, as one comma-separated string.
		param.add(new WebParam("", carTypeIds));
		connWebService(new WebListAsset(SetNaviConActivity.this, param,
				webHelper, requestCode));
	}

	/**
	 * 获取搜索筛选条件
	 */
	private void fetchStationConditions() {
		// Sends the current city code and the timestamp from the last cached reply;
		// parseSearchConInfo uses the reply's hasUpdate flag to decide whether to replace the
		// conditions.
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetStationConditions");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> param = new ArrayList<WebParam>();
		String strTimpstamp = new PrefStore(this).getString(
				"STATIONSEARCH_NAVI_TIMPSTAMP", "");

		Map<String, String> m = new HashMap<String, String>();
		m.put("cityCode", AppState.currentCity.getCityCode());
		m.put("timestamp", strTimpstamp);

		JSONObject json = new JSONObject();
		json.putAll(m);
		param.add(new WebParam("param", json.toJSONString()));
		connWebService(webHelper, param, 0);
	}

	/**
	 * 统一回调
	 */
	@Override
	public void callJsonBack(String strJson, int type) {
		// Type 59 shares the power handler with 58 and is told apart inside it; type 12 shares the
		// saved-choice parser with 11.
		switch (type) {
		case 55: //通过用户ID查询已认证的车型
			parseMyCarList(strJson);
			break;
		case 58: //根据车型ID车型的车辆基础信息
		case 59: //根据车型ID车型的车辆基础信息
			handleCarPowerAssets(strJson, type);
			break;
		case 8: //处理一健导航提交结果
			handleSubmitResult(strJson);
			break;
		case 0: //处理搜索筛选条件
			parseSearchConInfo(strJson, true);
			break;
		case 11: //解析保存的筛选条件 配合刷新筛选条件使用
		case 12:
			parseUserFilters(strJson, type, true);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理提交结果
	 */
	private void handleSubmitResult(String resultJson) {
		// On state "1", the temporary car's flag, the panel's power range and the submitted groups
		// are stored; the groups are wrapped as a success reply so parseUserFilters can read them
		// when the screen next opens.
		BaseBean baseBean = TeldAppUtils.parseBaseBean(resultJson);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			TeldUtils.showToast(this, "", 0, R.drawable.toast_success);
			PrefStore prefStore = new PrefStore(this);
			if (tempCarType != null) {
				prefStore.putBoolean("USESTATIONCON_NAVI_TEMPLOVECAR",
						tempCarType.isSearchSelected());
			}
			prefStore.putString("MIN_POWER_NAVI_VALUE", searchView.minPower);
			prefStore.putString("MAX_POWER_NAVI_VALUE", searchView.maxPower);
			prefStore
					.putString("USESTATIONCON_NAVI_CON",
							TeldAppUtils.toSuccessJson(selectedFilterData))
					.commit();

			// The loading view from onClick is hidden on both outcomes; only success leaves the
			// screen.
			this.teldBaseLayout.hideLoading();
			onBackPressed();
		} else {
			this.teldBaseLayout.hideLoading();
			TeldUtils.showToast(this, baseBean.getErrmsg(), 0,
					R.drawable.toast_fail);
		}
	}

	/**
	 * 根据返回JSON的数据解析筛选条件
	 */
	public void parseSearchConInfo(String strJson, boolean cache) {
		// A reply with state "1" but empty data is ignored; a failed state is passed to
		// checkResponse.
		BaseBean baseO = TeldAppUtils.parseBaseBean(strJson);
		if (TeldAppUtils.isEqual(baseO.getState(), "1")) {
			if (!TextUtils.isEmpty(baseO.getData())) {
				SearchConInfo mSearchConInfo = JSONObject.parseObject(
						baseO.getData(), SearchConInfo.class);

				// The reply and its timestamp are cached before hasUpdate is checked, so the
				// timestamp moves forward even when nothing changed.
				if (cache && mSearchConInfo != null) {
					new PrefStore(this)
							.putString("STATIONSEARCH_NAVI_CON", strJson)
							.putString("STATIONSEARCH_NAVI_TIMPSTAMP",
									mSearchConInfo.getTimestamp()).commit();

					// When hasUpdate is not "TRUE", the current conditions are kept and nothing is
					// rebuilt. A null hasUpdate throws inside toUpperCase, the exception is
					// swallowed, and the new data is applied.
					try {
						if (!TextUtils.equals(mSearchConInfo.getHasUpdate()
								.toUpperCase(), "TRUE")) {
							return;
						}
					} catch (Exception e) {
					}
				}

				searchConInfo = mSearchConInfo;

				//功率、电压、充电接口类型
				if (searchConInfo.getFilter() != null) {
					for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
						if (TextUtils.equals(searchConInfo.getFilter().get(i)
								.getFilterTypeName(), "powerAuxiliary")) {
							powerAuxiliaryHelper = searchConInfo.getFilter()
									.get(i);
						} else if (TextUtils.equals(searchConInfo.getFilter()
								.get(i).getFilterTypeName(),
								"voltage")) {
							voltageHelper = searchConInfo.getFilter().get(i);
						} else if (TextUtils.equals(searchConInfo.getFilter()
								.get(i).getFilterTypeName(),
								"chargeType")) {
							chargeTypeHelper = searchConInfo.getFilter().get(i);
						}
					}
				}

				//产权
				searchConInfo.addOwnerSearchConInfoHelper();

				// Posted so the binding and view refresh run after the current callback finishes.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						bindSelectedFilters();
						refreshFilterView();
					}
				});
			}
		} else {
			TeldAppUtils.checkResponse(this, strJson);
		}
	}

	/**
	 * 根据用户已选条件设置筛选项的选中状态
	 */
	public void bindSelectedFilters() {
		// Nothing is bound until searchConInfo is parsed; distance codes from the saved choices
		// are marked selected, and other distance items keep their state.
		if (this.searchConInfo != null) {
			//首页距离等筛选条件
			if (this.userFilterList != null) {
				for (int i = 0; i < this.userFilterList.size(); i++) {
					ConFilterHelper userHelper = this.userFilterList
							.get(i);
					if (TextUtils.equals(userHelper.getFilterTypeName(),
							"distance") && this.distanceHelper != null) {
						for (int j = 0; j < userHelper.getFilterItem().size(); j++) {
							for (int k = 0; k < this.distanceHelper
									.getFilterItem().size(); k++) {
								if (TextUtils.equals(
										this.distanceHelper.getFilterItem()
												.get(k).getItemCode(),
										userHelper.getFilterItem().get(j))) {
									this.distanceHelper.getFilterItem().get(k)
											.setSelectedFlag(true);
								}
							}
						}
					}
					// For the car group, each car is cleared and then reselected if its type is in
					// the saved list; refreshFilterList(false) then copies the car flags onto the
					// items. The break stops the scan at this group, so saved groups after it are
					// not looked at here.
					if (TextUtils.equals(userHelper.getFilterTypeName(), "")) { //车型附加的数据
						if (AppState.myCarList != null
								&& AppState.myCarList.size() > 0) {
							for (int a = 0; a < AppState.myCarList.size(); a++) {
								AppState.myCarList.get(a).setNaviSelected(false);
								for (int b = 0; b < userHelper.getFilterItem()
										.size(); b++) {
									if (TextUtils.equals(AppState.myCarList
											.get(a).getCarType(),
											userHelper.getFilterItem().get(b))) {
										AppState.myCarList.get(a)
												.setNaviSelected(true);
									}
								}
							}
						}
						refreshFilterList(false);
						break;
					}
				}
			}

			// Owner codes are found while scanning the saved choices, and the operator type items
			// are found while scanning the server groups; both are needed for the final pass.
			List<String> stationOwnerHelper = null; //产权
			List<ScreeningMode2> operatorTypeHelper = null; //运营商类型
			if (this.searchConInfo != null
					&& this.searchConInfo.getFilter() != null) {
				for (int i = 0; i < this.searchConInfo.getFilter().size(); i++) {
					SearchConInfoHelper searchConInfoHelper = this.searchConInfo
							.getFilter().get(i);

					// The owner group is skipped here; it is matched through each operator type's
					// owner list below.
					if (TextUtils.equals("stationOwner", this.searchConInfo
							.getFilter().get(i).getFilterTypeName())) { //产权
						continue;
					} else if (TextUtils.equals("operatorType",
							this.searchConInfo.getFilter().get(i)
									.getFilterTypeName())) {
						operatorTypeHelper = this.searchConInfo.getFilter()
								.get(i).getFilterItem();
					}

					if (this.userFilterList == null)
						continue;

					// Each server group takes its selection from the saved group with the same
					// type name. A saved owner group is only remembered and does not stop the
					// search.
					for (int j = 0; j < this.userFilterList.size(); j++) {
						if (TextUtils.equals("stationOwner",
								this.userFilterList.get(j)
										.getFilterTypeName())) {
							stationOwnerHelper = this.userFilterList.get(j)
									.getFilterItem();
						} else if (TextUtils.equals(
								searchConInfoHelper.getFilterTypeName(),
								this.userFilterList.get(j).getFilterTypeName())) {
							syncSelectedItems(searchConInfoHelper
									.getFilterItem(), this.userFilterList.get(j)
									.getFilterItem());
							break;
						}
					}
				}
			}

			// Each operator type item carries its own owner list, and those lists are marked from
			// the saved owner codes.
			if (operatorTypeHelper != null && stationOwnerHelper != null) {
				for (int i = 0; i < operatorTypeHelper.size(); i++) {
					syncSelectedItems(operatorTypeHelper.get(i)
							.getStationOwner(), stationOwnerHelper);
				}
			}
		}
	}

	/**
	 * 解析出用户已经选中的筛选条件
	 */
	public void parseUserFilters(String result, int type, boolean cache) {
		// On a failed state, checkResponse is called and the view is still refreshed. On success
		// with empty data, or with no parsed list, the method returns before any refresh.
		BaseBean bean = TeldAppUtils.parseBaseBean(result);

		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			if (TextUtils.isEmpty(bean.getData()))
				return;

			this.userFilterList = JSONObject.parseArray(bean.getData(),
					ConFilterHelper.class);

			if (this.userFilterList == null)
				return;

			// Only replies from the server are cached; the onCreate path passes false so the
			// cached copy is not written again.
			if (cache) {
				new PrefStore(SetNaviConActivity.this).putString(
						"USESTATIONCON_NAVI_CON", result).commit();
			}
		} else {
			TeldAppUtils.checkResponse(this, result);
		}

		//数据解析完成后刷新界面
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				refreshFilterView();
			}
		});
	}

	/**
	 * 更新界面 需要searchConInfo 已解析
	 */
	protected void refreshFilterView() {
		// The owner helper is set up, refreshed, and inserted into the filter list at ownerIndex
		// before the panel copies that list.
		if (this.searchConInfo != null) {
			this.searchView.searchConInfos.clear();
			this.searchView.searchConInfos.add(this.distanceHelper);
			this.searchView.searchConInfos.add(this.carFilterHelper);

			//添加产权筛选项
			this.searchConInfo.addOwnerSearchConInfoHelper();
			//更新产权的显示
			this.searchConInfo.updateOwnerFilterList();
			//移动产权项到筛选列表
			this.searchConInfo.getFilter().add(this.searchConInfo.ownerIndex,
					this.searchConInfo.stationOwnerHelper);

			if (this.searchConInfo.getFilter() != null
					&& this.searchConInfo.getFilter().size() > 0)
				this.searchView.searchConInfos.addAll(this.searchConInfo
						.getFilter());

			this.searchView.refreshViews();
		}
	}

	/**
	 * 处理车型查询结果 58：爱车 59：临时指定车型
	 */
	public void handleCarPowerAssets(String resultJson, int type) {
		// Every car is marked as having power data before the reply is read, even if the call
		// failed, so the refreshFilterList calls below do not ask for the same cars again.
		if (type == 58) {
			for (int i = 0; i < AppState.myCarList.size(); i++) {
				AppState.myCarList.get(i).setCarPowAsFlag(true);
			}
		}

		PrefStore prefStore = new PrefStore(this);
		BaseBean baseBean = TeldAppUtils.parseBaseBean(resultJson);

		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			List<CarPowerAsset> carPowerAssets = JSONObject.parseArray(
					baseBean.getData(), CarPowerAsset.class);

			if (carPowerAssets != null && carPowerAssets.size() > 0) {
				// For type 58, each returned asset is attached to the cars whose type matches its
				// car type ID, and the car items are rebuilt after each match.
				if (type == 58) {
					for (int i = 0; i < carPowerAssets.size(); i++) {
						for (int j = 0; j < AppState.myCarList.size(); j++) {
							if (TextUtils.equals(
									AppState.myCarList.get(j).getCarType(),
									carPowerAssets.get(i).getCarTypeID())) {
								AppState.myCarList.get(j).setCarPowerAsset(
										carPowerAssets.get(i));

								refreshFilterList(true);
							}
						}
					}
				} else {
					// For type 59, the first asset belongs to the temporary car; power, voltage
					// and charge type selections are redone from scratch, and the car is saved to
					// preferences with its asset.
					if (carPowerAssets != null && carPowerAssets.size() > 0) {
						tempCarType.setCarPowerAsset(carPowerAssets.get(0));
						applyPowerFilters(true);
						applyChargeTypeFilters(true);
					}
					prefStore.putString("STATION_NAVI_TEMPCAR",
							JSONObject.toJSONString(tempCarType)).commit();
				}
			}
		}
	}

	/**
	 * 筛选条件重置
	 */
	private void resetFilters(int resetType) {
		// Types -1 and 1 both clear everything. Each block has its own try, so a failure in one
		// does not stop the others.
		if (this.searchConInfo == null) {
			return;
		}

		switch (resetType) {
		case -1:
		case 1: //重置“首页”
			try {
				if (this.distanceHelper != null) {
					for (int i = 0; i < this.distanceHelper.getFilterItem()
							.size(); i++) {
						this.distanceHelper.getFilterItem().get(i)
								.setSelectedFlag(false);
					}
				}
			} catch (Throwable e) {
			}

			try {
				if (this.carFilterHelper != null) {
					if (AppState.myCarList != null) {
						for (int a = 0; a < AppState.myCarList.size(); a++) {
							AppState.myCarList.get(a).setNaviSelected(false);
						}

					}

					if (tempCarType != null)
						tempCarType.setSearchSelected(false);

					for (int i = 0; i < this.carFilterHelper.getFilterItem()
							.size(); i++) {
						this.carFilterHelper.getFilterItem().get(i)
								.setSelectedFlag(false);
					}
					//恢复searchConInfo 中的车型显示的筛选
					for (int i = 0; i < this.searchConInfo.getHomeFilter()
							.size(); i++) {
						if (TextUtils.equals("", this.searchConInfo
								.getHomeFilter().get(i).getFilterTypeName())) {
							this.searchConInfo.getHomeFilter().get(i)
									.setSelectedFlag(false);
						}
					}
				}
			} catch (Exception e) {
			}

			try {
				if (this.searchConInfo.getFilter() != null) {
					for (int i = 0; i < this.searchConInfo.getFilter().size(); i++) {
						if (this.searchConInfo.getFilter().get(i) == null
								|| this.searchConInfo.getFilter().get(i)
										.getFilterItem() == null)
							continue;

						List<ScreeningMode2> tempSelectItem = this.searchConInfo
								.getFilter().get(i).getFilterItem();
						for (int j = 0; j < tempSelectItem.size(); j++) {
							tempSelectItem.get(j).setSelectedFlag(false);
						}
					}
				}

				// Lets the panel redraw after every item flag has been cleared.
				searchView.updateFilters();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示爱车认证提示
	 */
	public void showAuthPrompt() {
		// Confirming opens the car authentication screen with a "fromMain" extra; cancelling only
		// closes the dialog.
		final ConfirmDialog confirmDialog = new ConfirmDialog(SetNaviConActivity.this);
		confirmDialog.setButtonTexts("", "");
		confirmDialog.setDescription("");
		confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				Bundle bundle = new Bundle();
				bundle.putString("fromMain", "fromMain");
				startNextActivity(bundle, MyCarAuthenticateActivity.class);
				confirmDialog.dismiss();
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request 110 returns the picked car model, which becomes the temporary car, selected by
		// default. Its power data is fetched as type 59 and applied when the reply arrives.
		case 110: {
			if (data == null)
				return;
			CarTypeModel carData = (CarTypeModel) data
					.getSerializableExtra("carTypeModel");
			if (carData != null) {
				tempCarType = (CarTypeModel) data
						.getSerializableExtra("carTypeModel");
				tempCarType.setSearchSelected(true);
				fetchCarInfoForCarType(tempCarType.getTypeId(), 59);
				new PrefStore(this).putString("STATION_NAVI_TEMPCAR", JSONObject.toJSONString(tempCarType)).commit();
				// With isLocal true, the panel's current flags are saved into the cars first, and
				// the temporary car item is then rebuilt with its selected flag set.
				refreshFilterList(true);
			}
		}
		default:
			break;
		}
	}

	/**
	 * 应用功率和电压筛选条件
	 * @param isDefaultPowerReset 是否重置所有的选中
	 */
	public void applyPowerFilters(boolean isDefaultPowerReset) {
		// Both the power and voltage helpers are needed, or nothing changes. With
		// isDefaultPowerReset false, items can only become selected here and are never cleared.
		if (this.powerAuxiliaryHelper == null
				|| this.voltageHelper == null)
			return;

		for (int i = 0; i < this.powerAuxiliaryHelper.getFilterItem()
				.size(); i++) {
			ScreeningMode2 screeningMode = this.powerAuxiliaryHelper
					.getFilterItem().get(i);

			if (isDefaultPowerReset) {
				screeningMode.setSelectedFlag(false);
			}

			if (AppState.myCarList != null) {
				for (int a = 0; a < AppState.myCarList.size(); a++) {
					MyCarListModel carMO = AppState.myCarList.get(a);

					// An item is selected when any car chosen for navigation has a power asset
					// whose code matches the item's code.
					if (carMO.isNaviSelected()
							&& carMO.getCarPowerAsset() != null
							&& TextUtils.equals(carMO.getCarPowerAsset()
									.getPowerAuxiliaryCode(),
									screeningMode.getItemCode())) {
						screeningMode.setSelectedFlag(true);
						break;
					}
				}
			}

			// The temporary car counts only while it is selected and has power data.
			if (this.tempCarType != null
					&& this.tempCarType.getCarPowerAsset() != null
					&& tempCarType.isSearchSelected()
					&& TextUtils.equals(this.tempCarType.getCarPowerAsset()
							.getPowerAuxiliaryCode(),
							screeningMode.getItemCode())) {
				screeningMode.setSelectedFlag(true);
			}
		}

		// Voltage follows the same rules as power, matched on the asset's voltage code.
		for (int j = 0; j < this.voltageHelper.getFilterItem().size(); j++) {
			ScreeningMode2 screeningMode = this.voltageHelper
					.getFilterItem().get(j);

			if (isDefaultPowerReset) {
				screeningMode.setSelectedFlag(false);
			}

			if (AppState.myCarList != null) {
				for (int a = 0; a < AppState.myCarList.size(); a++) {
					MyCarListModel carMO = AppState.myCarList.get(a);
					if (carMO.isNaviSelected()
							&& carMO.getCarPowerAsset() != null
							&& TextUtils.equals(carMO.getCarPowerAsset()
									.getVoltageCode(),
									screeningMode.getItemCode())) {
						screeningMode.setSelectedFlag(true);
						break;
					}
				}
			}

			if (this.tempCarType != null
					&& this.tempCarType.getCarPowerAsset() != null
					&& tempCarType.isSearchSelected()
					&& this.tempCarType.getCarPowerAsset() != null
					&& TextUtils.equals(this.tempCarType.getCarPowerAsset()
							.getVoltageCode(), screeningMode.getItemCode())) {
				screeningMode.setSelectedFlag(true);
			}
		}

		try {
			if (this.powerAuxiliaryHelper.getSearch4ItemAdapter() != null)
				this.powerAuxiliaryHelper.getSearch4ItemAdapter()
						.notifyDataSetChanged();
			if (this.voltageHelper.getSearch4ItemAdapter() != null)
				this.voltageHelper.getSearch4ItemAdapter()
						.notifyDataSetChanged();
		} catch (Throwable e) {

		}
	}

	/**
	 * 根据已有车型库数据应用充电接口类型筛选条件
	 * @param isDefaultPowerReset 是否重置所有的选中
	 */
	public void applyChargeTypeFilters(boolean isDefaultPowerReset) {
		// Charge types are matched against each asset's list of charge type codes, not against a
		// single code.
		if (this.chargeTypeHelper != null) {
			int i = 0;
			int j = 0;
			for (i = 0; i < this.chargeTypeHelper.getFilterItem().size(); i++) {
				ScreeningMode2 screeningMode = this.chargeTypeHelper
						.getFilterItem().get(i);

				if (isDefaultPowerReset) {
					screeningMode.setSelectedFlag(false);
				}

				boolean isFind = false;

				if (AppState.myCarList != null) {
					// The labelled break leaves both loops at the first chosen car that supports
					// this charge type.
					_find: for (int a = 0; a < AppState.myCarList.size(); a++) {
						MyCarListModel carMO = AppState.myCarList.get(a);
						if (carMO.isNaviSelected()
								&& carMO.getCarPowerAsset() != null) {
							List<MyCarChargeType> myCarChargeTypes = carMO
									.getCarPowerAsset().getChargeType();
							for (j = 0; j < myCarChargeTypes.size(); j++) {
								if (TextUtils.equals(myCarChargeTypes.get(j)
										.getChargeTypeCode(),
										screeningMode.getItemCode())) {
									isFind = true;
									screeningMode.setSelectedFlag(true);
									break _find;
								}
							}
						}
					}
				}

				// The temporary car is checked only when no chosen car matched this item.
				if (!isFind && this.tempCarType != null
						&& this.tempCarType.getCarPowerAsset() != null
						&& tempCarType.isSearchSelected()) {
					List<MyCarChargeType> myCarChargeTypes = this.tempCarType
							.getCarPowerAsset().getChargeType();
					for (j = 0; j < myCarChargeTypes.size(); j++) {
						if (TextUtils.equals(myCarChargeTypes.get(j)
								.getChargeTypeCode(), screeningMode
								.getItemCode())) {
							screeningMode.setSelectedFlag(true);
							break;
						}
					}
				}
			}

			try {
				if (this.chargeTypeHelper.getSearch4ItemAdapter() != null) {
					for (int k = 0; k < this.chargeTypeHelper.getFilterItem()
							.size(); k++) {
						ScreeningMode2 screeningMode = this.chargeTypeHelper
								.getFilterItem().get(k);
					}
					this.chargeTypeHelper.getSearch4ItemAdapter()
							.notifyDataSetChanged();
				}
			} catch (Throwable e) {

			}
		}
	}

	/**
	 * 同步选中状态
	 * @param originalItem 原始列表
	 * @param selectedItem 选中列表
	 */
	private void syncSelectedItems(List<ScreeningMode2> originalItem,
			List<String> selectedItem) {
		// Each item is cleared and then set only if its code is in the selected list; for example,
		// items A, B, C with selected [B] leave only B set.
		if (originalItem == null || selectedItem == null)
			return;

		for (int j = 0; j < originalItem.size(); j++) {
			ScreeningMode2 screeningMode = originalItem.get(j);
			screeningMode.setSelectedFlag(false);
			for (int k = 0; k < selectedItem.size(); k++) {
				if (TextUtils.equals(screeningMode.getItemCode(),
						selectedItem.get(k))) {
					screeningMode.setSelectedFlag(true);
					break;
				}
			}
		}
	}

	/**
	 * 解析加载用户的爱车认证情况
	 * @param resultJson 车型数据
	 */
	public void parseMyCarList(String resultJson) {
		// The car list is set to null first, so a failed call leaves it null and onResume will ask
		// again.
		PrefStore prefStore = new PrefStore(this);

		BaseBean baseBean = TeldAppUtils.parseBaseBean(resultJson);
		AppState.myCarList = null;

		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			List<MyCarListModel> myCars = JSONObject.parseArray(
					baseBean.getData(), MyCarListModel.class);
			// An empty success reply sets an empty list, which stops onResume from fetching again,
			// and opens the authentication screen. Error code "403" opens the same screen, and any
			// other failure shows the prompt dialog.
			if (myCars != null && myCars.size() > 0) {
				AppState.myCarList = myCars;
			} else {
				//没有已认证的车辆时置为空列表
				AppState.myCarList = new ArrayList<MyCarListModel>();
				startNextActivity(null, MyCarAuthenticateActivity.class);
			}
		} else if ("403".equals(baseBean.getErrcode())) {
			startNextActivity(null, MyCarAuthenticateActivity.class);
		} else {
			showAuthPrompt();
		}

		//刷新爱车筛选项
		refreshFilterList(true);
	}

	@Override
	public void configActionBar() {
		((TextView) findViewById(R.id.topbar_title)).setText("一键导航设置");
		((TextView) findViewById(R.id.topbar_rightbtn)).setText("");
		findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
		// Pushes the loading animation 50 dp from the left edge.
		setAnimMagin(TeldUtils.dpToPx(50.0F), 0, 0, 0);
	}

	@Override
	public void skinConfig() {
		// Only skin types 1 and 2 change the submit button; any other value keeps the layout's
		// background.
		switch (AppState.skinType) {
		case 1:
			findViewById(R.id.postion_ok4).setBackgroundResource(R.drawable.skin1_button_standard_selector);
			break;
		case 2:
			findViewById(R.id.postion_ok4).setBackgroundResource(R.drawable.skin2_button_standard_selector);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The loading view opened here is closed by handleSubmitResult; if searchConInfo is null,
		// no request is sent.
		case R.id.postion_ok4: //提交
			setAnimLoadingFlag(true);
			setAnimProsgressFlag(true);
			this.teldBaseLayout.showLoading();
			submitNavigationConditions();
			break;
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.topbar_rightbtn: //重置
			// The helpers and car flags are cleared first, then searchView.reset() is called.
			resetFilters(-1);
			searchView.reset();
			break;
		default:
			break;
		}
	}
}
