/*
 * Carries what is shown about one charging terminal: its station, identifiers and names, price
 * list, status codes with separate V3 variants, power and voltage, location, business-hour and
 * maintenance flags, taxi-charging flags, timeout-fee text and the code for refused charging. Many
 * yes/no answers are kept as "Y"/"N" strings while others are booleans, and numbers such as power,
 * fees and coordinates stay strings. Setters store without checks. Only two getters derive
 * anything: getPriceSizeValue parses priceSize to an int with a zero fallback, and
 * getLeftChargeTimeFormat rewrites an "hh:mm" remaining time as hours-and-minutes text.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Terminal implements Serializable {
    /**
     * Capitalized fields such as StaID, StaName, OpState, OpstateName, SOC and ChargingPort differ
     * from their setter parameters only by case, so the setters can assign them without this.
     */
    private String StaID;
    private String StaName;
    /**
     * Has no default list: getPrices returns null until setPrices is called, and after that it
     * returns the list reference that was passed in.
     */
    private List<ChargePriceModel> prices;
    private String pillCode;
    private String pillName;
    private String pillID;
    private String carPark;   //车位
    private String tag;
    private String isFast;
    private String terminalType;       //终端状态 空闲Y-0，占用Y-1，不可用N-0，异常N-1，锁占用Y-2，锁占用N-2
    private String OpState;
    private String OpstateName;
    private String stateCode;
    private String stateName;
    private String hasCollected;    //是否收藏
    /**
     * Primitive booleans in this class read false until set, so an unset terminal reports no
     * economy mode, no lock, no parking discount and no taxi sign-in.
     */
    private boolean allowEconomyCharge;    //是否允许经济模式
    private String dataCenterLocation;  //数据中心，充电桩在哪标记
    private String payType;
    private String voltage;//电压
    private String power; //功率
    private String powerAuxiliary;//  额定功率
    /**
     * Kept as raw "Y"/"N" text, like isMoneyNotEnough, isInterconnection and notOpenOutside; no
     * getter here turns these into booleans, so callers compare the strings themselves.
     */
    private String isHintRecharge;//是否需要提示充值，Y-需要，N-不需要
    private String isMoneyNotEnough;//是否余额不足，Y-余额不足，N-余额充足
    /**
     * A string amount that this class never parses; unlike priceSize, it has no numeric getter.
     */
    private String canChargeMoney; //可充电总额度
    private String isTeldPersonalTerminal;

    /**
     * Coordinates are stored as strings and returned unparsed; getLat and getLng do no conversion.
     */
    private String lat;
    private String lng;

    private String isInterconnection;//是否互联，Y-是，N-否

    /**
     * These three booleans are independent flags; the class does not combine them into a single
     * can-charge answer.
     */
    private boolean inBusinessHour; //是否在营业时段内，true-是，false-否
    private boolean inMaintenance;  //是否在维护时段内，true-是，false-否
    private boolean outBusinessHourAllowCharge;  //是否非营业时段可充电，true-是，false-否
    private String businessHourDesc; //营业时段说明
    
    private String specialDescV3;

    //终端型号，含交流，单枪直流，双枪直流，交换终端，叉车
    //交流-AC,单枪直流-OneSdc，双枪直流-TwoSdc，交换终端-Swap，叉车-ForkLift
    private String terminalTypeCode;
    private String isPersonalTerminal;
    private String priceDesc;    //价格描述
    private String SOC;             //电量百分比
    /**
     * getLeftChargeTimeFormat relies on this colon-separated form; other shapes pass through it
     * unchanged.
     */
    private String leftChargeTime;       //距离充满还有多久,格式：12:28
    private boolean hasLock;//是否有车位锁
    private String terminalStationType; //终端桩的类型 1-联测，0-非联测优化
    private String isMyPersonalTerminal;//是否是我的个人终端
    private boolean parkfeeDiscount;//是否停车优惠
    private String notOpenOutside;//是否可外传，N-不可外传，Y-可外传
    
    private boolean supportXin;
    /**
     * The rent fields are plain stored values: rentDesc and rentHint are text, while
     * rentCanCharge, rentLimit and rented are booleans that default to false.
     */
    private boolean rentCanCharge;//可否充电（能否补签到）
    private boolean rentLimit;    //是否限制出租车充电
    private String rentDesc;//不可充电时提示
    private boolean rented;//是否签到出租车充电
    private String rentHint;//是否有提示
    
    /**
     * All three timeout fields are text only; none is parsed into a number or duration here.
     */
    private String timeoutFreeTime;
    private String timeoutFeeGet;
    private String timeoutFeeDesc;

	private String linkPhone;

	/**
	 * Stored as the raw code letter; no method here maps the letter to a message or a boolean.
	 */
	private String allowCharge; //不允许充电原因PillStateKind,N-不允许常规模式充电,M-不允许出租车模式充电或不在已签到的桩内,L-不可对本品牌车充电,O-不允许约车模式充电或不在已签到的桩内,P-不允许个人模式充电或不在已签到的桩内,R-不允许充电卡模式充电或不在已签到的桩内

    public String getAllowCharge() {
		return allowCharge;
	}

	public void setAllowCharge(String allowCharge) {
		this.allowCharge = allowCharge;
	}

	public String getIsPersonalTerminal() {
		return isPersonalTerminal;
	}
	public void setIsPersonalTerminal(String isPersonalTerminal) {
		this.isPersonalTerminal = isPersonalTerminal;
	}
	public String getIsMyPersonalTerminal() {
		return isMyPersonalTerminal;
	}
	public void setIsMyPersonalTerminal(String isMyPersonalTerminal) {
		this.isMyPersonalTerminal = isMyPersonalTerminal;
	}
	private String ChargingPort;//充电枪编号
    public String getChargingPort() {
		return ChargingPort;
	}
	public void setChargingPort(String chargingPort) {
		ChargingPort = chargingPort;
	}
	public String getStaID() {
        return StaID;
    }
    public void setStaID(String staID) {
        StaID = staID;
    }
    public String getStaName() {
        return StaName;
    }
    public void setStaName(String staName) {
        StaName = staName;
    }
    /**
     * Kept as text; getPriceSizeValue gives the numeric view.
     */
    private String priceSize;
    public String getPriceSize() {
        return priceSize;
    }
    public int getPriceSizeValue() {
        int v = 0;
        try{
            // Integer.parseInt throws for null, empty, spaced (" 3"), decimal ("2.0") or
            // out-of-range text; the catch swallows the error and 0 is returned, so "3" gives 3
            // but any unparsable value reads as 0.
            v = Integer.parseInt(priceSize);
        }catch (Exception e){}
        return  v;
    }
    public void setPriceSize(String priceSize) {
        this.priceSize = priceSize;
    }
    public List<ChargePriceModel> getPrices() {
        return prices;
    }
    public void setPrices(List<ChargePriceModel> prices) {
        this.prices = prices;
    }
    public String getPillCode() {
        return pillCode;
    }
    public void setPillCode(String pillCode) {
        this.pillCode = pillCode;
    }
    public String getPillName() {
        return pillName;
    }
    public void setPillName(String pillName) {
        this.pillName = pillName;
    }
    public String getCarPark() {
        return carPark;
    }
    public void setCarPark(String carPark) {
        this.carPark = carPark;
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getIsFast() {
        return isFast;
    }
    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getOpState() {
        return OpState;
    }

    public void setOpState(String opState) {
        OpState = opState;
    }

    public String getOpstateName() {
        return OpstateName;
    }

    public void setOpstateName(String opstateName) {
        OpstateName = opstateName;
    }

    public String getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(String hasCollected) {
        this.hasCollected = hasCollected;
    }

	private String chargeApplyTime;  //充电申请时间

	public String getChargeApplyTime() {
        return chargeApplyTime;
    }

    public void setChargeApplyTime(String chargeApplyTime) {
        this.chargeApplyTime = chargeApplyTime;
    }
    /**
     * Fee kept as text, with no numeric getter.
     */
    private String parkFee; //预约服务最低费用

    public String getPillID() {
        return pillID;
    }

    public void setPillID(String pillID) {
        this.pillID = pillID;
    }

	public String getParkFee() {
		return parkFee;
	}

	public void setParkFee(String parkFee) {
		this.parkFee = parkFee;
	}

	/**
	 * The V3 status and name fields are separate from stateCode, stateName and pillName; setting
	 * one group does not update the other.
	 */
	private String stateCodeV3;
	private String stateNameV3;
	private String pillNameV3;

	public String getStateCodeV3() {
		return stateCodeV3;
	}

	public void setStateCodeV3(String stateCodeV3) {
		this.stateCodeV3 = stateCodeV3;
	}

	public String getStateNameV3() {
		return stateNameV3;
	}

	public void setStateNameV3(String stateNameV3) {
		this.stateNameV3 = stateNameV3;
	}

	public String getPillNameV3() {
		return pillNameV3;
	}

	public void setPillNameV3(String pillNameV3) {
		this.pillNameV3 = pillNameV3;
	}

	private String chargeUserId;
	public String getChargeUserId() {
		return chargeUserId;
	}

	public void setChargeUserId(String chargeUserId) {
		this.chargeUserId = chargeUserId;
	}

	public String getNotOpenOutside() {
		return notOpenOutside;
	}
	public void setNotOpenOutside(String notOpenOutside) {
		this.notOpenOutside = notOpenOutside;
	}
	
	private String chargeUserName; 
	
	public String getChargeUserName() {
		return chargeUserName;
	}

	public void setChargeUserName(String chargeUserName) {
		this.chargeUserName = chargeUserName;
	}

	public String getPriceDesc() {
		return priceDesc;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public boolean isAllowEconomyCharge() {
		return allowEconomyCharge;
	}

	public void setAllowEconomyCharge(boolean allowEconomyCharge) {
		this.allowEconomyCharge = allowEconomyCharge;
	}

	public String getDataCenterLocation() {
		return dataCenterLocation;
	}

	public void setDataCenterLocation(String dataCenterLocation) {
		this.dataCenterLocation = dataCenterLocation;
	}

	public String getSpecialDescV3() {
		return specialDescV3;
	}

	public void setSpecialDescV3(String specialDescV3) {
		this.specialDescV3 = specialDescV3;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getVoltage() {
		return voltage;
	}

	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getPowerAuxiliary() {
		return powerAuxiliary;
	}

	public void setPowerAuxiliary(String powerAuxiliary) {
		this.powerAuxiliary = powerAuxiliary;
	}

	public String getIsHintRecharge() {
		return isHintRecharge;
	}

	public void setIsHintRecharge(String isHintRecharge) {
		this.isHintRecharge = isHintRecharge;
	}

	public String getIsMoneyNotEnough() {
		return isMoneyNotEnough;
	}

	public void setIsMoneyNotEnough(String isMoneyNotEnough) {
		this.isMoneyNotEnough = isMoneyNotEnough;
	}

	public String getCanChargeMoney() {
		return canChargeMoney;
	}

	public void setCanChargeMoney(String canChargeMoney) {
		this.canChargeMoney = canChargeMoney;
	}

	public String getIsTeldPersonalTerminal() {
		return isTeldPersonalTerminal;
	}

	public void setIsTeldPersonalTerminal(String isTeldPersonalTerminal) {
        this.isTeldPersonalTerminal = isTeldPersonalTerminal;
    }

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public boolean isInBusinessHour() {
		return inBusinessHour;
	}

	public void setInBusinessHour(boolean inBusinessHour) {
		this.inBusinessHour = inBusinessHour;
	}

	public String getBusinessHourDesc() {
		return businessHourDesc;
	}

	public void setBusinessHourDesc(String businessHourDesc) {
		this.businessHourDesc = businessHourDesc;
	}

	public boolean isInMaintenance() {
		return inMaintenance;
	}

	public void setInMaintenance(boolean inMaintenance) {
		this.inMaintenance = inMaintenance;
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

	/**
	 * Battery percentage kept as text; no parsing is done and no percent sign is added here.
	 */
	public String getSOC() {
		return SOC;
	}

	public void setSOC(String sOC) {
		SOC = sOC;
	}

	public String getLeftChargeTime() {
		return leftChargeTime;
	}

	public String getLeftChargeTimeFormat() {
		try {
			// Example: "12:28" becomes "12小时28分钟" and "01:05" becomes "01小时05分钟", with no leading
			// zeros stripped; null or empty input skips the rewrite.
			if (!TextUtils.isEmpty(leftChargeTime)) {
				String[] ss = leftChargeTime.split(":");
				// Only two-part results are rewritten: "45" and "1:02:03" come back unchanged, and
				// so does "12:" because split drops the trailing empty part, while ":30" keeps its
				// empty first part and gives "小时30分钟".
				if (ss.length == 2) {
					return ss[0] + "小时" + ss[1] + "分钟";
				}
			}
		}catch (Throwable e){
		}
		// Fallback path: returns the stored text, possibly null, when it was empty, did not have
		// the hh:mm shape, or the try block threw.
		return leftChargeTime;
	}

	public void setLeftChargeTime(String leftChargeTime) {
		this.leftChargeTime = leftChargeTime;
	}

	public boolean isHasLock() {
		return hasLock;
	}

	public void setHasLock(boolean hasLock) {
		this.hasLock = hasLock;
	}

	public String getTerminalStationType() {
		return terminalStationType;
	}

	public void setTerminalStationType(String terminalStationType) {
		this.terminalStationType = terminalStationType;
	}

	public boolean isParkfeeDiscount() {
		return parkfeeDiscount;
	}

	public void setParkfeeDiscount(boolean parkfeeDiscount) {
		this.parkfeeDiscount = parkfeeDiscount;
	}

	public String getIsInterconnection() {
		return isInterconnection;
	}

	public void setIsInterconnection(String isInterconnection) {
		this.isInterconnection = isInterconnection;
	}

	public boolean isSupportXin() {
		return supportXin;
	}

	public void setSupportXin(boolean supportXin) {
		this.supportXin = supportXin;
	}

	public boolean isRentCanCharge() {
		return rentCanCharge;
	}

	public void setRentCanCharge(boolean rentCanCharge) {
		this.rentCanCharge = rentCanCharge;
	}

	public boolean isRentLimit() {
		return rentLimit;
	}

	public void setRentLimit(boolean rentLimit) {
		this.rentLimit = rentLimit;
	}

	public String getRentDesc() {
		return rentDesc;
	}

	public void setRentDesc(String rentDesc) {
		this.rentDesc = rentDesc;
	}

	public boolean isRented() {
		return rented;
	}

	public void setRented(boolean rented) {
		this.rented = rented;
	}

	public String getRentHint() {
		return rentHint;
	}

	public void setRentHint(String rentHint) {
		this.rentHint = rentHint;
	}

	public String getTimeoutFeeDesc() {
		return timeoutFeeDesc;
	}

	public void setTimeoutFeeDesc(String timeoutFeeDesc) {
		this.timeoutFeeDesc = timeoutFeeDesc;
	}

	public String getTimeoutFeeGet() {
		return timeoutFeeGet;
	}

	public void setTimeoutFeeGet(String timeoutFeeGet) {
		this.timeoutFeeGet = timeoutFeeGet;
	}

	public String getTimeoutFreeTime() {
		return timeoutFreeTime;
	}

	public void setTimeoutFreeTime(String timeoutFreeTime) {
		this.timeoutFreeTime = timeoutFreeTime;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}
}
