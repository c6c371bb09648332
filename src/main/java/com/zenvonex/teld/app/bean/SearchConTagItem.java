/*
 * Plain holder for one home filter tag: its type, display name and code, whether it is selected,
 * and whether it is the "other" entry. SearchConInfo keeps a list of these as homeFilter. Both
 * flags stay false until set, and the strings stay null.
 */
package com.zenvonex.teld.app.bean;

public class SearchConTagItem {
	
	private String filterTypeName;// 筛选类型
	private String filterItemName;// 筛选名称
	private String filterItemCode;// 筛选编号
	private boolean selectedFlag;// 选择为true，未选择为false
	private boolean otherFlag;// 其它为true，非其它为false
	
	public String getFilterTypeName() {
		return filterTypeName;
	}
	public void setFilterTypeName(String filterTypeName) {
		this.filterTypeName = filterTypeName;
	}
	public String getFilterItemName() {
		return filterItemName;
	}
	public void setFilterItemName(String filterItemName) {
		this.filterItemName = filterItemName;
	}
	public String getFilterItemCode() {
		return filterItemCode;
	}
	public void setFilterItemCode(String filterItemCode) {
		this.filterItemCode = filterItemCode;
	}
	public boolean isSelectedFlag() {
		return selectedFlag;
	}
	public void setSelectedFlag(boolean selectedFlag) {
		this.selectedFlag = selectedFlag;
	}
	public boolean isOtherFlag() {
		return otherFlag;
	}
	public void setOtherFlag(boolean otherFlag) {
		this.otherFlag = otherFlag;
	}
}
