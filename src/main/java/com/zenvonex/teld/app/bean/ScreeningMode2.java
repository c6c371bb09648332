/*
 * Serializable filter option with a code, a display name, current and previous selection, an
 * optional list of child options of the same type, and two marker flags. Because of the child
 * list, options can be nested to any depth. The three-argument constructor goes through the
 * setters, and getItemName returns "" for a null or empty name; every other getter returns its raw
 * value.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ScreeningMode2 implements Serializable{
	
	public ScreeningMode2(){
		
	}
	
	public ScreeningMode2(String itemCode, String itemName, boolean selectedFlag){
		this.setItemCode(itemCode);
		this.setItemName(itemName);
		this.setSelectedFlag(selectedFlag);
	}
	
	private String itemCode;//项目编码
	
	private String itemName;//项目名称
	
	/**
	 * Defaults to false; read through isSelectedFlag() and written through setSelectedFlag.
	 */
	private boolean isSelectedFlag = false;//是否被选中

	/**
	 * Kept apart from isSelectedFlag so that a previous selection can be stored; only
	 * setLastSelectedFlag changes it.
	 */
	private boolean lastSelectedFlag = false;//上次是否被选中
	
	/**
	 * Null until set; the setter keeps the given list reference.
	 */
	private List<ScreeningMode2> stationOwner;//子筛选项

	private boolean extraHelperFlag;//是否是助手式筛选项目

	private boolean activityIDFlag;//是否为活动筛选项

	public boolean isLastSelectedFlag() {
		return lastSelectedFlag;
	}

	public void setLastSelectedFlag(boolean lastSelectedFlag) {
		this.lastSelectedFlag = lastSelectedFlag;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	/**
	 * Null or empty names come back as "".
	 */
	public String getItemName() {
		return TextUtils.isEmpty(itemName) ? "" : itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public boolean isSelectedFlag() {
		return isSelectedFlag;
	}

	public void setSelectedFlag(boolean selectedFlag) {
		this.isSelectedFlag = selectedFlag;
	}

	public List<ScreeningMode2> getStationOwner() {
		return stationOwner;
	}

	public void setStationOwner(List<ScreeningMode2> stationOwner) {
		this.stationOwner = stationOwner;
	}

	public boolean isExtraHelperFlag() {
		return extraHelperFlag;
	}

	public void setExtraHelperFlag(boolean extraHelperFlag) {
		this.extraHelperFlag = extraHelperFlag;
	}

	public boolean isActivityIDFlag() {
		return activityIDFlag;
	}

	public void setActivityIDFlag(boolean activityIDFlag) {
		this.activityIDFlag = activityIDFlag;
	}
}
