/*
 * Describes one filter group with its type name, display text, items and a URL. It also holds the
 * adapter and View that show the group on screen. SearchConInfo matches groups by type name and
 * reads their item lists to build the owner group.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;
import android.view.View;

import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.List;

public class SearchConInfoHelper {
	
	private String filterTypeName;
	private String filterTypeDesc;
	private List<ScreeningMode2> filterItem;
	private String descUrl;
	// 控件和控件数据区别对待
	
	private TeldAutoReLineAdapter search4ItemAdapter;
	
	private View layoutView;
	
	/**
	 * Null and empty both come back as "", so an unnamed group never matches the type-name lookups
	 * in SearchConInfo.
	 */
	public String getFilterTypeName() {
		if(TextUtils.isEmpty(filterTypeName)){
			return "";
		}else{
			return filterTypeName;
		}
	}
	public void setFilterTypeName(String filterTypeName) {
		this.filterTypeName = filterTypeName;
	}
	public String getFilterTypeDesc() {
		return filterTypeDesc;
	}
	public void setFilterTypeDesc(String filterTypeDesc) {
		this.filterTypeDesc = filterTypeDesc;
	}
	public List<ScreeningMode2> getFilterItem() {
		return filterItem;
	}
	public void setFilterItem(List<ScreeningMode2> filterItem) {
		this.filterItem = filterItem;
	}

	public TeldAutoReLineAdapter getSearch4ItemAdapter() {
		return search4ItemAdapter;
	}
	public void setSearch4ItemAdapter(TeldAutoReLineAdapter search4ItemAdapter) {
		this.search4ItemAdapter = search4ItemAdapter;
	}
	public View getLayoutView() {
		return layoutView;
	}
	public void setLayoutView(View layoutView) {
		this.layoutView = layoutView;
	}
	public String getDescUrl() {
		return descUrl;
	}
	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}
}
