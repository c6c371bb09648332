package com.zenvonex.teld.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchActivity;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.SearchConInfoHelper;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.bean.StationInfoHelper;
import com.zenvonex.teld.app.bean.StoreFilterHelper2;
import com.zenvonex.teld.app.fragment.StationSearchListFragment;
import com.zenvonex.teld.app.fragment.StationSearchMapFragment;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.TeldSeekBar;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.util.HashMap;
import java.util.List;

public class StationSearchActivity extends ActionBarActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

	public double latitude=0.0, longitude=0.0;
	public String endAddress;
	public String keyWord="", areaName="";
	public boolean mapMode=false;
	public int searchMode;//0：附近  1：城市
	public boolean cityChanged, distanceChosen;
	private StationSearchMapFragment mapFragment;
	public StationSearchListFragment listFragment;
	public StationInfoHelper stationInfoHelper;//数据源的描述对象

	private View searchIconView, cityPopLayout, dropdownPanel, filterView2;
	public View helperPanel, sortPanel, cityPanel, cityHeaderView;
	public View bottomView;
	public TextView areaText, distanceText;
	private ImageView arrowIcon1, arrowIcon2, arrowIcon3;
	public Button searchButton;
	public TeldSeekBar distanceSeekBar;
	public SearchConInfoHelper filterHelperP, carTypeHelper, auxiliaryHelper;
	final String[] sortItems;
	public StoreFilterHelper2 storeFilter;
	public CarTypeModel selectedCarType;//临时指定的车型

	public CityInfo currentCity;
	private boolean loadingFlag, carLoadPending, animating, bar4Enabled, carListRequested;
	public boolean needRefresh;
	private long carTypeLoadTime;//用于统计点击地图的时间差，-2表示已统计过
	public GeocodeSearch geocodeSearch;
	final Handler uiHandler;

	private void initNetworkFailureView() {
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(-1, -1);
		layoutParams.topMargin=TeldUtils.dp2px(94.0F); layoutParams.bottomMargin=0; layoutParams.leftMargin=0; layoutParams.rightMargin=0;
		teldBaseLayout.addView(teldBaseLayout.getMoreFailureLayout(), layoutParams);
		Button failurebtn_reloab=(Button)teldBaseLayout.getMoreFailureLayout().findViewById(R.id.layout_failurebtn);
		TeldAppUtils.setRetryButton(this, failurebtn_reloab);
		failurebtn_reloab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TeldUtils.isNetworkConnected(StationSearchActivity.this)) {
					TeldUtils.showToast(StationSearchActivity.this, "网络在开小差，检查后再试吧", 0); return;
				}

				teldBaseLayout.removeView(teldBaseLayout.getMoreFailureLayout());
				setAnimLoadingFlag(true); setAnimProsgressFlag(false);
				teldBaseLayout.showLoading();
				cityChanged=true; loadStationConditions();
				// The user's conditions are reloaded only when logged in and car loading is
				// complete.
				if(AppState.userInfo!=null && !carLoadPending) loadUserStationConditions(11);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		//下拉面板未被任何Tab占用时将其隐藏
		if (!loadingFlag && !isAnyTabSelected() && dropdownPanel != null && dropdownPanel.getVisibility() != View.GONE && dropdownPanel.getVisibility() != View.INVISIBLE)
			dropdownPanel.setVisibility(View.GONE);

		AppState.navigationMode = 2;

		//已登录但还没有车辆列表时请求车辆
		if (AppState.myCarList==null && AppState.userInfo!=null) {carListRequested=true;loadCarCertification(56);}
		else if (AppState.userInfo!=null && !carListRequested) carListRequested=true;
		else syncCarFilters();

		skinConfig();

		// Any failure while restoring results from the station detail screen is ignored, so
		// onResume always finishes.
		try {//尝试获取缓存中站点详情界面返回的结果
			restorePlantStationDetail();
		}catch (Throwable e){}
	}

	//处理 站点详情界面 返回的结果信息
	private void restorePlantStationDetail() {
		//没有站点信息时跳过此方法
		if (stationInfoHelper==null || stationInfoHelper.getStations()==null || stationInfoHelper.getStations().size()<=0) return;
		PrefStore prefStore=new PrefStore(this);
		String stationid=prefStore.getString("PlantStationDetail_Id", "");
		// With no stored station id there is nothing to restore, and the stored keys are left as
		// they are.
		if (TextUtils.isEmpty(stationid)) return;

		// The favorites list is changed only while station data is loaded; colFlag false removes
		// the station from favorites, and true adds the matching station below.
		boolean colFlag=prefStore.getBoolean("PlantStationDetail_ColFlag", false);
		//从收藏站点列表移除与此同id的站点
		if (!colFlag) {
			try {
				for (int cont = 0; cont < mapFragment.favoriteStations.size(); cont++) {
					if (TextUtils.equals(mapFragment.favoriteStations.get(cont).getId(), stationid)) {
						mapFragment.favoriteStations.remove(cont); break;
					}
				}
			}catch (Exception e) {}
		}

		//更新同id站点的内容
		for (int i=0; i<stationInfoHelper.getStations().size(); i++) {
			StationInfo stationInfo=(StationInfo) stationInfoHelper.getStations().get(i);
			if (TextUtils.equals(stationInfo.getId(), stationid)) {
				try {//若加入到收藏列表
					if (colFlag && TextUtils.equals(stationInfo.getId(), stationid)) mapFragment.favoriteStations.add(stationInfo);
				}catch (Exception e) {}

				stationInfo.setStationState(prefStore.getString("PlantStationDetail_State", ""));
				stationInfo.setSlowTerminalIdleNum(prefStore.getString("PlantStationDetail_Slow", "0"));
				stationInfo.setFastTerminalIdleNum(prefStore.getString("PlantStationDetail_Fast", "0"));
				stationInfo.setUsingTerminalNum(prefStore.getString("PlantStationDetail_Using", "0"));
				stationInfo.setOutNetworkTerminalNum(prefStore.getString("PlantStationDetail_OutNetwork", "0"));
				if (listFragment!=null && listFragment.adapter!=null) listFragment.adapter.notifyDataSetChanged();
				if (mapFragment!=null && !mapFragment.isHidden()) {mapFragment.needsRefresh=true; mapFragment.refreshMarkers(true, false);}
				break;
			}
		}
		// The stored keys are removed in every case where an id was found, so each result is
		// applied only once.
		prefStore.remove("PlantStationDetail_Id").remove("PlantStationDetail_ColFlag")
				.remove("PlantStationDetail_State").remove("PlantStationDetail_Using")
				.remove("PlantStationDetail_Slow").remove("PlantStationDetail_Fast")
				.remove("PlantStationDetail_OutNetwork").commit();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.popbg: {//点击遮罩
				if(loadingFlag) {
					if(!animating) {
						animating=true; searchIconView.setSelected(false); slideView(cityPopLayout, false, 250);
						if(dropdownPanel.getVisibility()==View.VISIBLE) fadeView(dropdownPanel, 1, 0);
						// The 550 ms delay outlasts the 250 ms slide, so loadingFlag and animating
						// are reset only after the panel has closed.
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {loadingFlag=false; animating=false;}
						}, 550);
					}
				}
				else applyMenuSelection(true, true);
			}break;
			case R.id.topbar_searchtxt: case R.id.searchtop_img0: {//展开或收起城市面板
				// Taps are ignored while the panel is animating, so a second slide cannot start
				// before the first one ends.
				if(animating) return;

				if(loadingFlag) {
					animating=true; searchIconView.setSelected(false); slideView(cityPopLayout, false, 250);
					if(dropdownPanel.getVisibility()==View.VISIBLE) fadeView(dropdownPanel, 1, 0);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {loadingFlag=false; animating=false;}
					}, 550);
				}
				else {
					applyMenuSelection(false, true);

					if(dropdownPanel.getVisibility()!=View.VISIBLE) fadeView(dropdownPanel, 0, 1);
					searchIconView.setSelected(true); loadingFlag=true;animating=true;
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {animating=false;}
					}, 550);
					slideView(cityPopLayout, true, 250);
				}
			}break;
			case R.id.topbar_rightbtn: {//地图与列表切换
				cityPopLayout.clearAnimation(); cityPopLayout.setVisibility(View.GONE);
				loadingFlag=false;animating=false;
				searchIconView.setSelected(false);
				if(isAnyTabSelected()) applyMenuSelection(false, true);
				dropdownPanel.setVisibility(View.GONE);

				mapMode=!mapMode;
				// The map/list choice is saved so the next visit opens in the same mode.
				new PrefStore(this).putBoolean("StationSearch_MapFlag", mapMode).commit();
				switchMapList();
			}break;
			case R.id.topbar_leftbtn:
				onBackPressed();break;
			case R.id.search_tag1Layout: {//以当前定位重新搜索附近
				if(loadingFlag && !animating) {
					animating=true; searchIconView.setSelected(false); slideView(cityPopLayout, false, 250);
					if(dropdownPanel.getVisibility()==View.VISIBLE) fadeView(dropdownPanel, 1, 0);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {loadingFlag=false; animating=false;}
					}, 550);
				}

				AMapLocation amapLocation= LocationHelper.getCurrentLocation((Context) this);
				// A coordinate above 0.01 in either axis counts as a real fix; a 0,0 location
				// falls back to the location dialog.
				if(amapLocation.getLatitude()>0.01f || amapLocation.getLongitude()>0.01f) resetToNearby();
				else showLocationDialog();
			}break;
			case R.id.search_tag2Layout: {//选择城市
				if(loadingFlag && !animating) {
					animating=true; searchIconView.setSelected(false); slideView(cityPopLayout, false, 250);
					if(dropdownPanel.getVisibility()==View.VISIBLE) fadeView(dropdownPanel, 1, 0);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {loadingFlag=false; animating=false;}
					}, 550);
				}
				// The city picker opens 300 ms later, so it starts after the panel has begun
				// closing.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Bundle bundle=new Bundle();
						bundle.putBoolean("cityForResFlag", true);
						// The current city is passed only in city mode (searchMode 1), so the
						// picker can show it as selected.
						if(searchMode == 1) bundle.putSerializable("curSelCityInfo", currentCity);
						startNextActivityForResult(bundle, ChoiceCityActivity.class, 101);
					}
				}, 300);
			}break;
			case R.id.topbar_searchbtn: {//复位面板后继续执行关键词搜索
				cityPopLayout.clearAnimation(); cityPopLayout.setVisibility(View.GONE);
				loadingFlag=false;animating=false;
				searchIconView.setSelected(false);
				applyMenuSelection(false, true);
			}
			// Deliberate fall-through: after the panels are reset above, the search-button click
			// continues into the keyword search below.
			case R.id.search_tag3Layout: {//根据关键词搜索
				if(loadingFlag && !animating) {
					animating=true; searchIconView.setSelected(false); slideView(cityPopLayout, false, 250);
					if(dropdownPanel.getVisibility()==View.VISIBLE) fadeView(dropdownPanel, 1, 0);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {loadingFlag=false; animating=false;}
					}, 550);
				}
				Bundle bundle=new Bundle();
				if(!TextUtils.isEmpty(keyWord)) bundle.putString("wordValue", keyWord);
				else if(!TextUtils.isEmpty(areaName) && !TextUtils.equals("%(~~)%", areaName)) bundle.putString("wordValue", areaName);
				else bundle.putString("wordValue", "");
				startNextActivityForResult(bundle, KeyWordSearchActivity.class, 102);
			}break;
			case R.id.searchtop_bar1: {//距离
				if(arrowIcon1.isSelected()) {applyMenuSelection(true, true); return;}

				// An already-chosen distance comes from the seek bar; otherwise the stored default
				// for the current search mode is used, falling back to "10km".
				if(distanceChosen) endAddress=distanceSeekBar.getEndWay();
				else if(searchMode==0) endAddress=new PrefStore(this).getString("STATIONSEARCH_MODE0", "10km");
				else if(searchMode==1) endAddress=new PrefStore(this).getString("STATIONSEARCH_MODE1", "10km");
				else if(searchMode==2) endAddress=new PrefStore(this).getString("STATIONSEARCH_MODE2", "10km");
				distanceChosen=true;
				selectTab(0);
			} break;
			case R.id.searchtop_bar3: {//排序
				if(arrowIcon2.isSelected()) {applyMenuSelection(true, true); return;}
				selectTab(2);
			} break;
			case R.id.searchtop_bar4: {//条件筛选
				// While logged in, the filter tab opens only after carLoadPending is set; the tap
				// is ignored before that.
				if (AppState.userInfo!=null && !carLoadPending) return;
				// bar4Enabled debounces taps: it is cleared on a tap and re-enabled after 500 ms.
				if (!bar4Enabled) return; else bar4Enabled=false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						bar4Enabled=true;
					}
				}, 500);

				if(arrowIcon3.isSelected()) {applyMenuSelection(true, true); return;}
				selectTab(3);
			}break;
		}
	}

	//以当前定位为基准重置搜索条件并重新搜索附近
	public void resetToNearby() {
		AMapLocation amapLocation= LocationHelper.getCurrentLocation((Context) this);
		findViewById(R.id.search_tag1Layout).setVisibility(View.GONE);
		this.keyWord=""; this.areaName=""; searchButton.setText(""); searchMode=0; areaText.setText("附近");
		updateRangeText(); if(distanceText!=null) distanceText.setText("距离我");
		if(mapFragment!=null) mapFragment.clearLongPressMarker();
		refreshSortItems();
		cityHeaderView.setVisibility(View.VISIBLE);bottomView.setVisibility(View.GONE);filterView2.setVisibility(View.VISIBLE);
		filterView2.findViewById(R.id.seekbar_okbtn_sepline).setVisibility(View.VISIBLE);
		filterView2.findViewById(R.id.seekbar_okbtn).setVisibility(View.VISIBLE);
		this.latitude=amapLocation.getLatitude(); this.longitude=amapLocation.getLongitude();
		//定位城市与当前城市一致时直接请求；否则更换城市后重新加载
		if(currentCity!=null && LocationHelper.currentCity!=null && TextUtils.equals(currentCity.getCityCode(), LocationHelper.currentCity.getCityCode())) {
			this.needRefresh=true; StationSearchActivity.this.searchStations(false, !mapMode, false, 50);
		}
		else {currentCity=LocationHelper.currentCity; cityChanged=true; loadStationConditions();}
	}

	private void switchMapList() {
		if(mapMode) {
			getSupportFragmentManager().beginTransaction().show(mapFragment).hide(listFragment).commitAllowingStateLoss();
			((Button) findViewById(R.id.topbar_rightbtn)).setText("列表");
			findViewById(R.id.searchtop_bar3_line).setVisibility(View.GONE);
			findViewById(R.id.searchtop_bar3).setVisibility(View.GONE);//地图模式下不显示排序
		}
		else {
			// -1 and -2 are sentinels: -2 means the map-click timing was already reported, so it
			// is sent at most once per load time; anything else is a timestamp in milliseconds.
			if(carTypeLoadTime!=-1 && carTypeLoadTime!=-2) {
				// Elapsed whole seconds since the car types loaded, bucketed below: for example 7
				// seconds reports "10s内", and 25 seconds reports "20s以后".
				int timeing=(int)((System.currentTimeMillis()-carTypeLoadTime)/1000);carTypeLoadTime=-2;
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("timeDifferenceForClickMap", timeing<=5?"5s内":timeing<=10?"10s内":timeing<=20?"20s内":"20s以后");
				params.put("isDirectlyClickMap", "no");
				EventTracker.trackEventWithParams(this, getString(R.string.id_stationSets_clickMap), params);
			} else {
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("timeDifferenceForClickMap", "5s内");
				params.put("isDirectlyClickMap", "yes");
				EventTracker.trackEventWithParams(this, getString(R.string.id_stationSets_clickMap), params);
			}

			getSupportFragmentManager().beginTransaction().hide(mapFragment).show(listFragment).commitAllowingStateLoss();
			((Button) findViewById(R.id.topbar_rightbtn)).setText("地图");
			findViewById(R.id.searchtop_bar3_line).setVisibility(View.VISIBLE);
			findViewById(R.id.searchtop_bar3).setVisibility(View.VISIBLE);
		}
	}

	//根据myCarList重建车型筛选项
	public void syncCarFilters() {
		boolean flag; int i, j;
		List<ScreeningMode2> carFilters=carTypeHelper.getFilterItem();
		//将筛选项的选定状态保存到myCarList中
		if(AppState.myCarList!=null) for (i = 0; i < AppState.myCarList.size(); i++) for (j = 0; j < carFilters.size(); j++) if(TextUtils.equals(AppState.myCarList.get(i).getCarType(), carFilters.get(j).getItemCode())) {
			AppState.myCarList.get(i).setSearchSelected(carFilters.get(j).isSelectedFlag());
			break;
		}

		carFilters.clear();
		if(AppState.myCarList!=null){
			String carTypeCode="";
			for (i = 0; i < AppState.myCarList.size(); i++) {
				// flag is set when this car type already has a filter item, so duplicate car types
				// produce one item, but every car still adds its code to carTypeCode.
				for (j = 0, flag=false; j < carFilters.size(); j++) if(TextUtils.equals(AppState.myCarList.get(i).getCarType(), carFilters.get(j).getItemCode())) {flag=true; break;}
				MyCarListModel myCarModel = AppState.myCarList.get(i);
				//收集需要查询的车型码
				if(!myCarModel.isCarPowAsFlag())
				{
					// Builds a comma-separated list of car types that lack power data, for example
					// "A,B"; an empty list skips loadCarInfo.
					if(TextUtils.isEmpty(carTypeCode)) carTypeCode = carTypeCode + myCarModel.getCarType();
					else carTypeCode = carTypeCode + "," + myCarModel.getCarType();
				}
				if(flag) continue;//避免重复添加
				carFilters.add(new ScreeningMode2(myCarModel.getCarType(), myCarModel.getBrandName()+myCarModel.getCarTypeName(), myCarModel.isSearchSelected()));
			}
			if(!TextUtils.isEmpty(carTypeCode))
				loadCarInfo(carTypeCode, 58);
		}
		// The list is never left empty: the placeholder is "%%" when logged out and "**" when
		// logged in without cars.
		if(carFilters.size() <= 0) if(AppState.userInfo==null) carFilters.add(new ScreeningMode2("%%", "登录查看我的爱车", false)); else carFilters.add(new ScreeningMode2("**", "点我绑定爱车", false));
		// The temporary car type always comes last, marked by ExtraHelperFlag; saveFilterSelection
		// relies on that flag to tell it apart from the user's own cars.
		if(selectedCarType==null) carFilters.add(new ScreeningMode2("~~", "临时指定车型", false));
		else {carFilters.add(new ScreeningMode2(selectedCarType.getTypeId(), "临时车型:"+selectedCarType.getTitle()+selectedCarType.getTypeName(), selectedCarType.isSearchSelected())); carFilters.get(carFilters.size()-1).setExtraHelperFlag(true);}
		carTypeHelper.setFilterItem(carFilters);
		if (carTypeHelper.getSearch4ItemAdapter()!=null) carTypeHelper.getSearch4ItemAdapter().notifyDataSetChanged();
	}

	public void saveFilterSelection() {//将carTypeHelper已选定的数据更新到myCarList或selectedCarType中
		if(carTypeHelper!=null && carTypeHelper.getFilterItem()!=null) for(int i=0; i<carTypeHelper.getFilterItem().size(); i++) {
			ScreeningMode2 screeningMode2=(ScreeningMode2) carTypeHelper.getFilterItem().get(i);
			// Items flagged as extra write their selection to selectedCarType; syncCarFilters sets
			// the flag only when selectedCarType is non-null.
			if (screeningMode2.isExtraHelperFlag()) selectedCarType.setSearchSelected(screeningMode2.isSelectedFlag());
			else if(AppState.myCarList!=null) for(int j=0; j<AppState.myCarList.size(); j++) if(TextUtils.equals(screeningMode2.getItemCode(), AppState.myCarList.get(j).getCarType()))
				AppState.myCarList.get(j).setSearchSelected(screeningMode2.isSelectedFlag());
		}
	}

	/**
	 * With clearFlag true, every item is cleared first and only matches from the selected cars are
	 * set again; with false, earlier selections are kept and matches are only added.
	 */
	public void applyFilterSelection(boolean clearFlag) {//将myCarList或selectedCarType已选定的数据同步到filterHelperP和auxiliaryHelper
		if(auxiliaryHelper!=null && filterHelperP!=null) {
			// An auxiliary item becomes selected if any search-selected car, or the selected
			// temporary car type, has the same power auxiliary code.
			for (int i = 0; i < auxiliaryHelper.getFilterItem().size(); i++) {
				ScreeningMode2 screeningMode2 = (ScreeningMode2) auxiliaryHelper.getFilterItem().get(i);
				if (clearFlag) screeningMode2.setSelectedFlag(false);
				if (AppState.myCarList != null) for (int j = 0; j < AppState.myCarList.size(); j++) {
					if (AppState.myCarList.get(j).isSearchSelected() && AppState.myCarList.get(j).getCarPowerAsset() != null && TextUtils.equals(AppState.myCarList.get(j).getCarPowerAsset().getPowerAuxiliaryCode(), screeningMode2.getItemCode())) {
						screeningMode2.setSelectedFlag(true);
						break;
					}
				}
				if (selectedCarType != null && selectedCarType.getCarPowerAsset() != null && selectedCarType.isSearchSelected()) {
					if (TextUtils.equals(selectedCarType.getCarPowerAsset().getPowerAuxiliaryCode(), screeningMode2.getItemCode()))
						screeningMode2.setSelectedFlag(true);
				}
			}

			//电压等级
			for (int i = 0; i < filterHelperP.getFilterItem().size(); i++) {
				ScreeningMode2 screeningMode2 = (ScreeningMode2) filterHelperP.getFilterItem().get(i);
				if (clearFlag) screeningMode2.setSelectedFlag(false);
				if (AppState.myCarList != null) for (int j = 0; j < AppState.myCarList.size(); j++) {
					if (AppState.myCarList.get(j).isSearchSelected() && AppState.myCarList.get(j).getCarPowerAsset() != null && TextUtils.equals(AppState.myCarList.get(j).getCarPowerAsset().getVoltageCode(), screeningMode2.getItemCode())) {
						screeningMode2.setSelectedFlag(true);
						break;
					}
				}
				if (selectedCarType != null && selectedCarType.getCarPowerAsset() != null && selectedCarType.isSearchSelected()) {
					if (selectedCarType.getCarPowerAsset() != null)
						if (TextUtils.equals(selectedCarType.getCarPowerAsset().getVoltageCode(), screeningMode2.getItemCode()))
							screeningMode2.setSelectedFlag(true);
				}
			}
			try {
				if (auxiliaryHelper.getSearch4ItemAdapter() != null)
					auxiliaryHelper.getSearch4ItemAdapter().notifyDataSetChanged();
				if (filterHelperP.getSearch4ItemAdapter() != null)
					filterHelperP.getSearch4ItemAdapter().notifyDataSetChanged();
			} catch (Throwable e){}
		}
	}

}
