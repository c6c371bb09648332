/*
 * Holds one terminal's detail as serializable, mostly string fields and derives display data from
 * them. getLeftChargeTime reformats an hours:minutes value into text on read, and getSupportXin
 * substitutes "false" for an empty value. updateTerminalListAdapter reads the booking,
 * parking-space and state-name fields and rebuilds a shared list of PlantTerminalListModel tags,
 * which getPlantTerminalListModels hands out. On a new instance that list stays empty until the
 * method runs. Setters must therefore come first, and the method must be rerun after any of those
 * fields change.
 */
package com.zenvonex.teld.app.bean;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TerminalDetialModel implements Serializable {
	/**
	 * The fixed serialVersionUID keeps instances serialized before a compatible change, such as an
	 * added field, readable afterwards; changing the number makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1452779270245655687L;
	private String terminalId;
	private String terminalCode;
	private String terminalName;
	private String terminalType;
	private String chargeInterface;
	private String park;// 车位号
	private String stateCode;
	private String stateName;
	private String chargeUserId;
	private String notOpenOutside;
	private String hasLock; // 地锁
	private String collected; // 是否归集
	private String isFast;
	private String chargeUserName;
	private String voltage;// 三相/单相
	private String power;
	private String powerAuxiliary;// 辅助电源
	private String isPersonalTerminal;// 是否私有桩
	private String isTeldPersonalTerminal;// 是否私有桩
	private String terminalTypeCode;// 终端类型
	private String SOC;// 电池容量
	private String rented;
	private String rentDesc;
	private String businessHourDesc;
	private boolean inBusinessHour;// 是否在营业时间内
	private boolean outBusinessHourAllowCharge;// 在营业时间外是否允许充电
	private boolean inMaintenance;// 是否在运维中

	private String lockStateCode;
	private String lockStateName;
	private String parkStateCode;
	private String parkStateName;
	/**
	 * These booking flags are strings. updateTerminalListAdapter counts them as set only when they
	 * equal "true" ignoring case, so "TRUE" counts while "1" or null does not.
	 */
	private String canOrder;
	private String supportOrder;
	/**
	 * The only reason code this class acts on is "1", and only when booking is supported but
	 * canOrder is not "true".
	 */
	private String canNotOrderReasonCode;
	private String canNotOrderReasonDesc;

	/**
	 * Stored raw; only the getter reformats, so this field and getLeftChargeTime can differ.
	 */
	private String leftChargeTime;
	private String supportXin;

	/**
	 * Splits on ':' and, when there are exactly two parts, joins them with the hour and minute
	 * words, so "2:30" becomes "2小时30分钟". Null, empty, "--", "2:" (one part after split drops the
	 * trailing empty) and "1:2:3" come back unchanged, and so does an already formatted value.
	 * Storing the result with setLeftChargeTime and reading it again therefore leaves it as is.
	 * The parts are neither trimmed nor checked to be numbers, so ":30" gives "小时30分钟".
	 */
	public String getLeftChargeTime() {
		try {
			if (!TextUtils.isEmpty(leftChargeTime) && !TextUtils.equals("--", leftChargeTime)) {
				String[] times = leftChargeTime.split(":");
				if (times.length == 2) {
					return times[0] + "小时" + times[1] + "分钟";
				}
			}
		} catch (Throwable e) { }
		// Reached for every input that is not exactly two parts, and after any Throwable inside
		// the block is swallowed; the stored string is returned as it is.
		return leftChargeTime;
	}

	public void setLeftChargeTime(String leftChargeTime) {
		this.leftChargeTime = leftChargeTime;
	}

	public boolean isInMaintenance() {
		return inMaintenance;
	}

	public void setInMaintenance(boolean inMaintenance) {
		this.inMaintenance = inMaintenance;
	}

	public boolean isInBusinessHour() {
		return inBusinessHour;
	}

	public void setInBusinessHour(boolean inBusinessHour) {
		this.inBusinessHour = inBusinessHour;
	}

	public boolean isOutBusinessHourAllowCharge() {
		return outBusinessHourAllowCharge;
	}

	public void setOutBusinessHourAllowCharge(boolean outBusinessHourAllowCharge) {
		this.outBusinessHourAllowCharge = outBusinessHourAllowCharge;
	}

	public String getTerminalTypeCode() {
		return terminalTypeCode;
	}

	public void setTerminalTypeCode(String terminalTypeCode) {
		this.terminalTypeCode = terminalTypeCode;
	}

	public String getSOC() {
		return SOC;
	}

	public void setSOC(String sOC) {
		SOC = sOC;
	}

	public String getBusinessHourDesc() {
		return businessHourDesc;
	}

	public void setBusinessHourDesc(String businessHourDesc) {
		this.businessHourDesc = businessHourDesc;
	}

	public String getLockStateCode() {
		return lockStateCode;
	}

	public void setLockStateCode(String lockStateCode) {
		this.lockStateCode = lockStateCode;
	}

	public String getLockStateName() {
		return lockStateName;
	}

	public void setLockStateName(String lockStateName) {
		this.lockStateName = lockStateName;
	}

	public String getParkStateCode() {
		return parkStateCode;
	}

	public void setParkStateCode(String parkStateCode) {
		this.parkStateCode = parkStateCode;
	}

	public String getParkStateName() {
		return parkStateName;
	}

	public void setParkStateName(String parkStateName) {
		this.parkStateName = parkStateName;
	}

	public String getCanOrder() {
		return canOrder;
	}

	public void setCanOrder(String canOrder) {
		this.canOrder = canOrder;
	}

	public String getSupportOrder() {
		return supportOrder;
	}

	public void setSupportOrder(String supportOrder) {
		this.supportOrder = supportOrder;
	}

	public String getCanNotOrderReasonCode() {
		return canNotOrderReasonCode;
	}

	public void setCanNotOrderReasonCode(String canNotOrderReasonCode) {
		this.canNotOrderReasonCode = canNotOrderReasonCode;
	}

	public String getCanNotOrderReasonDesc() {
		return canNotOrderReasonDesc;
	}

	public void setCanNotOrderReasonDesc(String canNotOrderReasonDesc) {
		this.canNotOrderReasonDesc = canNotOrderReasonDesc;
	}

	/**
	 * @return terminalId reference the field terminalId;
	 */
	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	/**
	 * @return terminalCode reference the field terminalCode;
	 */
	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	/**
	 * @return terminalName reference the field terminalName;
	 */
	public String getTerminalName() {
		return terminalName;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	/**
	 * @return terminalType reference the field terminalType;
	 */
	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	/**
	 * @return chargeInterface reference the field chargeInterface;
	 */
	public String getChargeInterface() {
		return chargeInterface;
	}

	public void setChargeInterface(String chargeInterface) {
		this.chargeInterface = chargeInterface;
	}

	/**
	 * @return park reference the field park;
	 */
	public String getPark() {
		return park;
	}

	public void setPark(String park) {
		this.park = park;
	}

	/**
	 * @return stateCode reference the field stateCode;
	 */
	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	/**
	 * @return stateName reference the field stateName;
	 */
	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	/**
	 * @return chargeUserId reference the field chargeUserId;
	 */
	public String getChargeUserId() {
		return chargeUserId;
	}

	public void setChargeUserId(String chargeUserId) {
		this.chargeUserId = chargeUserId;
	}

	/**
	 * @return notOpenOutside reference the field notOpenOutside;
	 */
	public String getNotOpenOutside() {
		return notOpenOutside;
	}

	public void setNotOpenOutside(String notOpenOutside) {
		this.notOpenOutside = notOpenOutside;
	}

	/**
	 * @return hasLock reference the field hasLock;
	 */
	public String getHasLock() {
		return hasLock;
	}

	public void setHasLock(String hasLock) {
		this.hasLock = hasLock;
	}

	/**
	 * @return collected reference the field collected;
	 */
	public String getCollected() {
		return collected;
	}

	public void setCollected(String collected) {
		this.collected = collected;
	}

	/**
	 * @return isFast reference the field isFast;
	 */
	public String getIsFast() {
		return isFast;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}

	/**
	 * @return chargeUserName reference the field chargeUserName;
	 */
	public String getChargeUserName() {
		return chargeUserName;
	}

	public void setChargeUserName(String chargeUserName) {
		this.chargeUserName = chargeUserName;
	}

	/**
	 * @return voltage reference the field voltage;
	 */
	public String getVoltage() {
		return voltage;
	}

	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}

	/**
	 * @return power reference the field power;
	 */
	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	/**
	 * @return powerAuxiliary reference the field powerAuxiliary;
	 */
	public String getPowerAuxiliary() {
		return powerAuxiliary;
	}

	public void setPowerAuxiliary(String powerAuxiliary) {
		this.powerAuxiliary = powerAuxiliary;
	}

	/**
	 * @return isPersonalTerminal reference the field isPersonalTerminal;
	 */
	public String getIsPersonalTerminal() {
		return isPersonalTerminal;
	}

	public void setIsPersonalTerminal(String isPersonalTerminal) {
		this.isPersonalTerminal = isPersonalTerminal;
	}

	/**
	 * @return isTeldPersonalTerminal reference the field
	 *         isTeldPersonalTerminal;
	 */
	public String getIsTeldPersonalTerminal() {
		return isTeldPersonalTerminal;
	}

	public void setIsTeldPersonalTerminal(String isTeldPersonalTerminal) {
		this.isTeldPersonalTerminal = isTeldPersonalTerminal;
	}

	/**
	 * Not transient, so serializing the model also writes the current tags and their elements.
	 * Either method below creates the list lazily, and the same instance is then reused.
	 */
	private List<PlantTerminalListModel> plantTerminalListModels;

	/**
	 * Rebuilds the tags in a fixed order: a booking tag, the parking-space tag, then tags for the
	 * lock state name and the park state name. Only the parking-space tag is added
	 * unconditionally; each other tag is added only when its name was set. The list is cleared in
	 * place, so a list obtained earlier from getPlantTerminalListModels changes with it.
	 */
	public void updateTerminalListAdapter(Context context) {
		if (plantTerminalListModels == null) {
			plantTerminalListModels = new ArrayList<PlantTerminalListModel>();
		}
		// Clearing first keeps repeated calls from piling up duplicate tags.
		plantTerminalListModels.clear();
		PlantTerminalListModel mODelOrder = new PlantTerminalListModel();
		// When supportOrder and canOrder are both "true", the booking tag gets type 2 and the 可预约
		// label. When canOrder is not "true" and the reason code is "1", it gets type 1 and the
		// 已预约 label. Any other combination leaves its name unset, so the tag is skipped below.
		if ("true".equalsIgnoreCase(getSupportOrder())) {
			if ("true".equalsIgnoreCase(getCanOrder())) {
				mODelOrder.setType(2);
				mODelOrder.setName("可预约");
			} else if (TextUtils.equals("1", getCanNotOrderReasonCode())) {
				mODelOrder.setType(1);
				mODelOrder.setName("已预约");
			}
		}
		PlantTerminalListModel modelCarSpace = new PlantTerminalListModel();
		// A null, empty or literal "无" park value falls back to the fixed "车位号 无" label, so this
		// tag always has a name. For example, park "A12" gives a type 0 tag named "A12".
		if (!TextUtils.isEmpty(getPark()) && !TextUtils.equals("无", getPark())) {
			modelCarSpace.setName(getPark());
			modelCarSpace.setType(0);
		} else {
			modelCarSpace.setName("车位号 无");
			modelCarSpace.setType(0);
		}
		PlantTerminalListModel modelMaintainStatus = new PlantTerminalListModel();
		// The lock and park state tags take their text straight from the state-name fields, with
		// type 0; a null or empty name leaves the tag unnamed, and it is not added.
		if (!TextUtils.isEmpty(getLockStateName())) {
			modelMaintainStatus.setType(0);
			modelMaintainStatus.setName(getLockStateName());
		}
		PlantTerminalListModel modelScatterStatus = new PlantTerminalListModel();
		if (!TextUtils.isEmpty(getParkStateName())) {
			modelScatterStatus.setType(0);
			modelScatterStatus.setName(getParkStateName());
		}
		// A tag counts as present when getName() is non-null, which is why the branches above set
		// a name only when the tag should appear.
		if (mODelOrder.getName() != null) {
			plantTerminalListModels.add(mODelOrder);
		}
		plantTerminalListModels.add(modelCarSpace);
		if (modelMaintainStatus.getName() != null) {
			plantTerminalListModels.add(modelMaintainStatus);
		}
		if (modelScatterStatus.getName() != null) {
			plantTerminalListModels.add(modelScatterStatus);
		}
	}

	/**
	 * @return plantTerminalListModels reference the field
	 *         plantTerminalListModels;
	 */
	public List<PlantTerminalListModel> getPlantTerminalListModels() {
		// Creates the list on first access, so callers never receive null, but a new instance's
		// list is empty until updateTerminalListAdapter fills it.
		if (plantTerminalListModels == null) {
			plantTerminalListModels = new ArrayList<PlantTerminalListModel>();
		}
		return plantTerminalListModels;
	}

	/**
	 * Returns the string "false" for a null or empty value, so callers can compare without a null
	 * check; any other value, including "no", passes through unchanged.
	 */
	public String getSupportXin() {
		if (TextUtils.isEmpty(supportXin)) {
			return "false";
		} else {
			return supportXin;
		}
	}

	public void setSupportXin(String supportXin) {
		this.supportXin = supportXin;
	}

	/**
	 * @return rented reference the field rented;
	 */
	public String getRented() {
		return rented;
	}

	public void setRented(String rented) {
		this.rented = rented;
	}

	/**
	 * @return rentDesc reference the field rentDesc;
	 */
	public String getRentDesc() {
		return rentDesc;
	}

	public void setRentDesc(String rentDesc) {
		this.rentDesc = rentDesc;
	}

}
