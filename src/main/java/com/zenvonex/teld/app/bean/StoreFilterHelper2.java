package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.entity.ConFilterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选数据模型
 */
public class StoreFilterHelper2 {

	private List<ConFilterHelper> filter;

	public List<ConFilterHelper> getFilter() {
		// Created lazily on first read, like StoreFilterHelper, so callers can add to a new object.
		if (null == filter) {
			filter = new ArrayList<ConFilterHelper>();
		}
		return filter;
	}

	public void setFilter(List<ConFilterHelper> filter) {
		this.filter = filter;
	}
	
	
}
