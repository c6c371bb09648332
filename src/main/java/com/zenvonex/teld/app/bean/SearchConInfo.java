/*
 * Holds the filter conditions of a station search, together with area lists, a timestamp and
 * update and activity data. It derives a separate "stationOwner" group from the selected items of
 * the "operatorType" group. addOwnerSearchConInfoHelper must run after setFilter, because it
 * builds that group only when filter is non-null. The updateOwnerFilterList methods then refill
 * the group in place. The getters for hasUpdate and activityFilter substitute defaults for empty
 * or null values.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchConInfo {
	private String timestamp;// 时间戳

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	// 定位商圈
	private List<ScreeningMode2> positionBusinessDistrict;

	public List<ScreeningMode2> getPositionBusinessDistrict() {
		return positionBusinessDistrict;
	}

	public void setPositionBusinessDistrict(
			List<ScreeningMode2> positionBusinessDistrict) {
		this.positionBusinessDistrict = positionBusinessDistrict;
	}

	private List<ScreeningMode2> positionDistrict;// 定位所在区域

	public List<ScreeningMode2> getPositionDistrict() {
		return positionDistrict;
	}

	public void setPositionDistrict(List<ScreeningMode2> positionDistrict) {
		this.positionDistrict = positionDistrict;
	}

	private List<SearchConInfoHelper> filter;// 筛选条件

	public List<SearchConInfoHelper> getFilter() {
		return filter;
	}

	/**
	 * Scans groups from last to first, and the items in each group from last to first. It removes
	 * only the first item met whose name equals "我的爱车", then leaves both loops. The caller's lists
	 * are changed in place, and a null argument throws at size().
	 */
	public void setFilter(List<SearchConInfoHelper> filter) {
		boolean breakFlag = false;
		for (int i = filter.size() - 1; i >= 0; i--) {
			List<ScreeningMode2> list = filter.get(i).getFilterItem();
			if (list != null) {
				for (int j = list.size() - 1; j >= 0; j--) {
					if (TextUtils.equals(list.get(j).getItemName(), "我的爱车")) {
						list.remove(j);
						breakFlag = true;
						break;
					}
				}
				// The inner break only exits the item loop; this stops the scan from going on into
				// earlier groups.
				if (breakFlag) {
					break;
				}
			}
		}
		this.filter = filter;
	}

	private String hasUpdate;

	public String getHasUpdate() {
		// A null or empty value reads as "TRUE"; any other stored string is returned as is.
		if (TextUtils.isEmpty(hasUpdate)) {
			return "TRUE";
		}
		return hasUpdate;
	}

	public void setHasUpdate(String hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	/**
	 * Set to one past the index of the "operatorType" group, e.g. 3 when that group sits at index
	 * 2. It stays 0 if filter was null when addOwnerSearchConInfoHelper ran.
	 */
	public int ownerIndex = 0;
	/**
	 * Both updateOwnerFilterList methods do nothing while this is null.
	 */
	public SearchConInfoHelper stationOwnerHelper;

	/**
	 * Does nothing when filter is null. The new group is only built here and is not inserted into
	 * filter.
	 */
	public void addOwnerSearchConInfoHelper() {
		if (filter != null) {
			stationOwnerHelper = new SearchConInfoHelper();
			stationOwnerHelper.setFilterTypeName("stationOwner");
			stationOwnerHelper.setFilterTypeDesc("场站所有方");
			stationOwnerHelper.setFilterItem(new ArrayList<ScreeningMode2>());

			// -1 when no "operatorType" filter exists
			ownerIndex = -1;
			for (int i = 0; i < filter.size(); i++) {
				if (TextUtils.equals(filter.get(i).getFilterTypeName(),
						"operatorType")) {
					ownerIndex = i + 1;
					break;
				}
			}
		}
	}

	/**
	 * Clears the owner items, then copies the station-owner lists of the selected items of the
	 * first "operatorType" group, in order. It returns after that group, and the owner list stays
	 * empty if no group matches.
	 */
	public void updateOwnerFilterList() {
		if (filter != null && stationOwnerHelper != null) {
			stationOwnerHelper.getFilterItem().clear();
			for (int i = 0; i < filter.size(); i++) {
				if (TextUtils.equals(filter.get(i).getFilterTypeName(),
						"operatorType")) {
					List<ScreeningMode2> filterItem = filter.get(i)
							.getFilterItem();
					if (filterItem != null) {
						for (int j = 0; j < filterItem.size(); j++) {
							if (filterItem.get(j).isSelectedFlag()) {
								if (filterItem.get(j).getStationOwner() != null) {
									stationOwnerHelper.getFilterItem().addAll(
											filterItem.get(j).getStationOwner());
								}
							}
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * A null argument falls back to searching filter. Otherwise it reads the given group directly
	 * without checking its type name, yet still requires filter to be non-null.
	 */
	public void updateOwnerFilterList(SearchConInfoHelper conInfoHelper) {
		if (conInfoHelper == null) {
			updateOwnerFilterList();
		} else if (filter != null && stationOwnerHelper != null) {
			stationOwnerHelper.getFilterItem().clear();
			List<ScreeningMode2> filterItem = conInfoHelper.getFilterItem();
			if (filterItem != null) {
				for (int j = 0; j < filterItem.size(); j++) {
					if (filterItem.get(j).isSelectedFlag()) {
						if (filterItem.get(j).getStationOwner() != null) {
							stationOwnerHelper.getFilterItem().addAll(
									filterItem.get(j).getStationOwner());
						}
					}
				}
			}
		}
	}

	private List<SearchConTagItem> homeFilter;

	public List<SearchConTagItem> getHomeFilter() {
		return homeFilter;
	}

	public void setHomeFilter(List<SearchConTagItem> homeFilter) {
		this.homeFilter = homeFilter;
	}

	private List<SearchConActivityItem> activityFilter;

	public List<SearchConActivityItem> getActivityFilter() {
		// Never returns null: a missing list is replaced by a new empty one that is stored, so
		// adds to the result persist.
		if (activityFilter == null) {
			activityFilter = new ArrayList<>();
		}
		return activityFilter;
	}

	public void setActivityFilter(List<SearchConActivityItem> activityFilter) {
		this.activityFilter = activityFilter;
	}

}
