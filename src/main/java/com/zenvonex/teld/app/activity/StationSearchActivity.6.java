package com.zenvonex.teld.app.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ClearFilterAdapter;
import com.zenvonex.teld.app.adapter.StationLeftPopAdapter;
import com.zenvonex.teld.app.adapter.StationScreenAdapter;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.SearchConActivityItem;
import com.zenvonex.teld.app.bean.SearchConInfo;
import com.zenvonex.teld.app.bean.SearchConInfoHelper;
import com.zenvonex.teld.app.bean.SearchConTagItem;
import com.zenvonex.teld.app.bean.StationInfoHelper;
import com.zenvonex.teld.app.bean.StoreFilterHelper2;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.widget.SearchConHelperView;
import com.zenvonex.teld.app.widget.SearchTopTagView;
import com.zenvonex.teld.app.widget.TeldSeekBar;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StationSearchActivity extends ActionBarActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

	final Handler uiHandler;

	public CityInfo currentCity;
	public boolean statusFlag;
	public double latitude = 0.0;
	//地址解析
	public GeocodeSearch geocodeSearch;

	public boolean mapMode = false;

	public int searchMode;//0:我的周边，1:热点周边,2:目的地周边
	private String sortType = "1";//排序方式，列表位置加1

	//控件
	private TextView rangeText;
	private TextView sortText;
	public View sortPanel;
	public Button searchButton;
	public RelativeLayout filterLayout;
	public SearchConHelperView searchConView;
	private View filterView2;
	public View helperPanel;
	private Button filterButton1;
	private Button filterButton2;
	private Button filterButton3;
	//排序弹出框
	final String[] sortItems;
	StationLeftPopAdapter sortAdapter;
	public StationScreenAdapter stationAdapter;
	public View cityHeaderView;
	public TeldSeekBar distanceSeekBar;
	public TextView distanceText;
	public View bottomView;
	public ImageView hotShopPoint;
	public ImageView endMarker;
	public SearchConInfoHelper carTypeHelper;
	//筛选条件专用
	private ClearFilterAdapter tagAdapter;
	public StoreFilterHelper2 storeFilter;
	public StationInfoHelper stationInfoHelper;
	public List<ScreeningMode2> screeningModes;
	public SearchConInfo searchConInfo;
	//是否需要刷新
	public boolean needRefresh;
	//选择的汽车类型
	public CarTypeModel selectedCarType;

	private LinearLayout tagContainer;//标签容器

	public void initDistancePopup(){
		cityHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_searchstation_popmid, null);
		cityHeaderView.findViewById(R.id.postion_relativelayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
		distanceSeekBar = (TeldSeekBar) cityHeaderView.findViewById(R.id.stationsearch_seekbar);
		distanceSeekBar.setListener(new TeldSeekBar.OnWayChangeListener() {
			@Override
			public void onWayChanged(String waypoint, String distance) {
				//自定范围更新热点或者目的地图标
				if(searchMode==1 && !TextUtils.equals(distance,"200km")) {
					//热点的
					for (int index = 0; index < stationAdapter.primaryItems.size(); index++) {
						stationAdapter.primaryItems.get(index).setSelectedFlag(false);
					}
					//目的地的
					for (int index = 0; index < stationAdapter.secondaryItems.size(); index++) {
						stationAdapter.secondaryItems.get(index).setSelectedFlag(false);
					}
					//更新
					if(endMarker!=null && hotShopPoint!=null){
						endMarker.setVisibility(View.GONE);
						hotShopPoint.setVisibility(View.GONE);
					}
					stationAdapter.notifyDataSetChanged();
				}
			}
		});
		distanceText = (TextView) cityHeaderView.findViewById(R.id.stationsearch_seekbartitle);
		switch (searchMode) {
			case 0:
				distanceText.setText("距离我");
				break;
			case 1:
				distanceText.setText("距离" + currentCity.getCityName() + "市中心");
				break;
			case 2:
				distanceText.setText("距离目的地");
				break;
		}
		bottomView = cityHeaderView.findViewById(R.id.stationsearch_seekbarconlayout);
		//修改范围
		ArrayList<String> wayPoints = new ArrayList<String>();
		wayPoints.add("1km");
		wayPoints.add("5km");
		wayPoints.add("10km");
		wayPoints.add("20km");
		wayPoints.add("50km");
		wayPoints.add("100km");
		wayPoints.add("200km");
		String endWayPoint = "10km";
		switch (searchMode){
			case 0:
				// Each search mode keeps its last range under its own preference key, with "10km"
				// as the default, so the three modes do not share one saved range.
				endWayPoint = new PrefStore(this).getString("STATIONSEARCH_MODE0", "10km");
				rangeText.setText("距您" + endWayPoint);
				break;
			case 1:
				endWayPoint = new PrefStore(this).getString("STATIONSEARCH_MODE1", "10km");
				rangeText.setText("距市中心" + endWayPoint);
				break;
			case 2:
				endWayPoint = new PrefStore(this).getString("STATIONSEARCH_MODE2", "10km");
				rangeText.setText("距目的地" + endWayPoint);
				break;
		}
		// The saved end point should be one of the waypoint strings above; the seek bar gets it as
		// text, not as an index.
		distanceSeekBar.setWayPoints(wayPoints, endWayPoint);
		//热点or目的地周边
		final Button hotShopButton = (Button) cityHeaderView.findViewById(R.id.postion_hot_shop);
		hotShopPoint = (ImageView) cityHeaderView.findViewById(R.id.postion_hot_shop_point);
		final Button regionButton = (Button) cityHeaderView.findViewById(R.id.postion_administrative_region);
		endMarker = (ImageView) cityHeaderView.findViewById(R.id.postion_administrative_region_point);
		ListView listView = (ListView) cityHeaderView.findViewById(R.id.postion_list);
		Button cancelButton = (Button) cityHeaderView.findViewById(R.id.postion_cancel);
		filterButton1 = (Button) cityHeaderView.findViewById(R.id.seekbar_okbtn);
		filterView2 = cityHeaderView.findViewById(R.id.seekbar_okbtnconlayout);
		filterButton2 = (Button) cityHeaderView.findViewById(R.id.postion_ok);
		switch (AppState.skinType) {
			case 1:
				filterButton1.setBackgroundResource(R.drawable.skin1_button_standard_selector);
				filterButton2.setBackgroundResource(R.drawable.skin1_button_standard_selector);
				hotShopPoint.setBackgroundResource(R.drawable.skin1_point);
				endMarker.setBackgroundResource(R.drawable.skin1_point);
				break;
			case 2:
				filterButton1.setBackgroundResource(R.drawable.skin2_button_standard_selector);
				filterButton2.setBackgroundResource(R.drawable.skin2_button_standard_selector);
				hotShopPoint.setBackgroundResource(R.drawable.skin2_point);
				endMarker.setBackgroundResource(R.drawable.skin2_point);
				break;
		}
		listView.setAdapter(stationAdapter);
		// updatePositionButtons may throw while the popup is still being built; the exception is
		// swallowed so the popup still opens.
		try {
			updatePositionButtons(true);
		} catch (Exception ex) {
		}
		hotShopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hotShopButton.setEnabled(false);
				regionButton.setEnabled(true);
				hotShopButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_light));
				regionButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_deep));
				stationAdapter.listType = 1;
				// Switching list type resets selectionMode to -2 before the redraw, so no
				// highlight from the other list carries over.
				stationAdapter.selectionMode = -2;
				stationAdapter.notifyDataSetChanged();
			}
		});
		regionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hotShopButton.setEnabled(true);
				regionButton.setEnabled(false);
				hotShopButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_deep));
				regionButton.setBackgroundColor(getResources().getColor(R.color.pop_bgcolor_light));
				stationAdapter.listType = 2;
				stationAdapter.selectionMode = -2;
				stationAdapter.notifyDataSetChanged();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				//有选中项时拖动条范围变大
				boolean hasSelected = false;
				switch (stationAdapter.listType) {
					case 1:
						// The other selections of this list type are cleared before the tapped row
						// is toggled, so at most the tapped row stays selected.
						stationAdapter.updateSelection(1, false);
						hotShopPoint.setVisibility(View.GONE);
						endMarker.setVisibility(View.GONE);
						stationAdapter.primaryItems.get(position).setSelectedFlag(!stationAdapter.primaryItems.get(position).isSelectedFlag());
						for (int index = 0; index < stationAdapter.primaryItems.size(); index++) {
							if (stationAdapter.primaryItems.get(index).isSelectedFlag()) {
								hasSelected = true;
								break;
							}
						}
						if (hasSelected) {
							hotShopPoint.setVisibility(View.VISIBLE);
							// With a hot spot or destination picked, the range jumps to "200km" so
							// stations around that point fall inside the search.
							distanceSeekBar.setEndWayPoint("200km");
						}
						break;
					case 2:
						stationAdapter.updateSelection(2, false);
						hotShopPoint.setVisibility(View.GONE);
						endMarker.setVisibility(View.GONE);
						stationAdapter.secondaryItems.get(position).setSelectedFlag(!stationAdapter.secondaryItems.get(position).isSelectedFlag());
						for (int index = 0; index < stationAdapter.secondaryItems.size(); index++) {
							if (stationAdapter.secondaryItems.get(index).isSelectedFlag()) {
								hasSelected = true;
								break;
							}
						}
						if (hasSelected) {
							endMarker.setVisibility(View.VISIBLE);
							distanceSeekBar.setEndWayPoint("200km");
						}
						break;
				}
				stationAdapter.notifyDataSetChanged();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearSelectedFilters(0);
				stationAdapter.notifyDataSetChanged();
                endMarker.setVisibility(View.GONE);
                hotShopPoint.setVisibility(View.GONE);
			}
		});
		filterButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// savedListType is reset to -1 here only; the seek-bar confirm button leaves it as
				// it was.
				stationAdapter.savedListType = -1;
                needRefresh=true;
				searchStations(false, true, true, 50);
				applyMenuSelection(true, false);
			}
		});
		filterButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                needRefresh=true;
				searchStations(false, true, true, 50);
				applyMenuSelection(true, false);
			}
		});
		// Hot-spot mode shows the bottom panel and hides the seek-bar confirm button; the other
		// modes do the reverse.
		if (searchMode == 1) {
			bottomView.setVisibility(View.VISIBLE);
			filterButton1.setVisibility(View.GONE);
			filterView2.setVisibility(View.GONE);
            filterView2.findViewById(R.id.seekbar_okbtn_sepline).setVisibility(View.GONE);
            filterView2.findViewById(R.id.seekbar_okbtn).setVisibility(View.GONE);
		} else {
			filterButton1.setVisibility(View.VISIBLE);
			filterView2.setVisibility(View.VISIBLE);
            filterView2.findViewById(R.id.seekbar_okbtn_sepline).setVisibility(View.VISIBLE);
            filterView2.findViewById(R.id.seekbar_okbtn).setVisibility(View.VISIBLE);
			// The panel is made INVISIBLE at once and GONE 300 ms later, so its space is kept
			// during that short window before the layout collapses.
			bottomView.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomView.setVisibility(View.GONE);
                }
            }, 300L);
		}
	}
	public void initSortPopup() {
		helperPanel = LayoutInflater.from(this).inflate(R.layout.layout_stationdetail_topsearchitem3, null);
		final ListView listView = (ListView) helperPanel.findViewById(R.id.listview);
		sortAdapter = new StationLeftPopAdapter(this);
		sortAdapter.items.clear();
		sortAdapter.items.addAll(Arrays.asList(sortItems));
		listView.setAdapter(sortAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// sortType is the 1-based position in the sort list: the first item gives "1".
				sortType = "" + (position + 1);
				applyMenuSelection(true, false);
				// The popup is closed first; the search and the header text update follow 400 ms
				// later on uiHandler.
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
                        needRefresh=true;
						searchStations(false, true, true, 50);
						sortAdapter.selectedIndex = position;
						sortText.setText(sortItems[position]);
						sortAdapter.notifyDataSetChanged();
					}
				}, 400L);
			}
		});
	}
	public void initYesOrNoPopup(){
		//筛选
		sortPanel = filterLayout.findViewById(R.id.postion_select4);
		//取消
		Button cancelButton = (Button) filterLayout.findViewById(R.id.postion_cancel4);
		sortPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a logged-in user, tapping the switch or its label opens login instead of
				// toggling it.
				if (AppState.userInfo == null) {
					startNextActivity(null, LoginActivity.class);
				} else {
					sortPanel.setSelected(!sortPanel.isSelected());
				}
			}
		});
		filterLayout.findViewById(R.id.postion_selecttxt4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppState.userInfo == null) {
					startNextActivity(null, LoginActivity.class);
				} else {
					sortPanel.setSelected(!sortPanel.isSelected());
				}
			}
		});
		filterButton3 = (Button) filterLayout.findViewById(R.id.postion_ok4);
		switch (AppState.skinType) {
			case 1:
				filterButton3.setBackgroundResource(R.drawable.skin1_button_standard_selector);
				sortPanel.setBackgroundResource(R.drawable.skin1_yesorno_selector);
				break;
			case 2:
				filterButton3.setBackgroundResource(R.drawable.skin2_button_standard_selector);
				sortPanel.setBackgroundResource(R.drawable.skin2_yesorno_selector);
				break;
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchConView.toggleDefaultRange(true);
				clearSelectedFilters(1);
                searchConView.updateFilters();
			}
		});
		filterButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sortPanel != null) {
					// Station conditions are saved and the loading view is shown only when the
					// switch is on; the switch is reset to off either way.
					if (sortPanel.isSelected()) {
                        setAnimLoadingFlag(true);
                        setAnimProsgressFlag(true);
                        teldBaseLayout.showLoading();
                        saveStationConditions();
					}
					sortPanel.setSelected(false);
				}
				applyMenuSelection(true, false);
                needRefresh=true;
				searchStations(false, true, true, 50);
				//清空之前筛选过的
				screeningModes.clear();
				HashMap<String, String> map = new HashMap<String, String>();
				// The tracked event records whether the filter was applied from the list or the
				// map view.
				if (!mapMode) {
					map.put("pageType", "list");
				} else {
					map.put("pageType", "map");
				}
				EventTracker.trackEventWithParams(StationSearchActivity.this, getString(R.string.id_stationSets_request_filter), map);
			}
		});
	}

	public void buildFilterTags() {
		//根据model数据动态构造控件
		if (tagContainer != null && searchConInfo != null && searchConInfo.getHomeFilter() != null) {
			// Views are removed first so that calling this again rebuilds the row rather than
			// adding a second copy of every tag.
			tagContainer.removeAllViews();
            //活动模块优先
            for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
                final SearchTopTagView tabBtn = new SearchTopTagView(StationSearchActivity.this);
                tabBtn.applySelectedStyle();
                tabBtn.setSelected(((SearchConActivityItem) searchConInfo.getActivityFilter().get(i)).isSelectedFlag());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                if (i == 0) {
                    lp.leftMargin = 0;
                } else {
                    lp.leftMargin = TeldUtils.dp2px(10.0F);
                }
                tabBtn.setLayoutParams(lp);
                tabBtn.setText(((SearchConActivityItem) searchConInfo.getActivityFilter().get(i)).getActivityName());
                final int index = i;
                tabBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tabBtn.setSelected(!tabBtn.isSelected());
                        ((SearchConActivityItem) searchConInfo.getActivityFilter().get(index)).setSelectedFlag(tabBtn.isSelected());
                        // Toggling a tag drops the earlier screening choices, both the activity's
                        // list and the adapter's copy, so the new search starts from the tag state
                        // alone.
                        screeningModes.clear();
                        tagAdapter.screeningModes.clear();
                        tagAdapter.notifyDataSetChanged();
                        needRefresh=true;
                        searchStations(false, true, true, 50);
                    }
                });
                tagContainer.addView(tabBtn);
            }

            for (int i = 0; i < searchConInfo.getHomeFilter().size(); i++) {
                final SearchTopTagView tabBtn = new SearchTopTagView(StationSearchActivity.this);
                tabBtn.applyThemeStyle();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                // The first home tag drops its left margin only when there are no activity tags in
                // front of it; otherwise the 10dp gap keeps it apart from the last activity tag.
                if (i == 0 && searchConInfo.getActivityFilter().size() <= 0) {
                    lp.leftMargin = 0;
                } else {
                    lp.leftMargin = TeldUtils.dp2px(10.0F);
                }
                tabBtn.setLayoutParams(lp);
                tabBtn.setText(((SearchConTagItem) searchConInfo.getHomeFilter().get(i)).getFilterItemName());
                final int index = i;
                tabBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The "我的爱车" tag needs a logged-in user with a loaded, non-empty car list;
                        // otherwise the tag is not toggled and no search runs.
                        if (TextUtils.equals(((SearchConTagItem) searchConInfo.getHomeFilter().get(index)).getFilterItemName(), "我的爱车")) {
                            if (AppState.userInfo == null) {
                                applyMenuSelection(false, true);
                                startNextActivity(null, LoginActivity.class);
                                return;
                            } else if (AppState.myCarList == null) {
                                loadCarCertification(55);
                                return;
                            } else if (AppState.myCarList.size() <= 0) {
                                showCarAuthPrompt();
                                return;
                            }
                        }
                        tabBtn.setSelected(!tabBtn.isSelected());
                        ((SearchConTagItem) searchConInfo.getHomeFilter().get(index)).setSelectedFlag(tabBtn.isSelected());
                        screeningModes.clear();
                        tagAdapter.screeningModes.clear();
                        tagAdapter.notifyDataSetChanged();
                        updateTagFilter(((SearchConTagItem) searchConInfo.getHomeFilter().get(index)));
                        needRefresh=true;
                        searchStations(false, true, true, 50);
                    }
                });
                tagContainer.addView(tabBtn);
            }
		}
	}

	public void updateTagFilter(SearchConTagItem tag) {
		// Car-type tags are handled apart from the others: they push the tag's selected state onto
		// every car-type item in carTypeHelper instead of matching one item code.
		if (TextUtils.equals(tag.getFilterTypeName(), "carTypeIDs")) {
			// The login and car-list checks run only while no car type has been chosen; once
			// selectedCarType is set, the tag applies without them.
			if (selectedCarType == null) {
				if (AppState.userInfo == null) {
					applyMenuSelection(false, true);
					startNextActivity(null, LoginActivity.class);
					return;
				} else if (AppState.myCarList == null) {
					loadCarCertification(55);
					return;
				} else if (AppState.myCarList.size() <= 0) {
					showCarAuthPrompt();
					return;
				}
			}
			if (carTypeHelper != null) {
				//更新所有标签状态
				for (int j = 0; j < carTypeHelper.getFilterItem().size(); j++) {
					// Items coded "%%", "**" and "~~" keep their own state and are never switched
					// by the tag; every other car-type item follows tag.isSelectedFlag().
					if (!TextUtils.equals(((ScreeningMode2) carTypeHelper.getFilterItem().get(j)).getItemCode(), "%%")
							&& !TextUtils.equals(((ScreeningMode2) carTypeHelper.getFilterItem().get(j)).getItemCode(), "**")
							&& !TextUtils.equals(((ScreeningMode2) carTypeHelper.getFilterItem().get(j)).getItemCode(), "~~"))
						((ScreeningMode2) carTypeHelper.getFilterItem().get(j)).setSelectedFlag(tag.isSelectedFlag());
				}
				if (carTypeHelper.getSearch4ItemAdapter() != null)
					carTypeHelper.getSearch4ItemAdapter().notifyDataSetChanged();
				// Order matters: the selection is saved first, then applied, then refreshed, so
				// the later steps read the state that was just written.
				saveFilterSelection();
				applyFilterSelection(true);
				refreshFilterSelection(true);
			}
		} else {
			// If no filter group has the tag's type name, or no item in it has the tag's code,
			// nothing changes and no adapter is notified.
			for (int index = 0; index < searchConView.searchConInfos.size(); index++) {
				if (TextUtils.equals(searchConView.searchConInfos.get(index).getFilterTypeName(), tag.getFilterTypeName())) {
					List<ScreeningMode2> sms = searchConView.searchConInfos.get(index).getFilterItem();
					// Filter code "200" does not match a single item code: it selects or clears
					// every item whose name contains "快充" in the matching filter group, then stops
					// looking at further groups.
					if (TextUtils.equals(tag.getFilterItemCode(), "200")) {
						//快充
						for (int j = 0; j < sms.size(); j++) {
							if (sms.get(j).getItemName().contains("快充")) {
								sms.get(j).setSelectedFlag(tag.isSelectedFlag());
							}
						}
						if (searchConView.searchConInfos.get(index).getSearch4ItemAdapter() != null)
							searchConView.searchConInfos.get(index).getSearch4ItemAdapter().notifyDataSetChanged();
						break;
					}
					// Only the first item whose code equals the tag's code is changed; the method
					// returns right after it, so later duplicates of that code keep their old
					// state.
					for (int j = 0; j < sms.size(); j++) {
						if (TextUtils.equals(sms.get(j).getItemCode(), tag.getFilterItemCode())) {
							sms.get(j).setSelectedFlag(tag.isSelectedFlag());
							if (searchConView.searchConInfos.get(index).getSearch4ItemAdapter() != null) {
								searchConView.searchConInfos.get(index).getSearch4ItemAdapter().notifyDataSetChanged();
								return;
							}
							if (searchConView.searchConInfos.get(index).getSearch4ItemAdapter() != null)
								searchConView.searchConInfos.get(index).getSearch4ItemAdapter().notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
	}
}
