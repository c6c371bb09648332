/*
 * Holds one guessed car model: brand name, model ID, model name and an accuracy rate, all as
 * strings.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class CarSpeculateModel implements Serializable{
	
	/**
	 * This UID has the same value as the follow-list model's, but each class's UID is checked only
	 * against its own serialized form.
	 */
	private static final long serialVersionUID = -1509456819737204847L;
	
	private String carBrandlName;
	private String carModelID;
	private String carModelName;
	/**
	 * The accuracy rate is kept as text, so sorting by it requires parsing it first.
	 */
	private String accuracyRate;
	public String getCarModelID() {
		return carModelID;
	}
	public void setCarModelID(String carModelID) {
		this.carModelID = carModelID;
	}
	public String getCarBrandlName() {
		return carBrandlName;
	}
	public void setCarBrandlName(String carBrandlName) {
		this.carBrandlName = carBrandlName;
	}
	public String getCarModelName() {
		return carModelName;
	}
	public void setCarModelName(String carModelName) {
		this.carModelName = carModelName;
	}
	public String getAccuracyRate() {
		return accuracyRate;
	}
	public void setAccuracyRate(String accuracyRate) {
		this.accuracyRate = accuracyRate;
	}
	
	
}
