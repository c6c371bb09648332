/*
 * Serializable bean for one PortalCell: title, subtitle, URL, begin time, end time and id, all as
 * text, plus an ArrayList of PortalCellItem entries. Times stay strings, so nothing here checks
 * that the begin time comes before the end time.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PortalCell implements Serializable {

	private String PI_Title;
	private String PI_Subtitle;
	private String PI_URL;
	private String PI_BeginTime;
	private String PI_EndTime;
	private String PI_ID;
	/**
	 * Null until setPAB is called; the getter hands back the same list, so changes made by a
	 * caller are seen here.
	 */
	private ArrayList<PortalCellItem> PAB;
	
	public String getPI_Title() {
		return PI_Title;
	}
	public void setPI_Title(String pI_Title) {
		PI_Title = pI_Title;
	}
	public String getPI_Subtitle() {
		return PI_Subtitle;
	}
	public void setPI_Subtitle(String pI_Subtitle) {
		PI_Subtitle = pI_Subtitle;
	}
	public String getPI_URL() {
		return PI_URL;
	}
	public void setPI_URL(String pI_URL) {
		PI_URL = pI_URL;
	}
	public String getPI_BeginTime() {
		return PI_BeginTime;
	}
	public void setPI_BeginTime(String pI_BeginTime) {
		PI_BeginTime = pI_BeginTime;
	}
	public String getPI_EndTime() {
		return PI_EndTime;
	}
	public void setPI_EndTime(String pI_EndTime) {
		PI_EndTime = pI_EndTime;
	}
	public ArrayList<PortalCellItem> getPAB() {
		return PAB;
	}
	public void setPAB(ArrayList<PortalCellItem> pAB) {
		PAB = pAB;
	}
	public String getPI_ID() {
		return PI_ID;
	}
	public void setPI_ID(String pI_ID) {
		PI_ID = pI_ID;
	}
	

}
