/*
 * Serializable description of one user car. It holds identity data (ID, VIN, engine number,
 * plate), brand and model names, battery stage, service life, mileage, images, a default flag and
 * an attached CarPowerAsset. Several boolean fields are selection state kept alongside that data.
 * Only the brand and model name getters turn null into ""; every other getter returns the raw
 * value.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MyCarListModel implements Serializable {
	/**
	 * Fixed stream version; serializing an instance whose carPowerAsset is non-null throws
	 * NotSerializableException unless CarPowerAsset is itself serializable.
	 */
	private static final long serialVersionUID = -1509456819737204847L;
	private String id;// 车辆标识
	private String brandName;// 品牌名称
	private String carType;// 车辆型号
	private String carTypeName;// 车辆型号名称
	private String carLicense;// 车辆车牌号
	private String stage;// 电池使用阶段
	private String stageName;// 电池使用阶段名称
	/**
	 * Default flag is the text "0" or "1", not a boolean.
	 */
	private String isDefault;// 是否默认车辆(0:非默认车辆，1：默认车辆)
	private String ord;// 车型排序标识
	private String credentialsImg;// 证件照
	private String vin;// 车架号
	private String engineID;// 发动机号
	private String filePath;
	private String serviceLife; //电池寿命
	/**
	 * Primitive int, so a car without a mileage value reads as 0.
	 */
	private int mileage; //总里程数
	private String carTypeImg;
	/**
	 * Independent selection flags for general, navigation and search use; setting one does not
	 * touch the others.
	 */
	private boolean isSelectedFlag;
	private boolean isNaviSelected;
	private boolean isSearchSelected;
	private CarPowerAsset carPowerAsset;
	/**
	 * isThis and carPowAsFlag are plain flags with no logic attached in this class.
	 */
	private boolean isThis;
	private boolean carPowAsFlag;
	/**
	 * The explicit false initialisers match Java's default for boolean fields.
	 */
	private boolean isOtherCarModel = false;
	private boolean isBoundCar = false;
	
	public boolean isBoundCar() {
		return isBoundCar;
	}

	/**
	 * Setter names drop the field's is prefix (setBoundCar for isBoundCar), following the bean
	 * convention for boolean properties.
	 */
	public void setBoundCar(boolean isBoundCar) {
		this.isBoundCar = isBoundCar;
	}

	public String getServiceLife() {
		return serviceLife;
	}

	public void setServiceLife(String serviceLife) {
		this.serviceLife = serviceLife;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * Null or empty brand names come back as "", so display code can concatenate without a null
	 * check.
	 */
	public String getBrandName() {
		return TextUtils.isEmpty(brandName)? "" : brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	/**
	 * Same normalisation as getBrandName; carType itself is returned raw.
	 */
	public String getCarTypeName() {
		return TextUtils.isEmpty(carTypeName)? "" : carTypeName;
	}
	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}
	public String getCarLicense() {
		return carLicense;
	}
	public void setCarLicense(String carLicense) {
		this.carLicense = carLicense;
	}
	public String getStage() {
		return stage;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	public String getStageName() {
		return stageName;
	}
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getOrd() {
		return ord;
	}
	public void setOrd(String ord) {
		this.ord = ord;
	}
	public String getEngineID() {
		return engineID;
	}
	public void setEngineID(String engineID) {
		this.engineID = engineID;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getCredentialsImg() {
		return credentialsImg;
	}
	public void setCredentialsImg(String credentialsImg) {
		this.credentialsImg = credentialsImg;
	}
	public boolean isThis() {
		return isThis;
	}
	public void setThis(boolean isThis) {
		this.isThis = isThis;
	}
	public boolean isSelectedFlag() {
		return isSelectedFlag;
	}
	public void setSelectedFlag(boolean isSelectedFlag) {
		this.isSelectedFlag = isSelectedFlag;
	}
	public boolean isNaviSelected(){
		return isNaviSelected;
	}
	public void setNaviSelected(boolean selected) {
		this.isNaviSelected = selected;
	}
	public boolean isSearchSelected(){
		return isSearchSelected;
	}
	public void setSearchSelected(boolean selected) {
		this.isSearchSelected = selected;
	}

	public String getCarTypeImg()
	{
		return carTypeImg;
	}

	public void setCarTypeImg(String carTypeImg)
	{
		this.carTypeImg = carTypeImg;
	}

	/**
	 * Returns the stored CarPowerAsset as it is, null if it was never set.
	 */
	public CarPowerAsset getCarPowerAsset()
	{
		return carPowerAsset;
	}

	public void setCarPowerAsset(CarPowerAsset carPowerAsset)
	{
		this.carPowerAsset = carPowerAsset;
	}

	public boolean isCarPowAsFlag() {
		return carPowAsFlag;
	}

	public void setCarPowAsFlag(boolean carPowAsFlag) {
		this.carPowAsFlag = carPowAsFlag;
	}

	public boolean isOtherCarModel() {
		return isOtherCarModel;
	}

	public void setOtherCarModel(boolean isOtherCarModel) {
		this.isOtherCarModel = isOtherCarModel;
	}
}
