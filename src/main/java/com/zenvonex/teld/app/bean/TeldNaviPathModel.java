/*
 * Holds a navigation route summary: an ordered list of TeldNaviStepModel steps, start and end
 * names, and int totals for lights, time, length and fee. The step list starts as an empty
 * ArrayList, so getmStepList returns null only after setmStepList(null).
 */
package com.zenvonex.teld.app.bean;

import com.amap.api.navi.model.AMapNaviPath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeldNaviPathModel implements Serializable {

	/**
	 * setmStepList stores the given list reference itself, so later changes to that list show up
	 * here.
	 */
	private List<TeldNaviStepModel> mStepList = new ArrayList<TeldNaviStepModel>();
	private int totalLight;// 红绿灯
	/**
	 * Totals stay 0 until set; no method here computes them from the steps.
	 */
	private int totalTime;
	private int totalLength;
	private int totalFee;

	private String startName;
	private String endName;

	public TeldNaviPathModel() {
	}

	public TeldNaviPathModel(AMapNaviPath path) {

	}

	public List<TeldNaviStepModel> getmStepList() {
		return mStepList;
	}

	public void setmStepList(List<TeldNaviStepModel> mStepList) {
		this.mStepList = mStepList;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public String getEndName() {
		return endName;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public int getTotalLight() {
		return totalLight;
	}

	public void setTotalLight(int totalLight) {
		this.totalLight = totalLight;
	}

	public int getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

}
