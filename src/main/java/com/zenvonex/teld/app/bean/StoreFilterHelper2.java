package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.entity.ConFilterHelper;

import java.util.List;

/**
 * 筛选数据模型
 */
public class StoreFilterHelper2 {

	/**
	 * Unlike StoreFilterHelper, this getter can return null.
	 */
	private List<ConFilterHelper> filter;

	public List<ConFilterHelper> getFilter() {
		return filter;
	}

	public void setFilter(List<ConFilterHelper> filter) {
		this.filter = filter;
	}
	
	
}
