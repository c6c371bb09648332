/*
 * Serializable voice-search result, split into destination entries and station entries. Both lists
 * start out empty rather than null. The setters accept any value, so a null passed in is what the
 * getter later returns.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：语音搜索返回结果，包括目的地和场站
 */
public class SoundSearchModel implements Serializable{

	private static final long serialVersionUID = -1509456819737204847L;
	
	private List<SoundSearchDestinationsModel> destinations = new ArrayList<SoundSearchDestinationsModel>();
	private List<SoundSearchStationModel> stations = new ArrayList<SoundSearchStationModel>();
	
	public List<SoundSearchDestinationsModel> getDestinations() {
		return destinations;
	}
	public void setDestinations(List<SoundSearchDestinationsModel> destinations) {
		this.destinations = destinations;
	}
	public List<SoundSearchStationModel> getStations() {
		return stations;
	}
	public void setStations(List<SoundSearchStationModel> stations) {
		this.stations = stations;
	}
	
}
