/*
 * Wraps one page of station results: the StationInfo list plus paging numbers kept as strings and
 * parsed to int on each read.
 */
package com.zenvonex.teld.app.bean;

import java.util.List;

public class StationInfoHelper {

	private List<StationInfo> stations;

	private String pageCount;
	private String itemCount;
	private String currentPage;

	/**
	 * Defaults to 1 rather than 0, so a missing or non-numeric currentPage reads as the first
	 * page.
	 */
	public int getCurrentPage() {
		int temp=1;
		try {
			temp= Integer.parseInt(currentPage);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Falls back to 0 when itemCount is null or not a number; getPageCount follows the same rule.
	 */
	public int getItemCount() {
		int temp=0;
		try {
			temp= Integer.parseInt(itemCount);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public int getPageCount() {
		int temp=0;
		try {
			temp= Integer.parseInt(pageCount);
		} catch (Exception e) {
		}
		return temp;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Returns the list reference as set, which stays null until setStations is called.
	 */
	public List<StationInfo> getStations() {
		return stations;
	}

	public void setStations(List<StationInfo> stations) {
		this.stations = stations;
	}

}
