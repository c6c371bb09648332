package com.zenvonex.teld.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.TeldCarApplication;
import com.zenvonex.teld.app.adapter.StationLeftPopAdapter;
import com.zenvonex.teld.app.adapter.StationScreenAdapter;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.SearchConInfo;
import com.zenvonex.teld.app.bean.SearchConInfoHelper;
import com.zenvonex.teld.app.bean.SearchConInfoHelperUser;
import com.zenvonex.teld.app.bean.SearchConInfoUser;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.fragment.StationSearchListFragment;
import com.zenvonex.teld.app.fragment.StationSearchMapFragment;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.NaviPopup;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.SearchConHelperView;
import com.zenvonex.teld.app.widget.TeldSeekBar;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Station search screen: search-condition, one-key navigation and filter-selection logic, plus
// helpers for animating views and showing the dialogs that follow a one-key navigation request.
public class StationSearchActivity extends ActionBarActivity
		implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
	public Button searchButton;
	public double latitude = 0;
	private StationSearchMapFragment mapFragment;
	public  StationSearchListFragment listFragment;

	public TextView areaText;
	private TextView rangeText;
	public	StationScreenAdapter stationAdapter;
	public SearchConInfo searchConInfo;
	/**
	 * 根据坐标获取地址名称
	 */
	public	GeocodeSearch geocodeSearch;

	public SearchConHelperView searchConView;

	public TeldSeekBar distanceSeekBar;
	public NaviPopup naviMarkerHelper;

	public View coverView;
	public ImageView hotShopPoint;
	public SearchConInfoHelper carTypeHelper;
	public SearchConInfoHelper filterHelperP;

	/**
	 * 最终的搜索模式,0-周边,1-区县范围,2-目的地模式
	 */
	public int searchMode;
	final String[] sortItems;
	StationLeftPopAdapter sortAdapter;
	public List<ScreeningMode2> screeningModes;

	private SearchConInfoUser userSearchCon;
	public CarTypeModel selectedCarType;

	public boolean persistRange;
	private boolean carLoadPending;

	boolean keyWordChanged;

	/**
	 * -1-全部清空，1-类型名称，0-地域名称
	 */
	private void clearSelectedFilters(int name) {
		if (searchConInfo != null) {
			if (name == -1 || name == 0) {
				//商圈，区县
				try {
					if (searchConInfo.getPositionBusinessDistrict() != null) {
						for (int i = 0; i < searchConInfo.getPositionBusinessDistrict().size(); i++) {
							searchConInfo.getPositionBusinessDistrict().get(i).setSelectedFlag(false);
						}
						stationAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
				try {
					if (searchConInfo.getPositionDistrict() != null) {
						for (int i = 0; i < searchConInfo.getPositionDistrict().size(); i++) {
							searchConInfo.getPositionDistrict().get(i).setSelectedFlag(false);
						}
						stationAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
			if (name == -1 || name == 1) {
				try {
					//车型
					if (carTypeHelper != null) {
						if (AppState.myCarList != null) {
							for (int i = 0; i < AppState.myCarList.size(); i++) {
								AppState.myCarList.get(i).setSearchSelected(false);
							}
						}
						if (selectedCarType != null) {
							selectedCarType.setSearchSelected(false);
						}
						for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
							carTypeHelper.getFilterItem().get(i).setSelectedFlag(false);
						}
						// The home-page carTypeIDs tag is unselected so the header tags match the
						// cleared car list.
						for (int j = 0; j < searchConInfo.getHomeFilter().size(); j++) {
							if (TextUtils.equals("carTypeIDs",
									searchConInfo.getHomeFilter().get(j).getFilterTypeName())) {
								searchConInfo.getHomeFilter().get(j).setSelectedFlag(false);
								refreshTagSelection();
							}
						}
					}
				} catch (Exception e) {
				}
				try {
					//活动，通用
					if (searchConInfo.getActivityFilter() != null) {
						for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
							searchConInfo.getActivityFilter().get(i).setSelectedFlag(false);
						}
					}
				} catch (Exception e) {
				}
				try {
					if (searchConInfo.getFilter() != null) {

						for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
							if (searchConInfo.getFilter().get(i) == null ||
									searchConInfo.getFilter().get(i).getFilterItem() == null) {
								continue;
							}
							List<ScreeningMode2> filters = searchConInfo.getFilter().get(i).getFilterItem();
							for (int s = 0; s < filters.size(); s++) {
								filters.get(s).setSelectedFlag(false);
								// Each cleared item is also passed to syncFilterSelection with
								// false, so linked copies stay in step.
								syncFilterSelection(searchConInfo.getFilter().get(i).getFilterTypeName(),
										filters.get(s), false);
							}
						}
						for (int s = 0; s < searchConInfo.getHomeFilter().size(); s++) {
							if (TextUtils.equals(searchConInfo.getHomeFilter().get(s).getFilterTypeName(),
									"chargeType")) {
								searchConInfo.getHomeFilter().get(s).setSelectedFlag(false);
								refreshTagSelection();
								// Only the first chargeType tag is cleared.
								break;
							}
						}
					}

					searchConView.updateFilters();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 收集筛选条件，点击搜索时触发
	 */
	public void collectSelectedFilters() {
		if (searchConInfo != null) {
			// Rebuilt from scratch on each search, so items unselected since the last search drop
			// out.
			screeningModes.clear();
			try {
				//商圈，区县
				if (searchMode == 1 &&
						searchConInfo.getPositionBusinessDistrict() != null) {
					for (int i = 0; i < searchConInfo.getPositionBusinessDistrict().size(); i++) {
						if (searchConInfo.getPositionBusinessDistrict().get(i).isSelectedFlag()) {
							screeningModes.add(searchConInfo.getPositionBusinessDistrict().get(i));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (searchMode == 1 &&
						searchConInfo.getPositionDistrict() != null) {
					for (int i = 0; i < searchConInfo.getPositionDistrict().size(); i++) {
						if (searchConInfo.getPositionDistrict().get(i).isSelectedFlag()) {
							screeningModes.add(searchConInfo.getPositionDistrict().get(i));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				//活动，通用
				if (searchConInfo.getActivityFilter() != null) {
					for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
						if (searchConInfo.getActivityFilter().get(i).isSelectedFlag()) {
							// Activity entries are sent as new items built from the activity id
							// and name, flagged as activity IDs, rather than as the list items
							// themselves.
							ScreeningMode2 mode = new ScreeningMode2(searchConInfo.getActivityFilter().get(i).getActivityId(), searchConInfo.getActivityFilter().get(i).getActivityName(), true);
							mode.setActivityIDFlag(true);
							screeningModes.add(mode);
						}
					}
				}
			} catch (Exception e) {
			}
			try {
				if (searchConInfo.getFilter() != null) {

					for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
						if (searchConInfo.getFilter().get(i) == null ||
								searchConInfo.getFilter().get(i).getFilterItem() == null) {
							continue;
						}
						List<ScreeningMode2> filters = searchConInfo.getFilter().get(i).getFilterItem();
						for (int s = 0; s < filters.size(); s++) {
							if (filters.get(s).isSelectedFlag()) {
								screeningModes.add(filters.get(s));
							}
						}
					}

					// Car type filters are collected only when getFilter() is non-null, because
					// this sits inside that check.
					if (carTypeHelper != null) {
						for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
							if (carTypeHelper.getFilterItem().get(i).isSelectedFlag()) {
								screeningModes.add(carTypeHelper.getFilterItem().get(i));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * fromY and toY are fractions of the view's own height. The view becomes visible when the
	 * animation starts. With hideAfter it is set GONE at the end; fillAfter keeps the end position
	 * otherwise.
	 */
	public void animateSlide(final View view, float fromY, float toY, final boolean hideAfter) {
		AnimationSet animationSet=new AnimationSet(true);
		TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (hideAfter) {
					view.setVisibility(View.GONE);
				}
			}
		});
		// 2000 ms is a fixed two-second slide.
		translateAnimation.setDuration(2000);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
	}

	public void requestNavigationConditions(){
		if(AppState.userInfo!=null){
			PrefStore pfs = new PrefStore(this);
			String naviFilter = pfs.getString("USESTATIONCON_NAVI_CON", "");
			if(TextUtils.isEmpty(naviFilter)){
				//查询用户的导航偏好设置数据
				setAnimLoadingFlag(false);
				setAnimProsgressFlag(false);
				WebHelper webHelper = new WebHelper();
				webHelper.setServiceIp(UrlConfig.basesgUrl);
				webHelper.setModule("api/invoke?SID=BaseApi-App0305_GetNavigationConditions");
				webHelper.setMethod(WebHelper.WebMethod.POST);
				webHelper.setNeedSIDFlag(1);
				ArrayList<WebParam> postParams = new ArrayList<>();
				connWebService(new WebListAsset(StationSearchActivity.this, postParams, webHelper, 309));
			}
		}
	}
	public List<SearchConInfoHelperUser> parseNavigationConditions(String data,boolean isCache){
		List<SearchConInfoHelperUser> userSearchCons =null;
		BaseBean baseBean = TeldAppUtils.parseBaseBean(data);
		// The cache is written only for a state "1" reply with non-empty data, so a failed reply
		// never replaces cached preferences. Returns null for any other reply.
		if(TeldAppUtils.isEqual(baseBean.getState(), "1") && !TextUtils.isEmpty(baseBean.getData())){
			userSearchCons = JSONObject.parseArray(baseBean.getData(),SearchConInfoHelperUser.class);
			if(isCache) {
				PrefStore pfs = new PrefStore(this);
				pfs.putString("USESTATIONCON_NAVI_CON", data).commit();
			}
		}
		return userSearchCons;
	}
	public void startOneKeyNavigation() {
		this.teldBaseLayout.showLoadingText("正在导航");
		// Only fetches preferences when none are cached. The reply arrives asynchronously under
		// index 309, so this navigation still reads an empty cache and, for a logged-in user,
		// sends no distance or state filters.
		requestNavigationConditions();
		AMapLocation currentLocation = LocationHelper.getCurrentLocation(this);
		AppState.navigationMode = 3;
		if(LocationHelper.currentCity == null) {
			LocationHelper.matchCityInfo(this);
		}
		// A latitude within 0.5 degrees of zero is treated as having no fix, as is an unmatched
		// city. Either case ends the request here.
		if(LocationHelper.currentCity == null || Math.abs(currentLocation.getLatitude()) < 0.5
				) {
			TeldUtils.showToast(this,"一键导航失败",Toast.LENGTH_SHORT);
			return;
		}
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-App0304_SearchStation");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(2);
		HashMap<String,String> map = new HashMap<>();
		map.put("pageNum","1");
		// Only the single best station is needed. Page 1, one item per page, sort type 1.
		map.put("itemNumPerPage", "1");
		map.put("power","15-360");
		map.put("cityCode", LocationHelper.currentCity.getCityCode());
		//本地筛选
		if(AppState.userInfo!=null) {
			PrefStore pfs = new PrefStore(this);
			String naviFilter = pfs.getString("USESTATIONCON_NAVI_CON", "");
			List<SearchConInfoHelperUser> naviFilters =null;
			if(!TextUtils.isEmpty(naviFilter)) {
				try{
					naviFilters = parseNavigationConditions(naviFilter, false);
				}catch (Exception e){
				}
			}

			fillNavigationFilters(naviFilters, map);
		}else{

			map.put("locationFilterType","1");
			map.put("locationFilterValue", "10");
			map.put("stationType","2");
			map.put("stationState","1");
		}

		map.put("lng", "" +currentLocation.getLongitude());
		map.put("lat", "" + currentLocation.getLatitude());
		map.put("sortType", "1");
		map.put("coordinateType", "gaode");
		map.put("keyword", "");
		JSONObject object = new JSONObject();
		object.putAll(map);
		List<WebParam> postParams = new ArrayList<>();
		postParams.add(new WebParam("param",object.toJSONString()));
		connWebService(webHelper, postParams,54);
	}

	private void fillNavigationFilters(List<SearchConInfoHelperUser> naviFilters,HashMap<String, String> map) {
		if(naviFilters!=null){
			PrefStore pfs = new PrefStore(this);
			// A saved preference list replaces the default "15-360" power range with the stored
			// bounds. Each bound falls back separately to 15 or 360.
			String minPower = pfs.getString("MIN_POWER_NAVI_VALUE","15");
			String maxPower = pfs.getString("MAX_POWER_NAVI_VALUE","360");

			map.put("power",minPower + "-" + maxPower);
			// Each preference group becomes one request key named after its filterTypeName. Values
			// are comma-joined, skipping empty and "all", e.g. ["all","1","2"] gives "1,2". A
			// group whose values are all skipped adds no key, so the server default applies.
			for(int i = 0;i<naviFilters.size();i++){
				SearchConInfoHelperUser item = naviFilters.get(i);
				String value = "";
				for(int j= 0;j<item.getFilterItem().size();j++){
					// The distance group always uses only its first value, however many it holds.
					// It is rewritten once per item, and an empty first entry falls back to
					// "10000". An empty distance group never reaches this branch and leaves
					// locationFilterValue unset.
					if(TextUtils.equals(item.getFilterTypeName(),"distance")){
						//设置距离
						map.put("locationFilterType","1");
						if(item.getFilterItem().size()>0
								&& !TextUtils.isEmpty(item.getFilterItem().get(0))) {
							map.put("locationFilterValue", item.getFilterItem().get(0));
						}else{
							map.put("locationFilterValue", "10000");
						}
					}else{
						if(!TextUtils.isEmpty(item.getFilterItem().get(j))
								&& !TextUtils.equals(item.getFilterItem().get(j),"all")) {
							value += item.getFilterItem().get(j)+",";
						}
					}
				}
				if(!TextUtils.isEmpty(value) && value.length()>0) {
					value = value.substring(0,value.length()-1);
					map.put(item.getFilterTypeName(), value);
				}
			}
		}
	}

	private void handleStationResult(String backdata) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(backdata);
		if(TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			JSONObject data = JSONObject.parseObject(baseBean.getData());
			List<StationInfo> infos = JSONObject.parseArray(data.get("stations").toString(), StationInfo.class);
			if(infos !=null && infos.size() > 0){
				StationInfo stationInfo = infos.get(0);
				if(stationInfo != null && !TextUtils.isEmpty(stationInfo.getLat()) &&
						!TextUtils.isEmpty(stationInfo.getLng())) {
					LatLng latLng = stationInfo.getLatLng();
					// If this activity is no longer the front activity, the popup is skipped and
					// navigationMode is set to 1.
					if(!(TeldCarApplication.baseActionBarActivity instanceof StationSearchActivity)){
						AppState.navigationMode = 1;
					}else {
						HashMap<String,String> customMap2 = new HashMap<>();
						customMap2.put("navigationType","oneKey");
						EventTracker.trackEventWithParams(this, this.getString(R.string.id_navigation_conveniently),customMap2);
						// The label shows the station name followed by its fast and slow idle
						// terminal counts.
						naviMarkerHelper.show(this.teldBaseLayout, latLng,
								stationInfo.getName() + "（快充空闲"+stationInfo.getFastTerminalIdleNum()+"，慢充空闲"+stationInfo.getSlowTerminalIdleNum()+"）");
					}
				}else{
					//提示没有匹配条件的电站，重新设置
					showNoMatchDialog();
				}
			}else if(AppState.userInfo!=null){
				//提示没有匹配条件的电站，重新设置
				showNoMatchDialog();
			}else{
				//提示没有空闲的电站
				showNoIdleStationDialog();
			}
		}else{
			if(AppState.userInfo!=null){
				//提示没有匹配条件的电站，重新设置
				showNoMatchDialog();
			}else{
				//提示没有空闲的电站
				showNoIdleStationDialog();
			}
		}
	}

	private void showNoMatchDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("去设置", "取消");
		dialog.setDescription("没有找到满足您导航条件的电站");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
				// Mode 1 is set before leaving for login or settings. Cancel sets mode 2 instead.
				AppState.navigationMode = 1;
				if (AppState.userInfo == null) {
					startNextActivity(null, LoginActivity.class);
				} else {
					startNextActivity(null, SetNaviConActivity.class);
				}

			}

			@Override
			public void onCancel() {
				AppState.navigationMode = 2;
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void showNoIdleStationDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);

		// keyWordChanged and navigationMode 3 hold only while this dialog is up. Every exit path,
		// including a failing show(), resets them to false and 2.
		keyWordChanged = true;

		AppState.navigationMode = 3;
		dialog.setDescription("您附近十公里没有空闲的公共站");
		// Locked with a single confirm button, so there is no separate cancel choice.
		dialog.setLocked(true);
		dialog.lockWithConfirmText("确定");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
				keyWordChanged = false;
				AppState.navigationMode = 2;
				if (dialog.isLocked()) {
				}


			}

			@Override
			public void onCancel() {
				keyWordChanged = false;
				AppState.navigationMode = 2;
				dialog.dismiss();
			}
		});
		try {
			dialog.show();
		} catch (Exception e) {
			keyWordChanged = false;
			AppState.navigationMode = 2;
		}
	}

	@Override
	public void callAsynWebJsonBack(int index, String backdata) {
		switch (index) {
			case 35001:
				// Only raises a flag. The car list is applied later from it.
				carLoadPending = true;
				break;
			case 35002:
				try {
					//更新下数据
					String stationinfo = new PrefStore(this).getString("COLLECTION_STATION","");
					List<StationInfo> mstation = null;
					if(!TextUtils.isEmpty(stationinfo)){
						mstation =	JSONObject.parseArray(stationinfo,StationInfo.class);
					}

					// favoriteStations is cleared before the null check on mapFragment, so a
					// missing fragment throws here and is swallowed by the catch below.
					mapFragment.favoriteStations.clear();
					if(mstation!=null && mstation.size()>0){
						mapFragment.favoriteStations.addAll(mstation);
					}
					// Markers are redrawn only when the map is visible. needsRefresh lets a hidden
					// map catch up later.
					listFragment.adapter.notifyDataSetChanged();
					if(mapFragment!=null && !mapFragment.isHidden()){
						mapFragment.needsRefresh = true;
						mapFragment.refreshMarkers(true, false);
					}
				}catch (Throwable t){

				}

				break;

			case 35003:
				try{
					//下载完毕之后检查是否需要修改数据
					if(userSearchCon!=null && userSearchCon.getFilter()!=null && AppState.myCarList!=null
							&& AppState.myCarList.size()>0){
						for(int i = 0;i<userSearchCon.getFilter().size();i++){
							if(TextUtils.equals(userSearchCon.getFilter().get(i).getFilterTypeName(), "carTypeIDs")){
								List<String> carCodes = userSearchCon.getFilter().get(i).getFilterItem();
								for(int j = 0;j<AppState.myCarList.size();j++){
									AppState.myCarList.get(j).setSearchSelected(false);
									for(int z = 0;z<carCodes.size();z++){
										if(TextUtils.equals(carCodes.get(z), AppState.myCarList.get(j).getCarType())){
											AppState.myCarList.get(j).setSearchSelected(true);
											break;
										}
									}
								}
							}
						}
					}
					syncCarFilters();
					refreshFilterList();
				}catch (Throwable t){

				}

				break;
		}
	}

	/**
	 * Builds the location filter pair [locationFilterType, locationFilterValue]. Type "1" means a
	 * radius in km, "2" a list of business-district codes, "3" a list of county codes. Mode 3
	 * returns ["1", ""], with no radius value.
	 */
	public String[] getSearchParams(){
		String[] searchRanges = new String[2];

		if (searchMode == 3) {
			searchRanges[0] = "1";
			searchRanges[1] = "";
		} else {

			String selectedRange = distanceSeekBar.getEndWay().replace("km","");
			// When persistRange is set, the seek bar value is shown and saved under the current
			// mode's key. Otherwise the last saved value for that mode is reloaded, defaulting to
			// "10km". A searchMode outside 0-2 keeps the seek bar value and saves nothing.
			if(persistRange){
				switch (searchMode) {
					case 0:
						rangeText.setText("距您" + selectedRange + "km");
						new PrefStore(this).putString("STATIONSEARCH_MODE0",distanceSeekBar.getEndWay()).commit();
						break;
					case 1:
						rangeText.setText("距市中心" + selectedRange + "km");
						new PrefStore(this).putString("STATIONSEARCH_MODE1",distanceSeekBar.getEndWay()).commit();
						break;
					case 2:
						rangeText.setText("距目的地" + selectedRange + "km");
						new PrefStore(this).putString("STATIONSEARCH_MODE2",distanceSeekBar.getEndWay()).commit();
						break;
				}
			}else{
				switch (searchMode) {
					case 0:
						selectedRange=new PrefStore(this).getString("STATIONSEARCH_MODE0","10km");
						break;
					case 1:
						selectedRange=new PrefStore(this).getString("STATIONSEARCH_MODE1","10km");
						break;
					case 2:
						selectedRange=new PrefStore(this).getString("STATIONSEARCH_MODE2","10km");
						break;
				}
			}

			if (searchMode == 1) {
				searchRanges[0] = "";
				String cityNames ="";
				String cityValues = "";
				// Selected business districts win over counties. Codes and names are comma-joined
				// in adapter order, e.g. codes A, B give "A,B", and the method returns at once, so
				// counties are never read.
				for (int i = 0; i < stationAdapter.primaryItems.size(); i++) {
					if (stationAdapter.primaryItems.get(i).isSelectedFlag()) {
						if(TextUtils.isEmpty(cityValues)) {
							cityValues = stationAdapter.primaryItems.get(i).getItemCode();
							cityNames = stationAdapter.primaryItems.get(i).getItemName();
						}else{
							cityValues +=(","+stationAdapter.primaryItems.get(i).getItemCode());
							cityNames +=(","+stationAdapter.primaryItems.get(i).getItemName());
						}
					}
				}
				if(!TextUtils.isEmpty(cityValues)){
					searchRanges[0] = "2";
					searchRanges[1] = cityValues;
					rangeText.setText(cityNames);
					return searchRanges;
				}else{
					String distinctNames ="";
					String distinctValues = "";
					for(int i = 0;i<stationAdapter.secondaryItems.size();i++){
						if(stationAdapter.secondaryItems.get(i).isSelectedFlag()){
							if(TextUtils.isEmpty(distinctValues)) {
								distinctValues = stationAdapter.secondaryItems.get(i).getItemCode();
								distinctNames = stationAdapter.secondaryItems.get(i).getItemName();
							}else{
								distinctValues +=(","+stationAdapter.secondaryItems.get(i).getItemCode());
								distinctNames +=(","+stationAdapter.secondaryItems.get(i).getItemName());
							}
						}
					}
					if(!TextUtils.isEmpty(distinctValues)){
						searchRanges[0] = "3";
						searchRanges[1] = distinctValues;
						rangeText.setText(distinctNames);
						return searchRanges;
					}else{
						searchRanges[0] = "1";
						searchRanges[1] = selectedRange.replace("km", "");
					}
				}
			} else {
				searchRanges[0] = "1";
				searchRanges[1] = selectedRange.replace("km", "");
			}
		}
		return searchRanges;
	}

}
