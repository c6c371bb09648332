/*
 * Pairs a filter project string with a list of ConFilterHelper entries.
 */
package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.entity.ConFilterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选数据模型
 */
public class StoreFilterHelper {

	private List<ConFilterHelper> filterData;

	private String filterProject;

	public List<ConFilterHelper> getFilterData() {
		// Creates an empty list on first read, so callers can add entries straight away. After
		// setFilterData(null), the next read creates a fresh list.
		if (null == filterData) {
			filterData = new ArrayList<ConFilterHelper>();
		}
		return filterData;
	}

	public void setFilterData(List<ConFilterHelper> filterData) {
		this.filterData = filterData;
	}

	public String getFilterProject() {
		return filterProject;
	}

	public void setFilterProject(String filterProject) {
		this.filterProject = filterProject;
	}
}
