/*
 * Serializable bean for a named place: a title, id, snippet, city name, a point object and two int
 * SOC values. The constructor creates an empty LatLonGePoint, so getLatLonPoint returns non-null
 * unless setLatLonPoint is given null.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class PoiGaoDeItem implements Serializable{
	
	private static final long serialVersionUID = -2668720117576924066L;
	private String title;
	private String poiId;
	private String snippet;
	private LatLonGePoint latLonPoint;
	private String cityName;
	public PoiGaoDeItem(){
		latLonPoint = new LatLonGePoint();
	}
	/**
	 * Both SOC values default to 0 and are not range-checked here.
	 */
	private int arriveSOC;
	private int leaveSOC;
	public int getArriveSOC() {
		return arriveSOC;
	}
	public void setArriveSOC(int arriveSOC) {
		this.arriveSOC = arriveSOC;
	}
	public int getLeaveSOC() {
		return leaveSOC;
	}
	public void setLeaveSOC(int leaveSOC) {
		this.leaveSOC = leaveSOC;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPoiId() {
		return poiId;
	}
	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	public String getSnippet() {
		return snippet;
	}
	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
	public LatLonGePoint getLatLonPoint() {
		return latLonPoint;
	}
	public void setLatLonPoint(LatLonGePoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
