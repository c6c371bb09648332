/*
 * Lists station search results for StationSearchActivity through an XListView backed by
 * StationCollectionAdapter, whose stations are copied from the activity's stationInfoHelper. The
 * adapter is created in a posted runnable after onActivityCreated, and until then refreshList and
 * finishLoading return early. refreshList runs each time the fragment is shown and copies stations
 * only while the public pendingRefresh flag is set, then clears it. Pull gestures call
 * searchActivity.searchStations, and finishLoading and updateNoMoreData update the list state
 * after a search. Tapping a row opens one of two detail activities, chosen by whether the station
 * is a personal terminal.
 */
package com.zenvonex.teld.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.adapter.StationCollectionAdapter;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.HashMap;

public class StationSearchListFragment extends BaseFragment implements XListView.XListViewListener{
	private StationSearchActivity searchActivity;
	public XListView lsView;
	public StationCollectionAdapter adapter = null;
	public boolean pendingRefresh;
	private View fragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.activity_station_item, null);
		lsView = (XListView)fragmentView.findViewById(R.id.lsview);

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		searchActivity = (StationSearchActivity)getActivity();
		// Runs initListView later as a separate message on the current thread's queue, not inside
		// onActivityCreated.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initListView();
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == false) {
			EventTracker.trackEvent(searchActivity, getString(R.string.id_stationSets_showList));
			refreshList();
		}
	}

	//列表加载最新的电站数据
	public void refreshList() {
		if (searchActivity == null) return;
		if (adapter == null) return;

		if (searchActivity.stationInfoHelper != null &&
				searchActivity.stationInfoHelper.getStations() != null &&
				searchActivity.stationInfoHelper.getStations().size() > 0) {
			// With stations present nothing is copied unless pendingRefresh is true. Clearing it
			// afterwards stops repeated shows from rebuilding the list.
			if (!pendingRefresh) return;
			setPullEnabled(true);
			pendingRefresh = false;
			adapter.stations.clear();
			adapter.stations.addAll(searchActivity.stationInfoHelper.getStations());
			adapter.notifyDataSetChanged();
		} else {
			// With no stations the pull gestures are turned off and the list is emptied, whatever
			// pendingRefresh holds.
			setPullEnabled(false);

			/** 清空数据，使界面只显示空信息提示 */
			adapter.stations.clear();
			adapter.notifyDataSetChanged();
		}
	}

	private void initListView() {
		//去掉列表项选中背景
		lsView.setSelector(R.color.nullcolor);

		//去掉cache色
		try {
			// Falls back to 0 if the resource color cannot be read, ignoring any second failure.
			lsView.setCacheColorHint(getResources().getColor(R.color.nullcolor));
		} catch (Throwable e) {
			try {
				lsView.setCacheColorHint(0);
			}catch(Throwable e1){
			}
		}
		lsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of adapter.stations: position 1 opens
				// stations.get(0), and positions outside the list are ignored.
				if ((position - 1) < 0 || (position - 1) >= adapter.stations.size()) return;

				//统计电站详情的访问来源
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("accessType", "stationSearchListFragmnet");
				EventTracker.trackEventWithParams(searchActivity, searchActivity.getString(R.string.id_stationDetail_source), maps);

				StationInfo info = adapter.stations.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("stationId", info.getId());
				bundle.putString("stationLat",info.getLat()+"");
				bundle.putString("stationLon",info.getLng()+"");
				bundle.putBoolean("isPersonalTerminal", info.isPersonalTerminal());
				// Personal-terminal stations open PlantStationDetailsActivity; all others open
				// PlantStationDetailsNewActivity.
				if(info.isPersonalTerminal()) {
					searchActivity.startNextActivity(bundle, PlantStationDetailsActivity.class);
				}else {
					searchActivity.startNextActivity(bundle, PlantStationDetailsNewActivity.class);
				}

			}
		});
		adapter = new StationCollectionAdapter(searchActivity);
		lsView.setAdapter(adapter);
		lsView.setPullLoadEnable(true);
		lsView.setPullRefreshEnable(true);
		lsView.setXListViewListener(this);

		lsView.setSkinFlag(AppState.skinType);
	}

	/**
	*@Title: setPullEnabled
	*@Description 设置上拉加载和下拉刷新开关
	*@param enabled
	 */
	private void setPullEnabled(boolean enabled){
		if (lsView != null){
			lsView.setPullLoadEnable(enabled);
			lsView.setPullRefreshEnable(enabled);
		}
	}

	@Override
	public void onLoadMore() {
		// The same search as onRefresh, except that needRefresh is set first.
		searchActivity.needRefresh = true;
		searchActivity.searchStations(false, false, false, 50);
	}

	@Override
	public void onRefresh() {
		searchActivity.searchStations(false, false, false, 50);
		EventTracker.trackEvent(searchActivity,getString(R.string.id_stationSets_map_clickLoadMore));
	}

	public void finishLoading(boolean refresh){
		if (adapter == null || lsView == null) return;

		// showEmptyItem is set once any load finishes; the adapter is redrawn only when refresh is
		// true.
		adapter.showEmptyItem = true;
		lsView.stopRefresh();
		lsView.stopLoadMore();
		if (refresh) adapter.notifyDataSetChanged();
	}

	public void updateNoMoreData(boolean hasData) {
		if (lsView == null) return;
		if (hasData) {
			if (searchActivity.stationInfoHelper != null) {
				int size = 0;
				try {
					// If getPageCount throws, size stays 0, so the no-more-data flag is set.
					// Example: current page 3 with 3 pages sets it, page 2 clears it.
					size = searchActivity.stationInfoHelper.getPageCount();
				} catch (Exception e) {
				}
				if (searchActivity.stationInfoHelper.getCurrentPage() >= size) {
					lsView.setNoMoreDataFlag(true);
				} else {
					lsView.setNoMoreDataFlag(false);
				}
			}
		} else {
			// Without data the flag is always cleared.
			lsView.setNoMoreDataFlag(false);
		}
	}
}
