/*
 * Describes one charging station both as a row of an xUtils table and as a map cluster item. Most
 * fields are kept as raw strings, and the getters turn them into numbers, labels and a type code.
 * Coordinates, prices and powers are parsed on demand and fall back to zero when absent or
 * malformed. getLatLng, getCurType and the three charger flag getters compute once and store their
 * result in a field, so later calls to this class's setters do not change what they return.
 * Several other getters replace empty values with fixed defaults.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.entity.ClusterBaseInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "com_zenvonex_teld_app_bean_CityStaMapInfo")
public class CityStaMapInfo extends ClusterBaseInfo {

    /**
     * Primary key that xUtils does not generate (autoGen is false), so it must be set before a row
     * is saved.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "name")
    private String name;
    @Column(name = "DataType")
    private String DataType;
    @Column(name = "lat")
    private String lat;
    @Column(name = "lng")
    private String lng;
    @Column(name = "stationType")
    private String stationType;
    @Column(name = "isInterConnection")
    private String isInterConnection;
    @Column(name = "operateType")
    private String operateType;
    @Column(name = "isFast")
    private String isFast;
    @Column(name = "fastDCMaxPower")
    private String fastDCMaxPower;
    @Column(name = "fastDCTerminalNum")
    private String fastDCTerminalNum;
    @Column(name = "fastACMaxPower")
    private String fastACMaxPower;
    @Column(name = "fastACTerminalNum")
    private String fastACTerminalNum;
    @Column(name = "slowACMaxPower")
    private String slowACMaxPower;
    @Column(name = "slowTerminalNum")
    private String slowTerminalNum;
    @Column(name = "fastDCFlag")
    private String fastDCFlag;
    @Column(name = "fastACFlag")
    private String fastACFlag;
    @Column(name = "slowACFlag")
    private String slowACFlag;
    @Column(name = "minPrice")
    private String minPrice;
    @Column(name = "maxPrice")
    private String maxPrice;
    @Column(name = "powerAuxiliary")
    private String powerAuxiliary;
    @Column(name = "arriveSOC")
    private String arriveSOC;
    @Column(name = "leaveSOC")
    private String leaveSOC;
    @Column(name = "chargeMoney")
    private String chargeMoney;
    @Column(name = "chargeTime")
    private String chargeTime;
    @Column(name = "chargePowerNum")
    private String chargePowerNum;
    @Column(name = "priceDesc")
    private String priceDesc;
    @Column(name = "address")
    private String address;
    /**
     * Cache filled by getLatLng; it stays null until the first call.
     */
    @Column(name = "curLatLng")
    private LatLng curLatLng;
    @Column(name = "chargeInterface")
    private String chargeInterface;
    @Column(name = "expyStation")
    private String expyStation;
    @Column(name = "nearExpyStation")
    private String nearExpyStation;
    @Column(name = "voltage")
    private String voltage;

    public String getPowerAuxiliary() {
        return powerAuxiliary;
    }

    public void setPowerAuxiliary(String powerAuxiliary) {
        this.powerAuxiliary = powerAuxiliary;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return DataType;
    }

    public void setDataType(String dataType) {
        DataType = dataType;
    }

    /**
     * Parses lat into a double. A null or non-numeric value such as "abc" is caught and yields
     * 0.0, so callers cannot tell a missing coordinate from a real zero.
     */
    public double getLatD() {
        double dLat = 0.0f;
        try {
            dLat = Double.parseDouble(lat);
        } catch (Exception e) {

        }
        return dLat;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Same parsing and 0.0 fallback as getLatD, applied to lng.
     */
    public double getLngD() {
        double dLng = 0.0f;
        try {
            dLng = Double.parseDouble(lng);
        } catch (Exception e) {

        }
        return dLng;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getStationType() {
        return stationType;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    @Override
    public LatLng getLatLng() {
        // Built lazily from the parsed strings and then kept. A station with bad coordinates gets
        // the point (0, 0), and calling setLat or setLng after this leaves the cached point
        // unchanged.
        if (curLatLng == null) {
            curLatLng = new LatLng(getLatD(), getLngD());
        }
        return curLatLng;
    }

    @Override
    public String getTitle() {
        // The cluster title is the station name.
        return name;
    }

    /**
     * 获取是否互联互通站点 Y、N
     *
     * @return
     */
    public String getIsInterConnection() {
        return isInterConnection;
    }

    /**
     * 设置是否互联互通站点 Y、N
     *
     * @param isInterConnection
     */
    public void setIsInterConnection(String isInterConnection) {
        this.isInterConnection = isInterConnection;
    }

    /**
     * 运营类型
     * 1：自营电站
     * 2：代运营
     * 3：互联互通
     * 4：加盟
     * 6：个人共享
     *
     * @return
     */
    public String getOperateType() {
        return operateType;
    }

    /**
     * Trims the code before matching, so " 2 " gives the same label as "2". Codes other than 1, 2,
     * 3, 4 and 6, such as "5", give an empty string. operateType must be non-null, because trim is
     * called on it.
     */
    public String getOperateTypeString() {
        String res = "";
        if (TextUtils.equals("1", getOperateType().trim())) {
            res = "自营";
        } else if (TextUtils.equals("2", getOperateType().trim())) {
            res = "代运营";
        } else if (TextUtils.equals("3", getOperateType().trim())) {
            res = "互联互通";
        } else if (TextUtils.equals("4", getOperateType().trim())) {
            res = "加盟";
        } else if (TextUtils.equals("6", getOperateType().trim())) {
            res = "个人共享";
        }
        return res;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getIsFast() {
        return isFast;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    /**
     * 获取类型,位操作
     * 第0位：
     * 0：快充
     * 1：慢充
     * 第1~2位：
     * 00：公共站
     * 01：驻地站
     * 10：专用站
     * 11：个人
     * 第3位：
     * 1：互联互通站
     */
    @Override
    public int getCurType() {
        // -2 marks a type not yet computed. The code is derived once from the fields and stored in
        // curType.
        if (curType == -2) {
            int type = 0;
            //快慢充
            if (!TextUtils.equals(isFast, "Y")) {
                type += 1;
            }

            //互联互通
            if (TextUtils.equals(isInterConnection, "Y")) {
                type += 8;
                curType = type;
                return curType;
            }

            // With no station type the result is 0, which also drops the slow-charging bit set
            // above.
            if (TextUtils.isEmpty(stationType)) {
                curType = 0;
                return curType;
            }

            //是哪种类型站
            if (stationType.contains("公共站")) {
                type += 0;
                curType = type;
                return curType;
            }
            if (stationType.contains("驻地站")) {
                type += 2;
                curType = type;
                return curType;
            }
            if (stationType.contains("专用站")) {
                type += 4;
                curType = type;
                return curType;
            }
            if (stationType.contains("个人")) {
                type += 6;
                curType = type;
                return curType;
            }

            // Unrecognised station types also give 0, whatever the charging bit was.
            curType = 0;//如果站点没有走公共站
        }
        return curType;
    }

    public String getFastACMaxPower() {
        return fastACMaxPower;
    }

    public void setFastACMaxPower(String fastACMaxPower) {
        this.fastACMaxPower = fastACMaxPower;
    }

    public String getFastACTerminalNum() {
        return fastACTerminalNum;
    }

    public void setFastACTerminalNum(String fastACTerminalNum) {
        this.fastACTerminalNum = fastACTerminalNum;
    }

    public String getFastDCMaxPower() {
        return fastDCMaxPower;
    }

    public void setFastDCMaxPower(String fastDCMaxPower) {
        this.fastDCMaxPower = fastDCMaxPower;
    }

    public String getFastDCTerminalNum() {
        return fastDCTerminalNum;
    }

    public void setFastDCTerminalNum(String fastDCTerminalNum) {
        this.fastDCTerminalNum = fastDCTerminalNum;
    }

    /**
     * Computed only while the field is empty. It defaults to "-" and becomes the DC fast label
     * when fastDCTerminalNum parses to a positive integer; a null or non-integer count such as
     * "2.0" keeps "-". The result is stored, so later count changes are not reflected.
     */
    public String getFastDCFlag() {
        if (TextUtils.isEmpty(fastDCFlag)) {
            fastDCFlag = "-";
            try {
                if (Integer.parseInt(fastDCTerminalNum) > 0) {
                    fastDCFlag = "直流快充";
                }
            } catch (Exception ignore) {

            }
        }
        return fastDCFlag;
    }

    /**
     * Same rule as getFastDCFlag, driven by fastACTerminalNum.
     */
    public String getFastACFlag() {
        if (TextUtils.isEmpty(fastACFlag)) {
            fastACFlag = "-";
            try {
                if (Integer.parseInt(fastACTerminalNum) > 0) {
                    fastACFlag = "交流快充";
                }
            } catch (Exception ignore) {

            }
        }
        return fastACFlag;
    }

    /**
     * Same rule as getFastDCFlag, driven by slowTerminalNum.
     */
    public String getSlowACFlag() {
        if (TextUtils.isEmpty(slowACFlag)) {
            slowACFlag = "-";
            try {
                if (Integer.parseInt(slowTerminalNum) > 0) {
                    slowACFlag = "交流慢充";
                }
            } catch (Exception ignore) {

            }
        }
        return slowACFlag;
    }

    public String getSlowACMaxPower() {
        return slowACMaxPower;
    }

    public void setSlowACMaxPower(String slowACMaxPower) {
        this.slowACMaxPower = slowACMaxPower;
    }

    public String getSlowTerminalNum() {
        return slowTerminalNum;
    }

    public void setSlowTerminalNum(String slowTerminalNum) {
        this.slowTerminalNum = slowTerminalNum;
    }

    //返回直流快，交流快，交流慢
    public float[] getAllFactPower() {
        // Entries not filled below stay 0f.
        float[] p = new float[3];

        // The DC fast power counts only when fastDCTerminalNum parses to a positive integer: with
        // count "0" and power "120", p[0] stays 0.
        try {
            if (Integer.parseInt(fastDCTerminalNum) > 0) {
                p[0] = Float.parseFloat(fastDCMaxPower);
            }
        } catch (Exception ignore) {

        }
        // Same gate on fastACTerminalNum for the AC fast power.
        try {
            if (Integer.parseInt(fastACTerminalNum) > 0) {
                p[1] = Float.parseFloat(fastACMaxPower);
            }
        } catch (Exception ignore) {

        }
        // The slow AC power is read without checking slowTerminalNum, unlike the two fast entries;
        // a parse failure leaves it 0.
        try {
            p[2] = Float.parseFloat(slowACMaxPower);
        } catch (Exception ignore) {

        }
        return p;
    }

    /**
     * Returns 0 when minPrice is null or not a number.
     */
    public float getMinPriceF() {
        float p = 0;
        try {
            p = Float.parseFloat(minPrice);
        } catch (Exception ignore) {

        }
        return p;
    }

    /**
     * Returns 0 when maxPrice is null or not a number.
     */
    public float getMaxPriceF() {
        float p = 0;
        try {
            p = Float.parseFloat(maxPrice);
        } catch (Exception ignore) {

        }
        return p;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getArriveSOC() {
        // A null or empty arrival SOC is reported as "0".
        if(TextUtils.isEmpty(arriveSOC)){
            return "0";
        }
        return arriveSOC;
    }

    public void setArriveSOC(String arriveSOC) {
        this.arriveSOC = arriveSOC;
    }

    public String getLeaveSOC() {
        return leaveSOC;
    }

    public void setLeaveSOC(String leaveSOC) {
        this.leaveSOC = leaveSOC;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(String chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getChargePowerNum() {
        return chargePowerNum;
    }

    public void setChargePowerNum(String chargePowerNum) {
        this.chargePowerNum = chargePowerNum;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getChargeInterface() {
        // Falls back to the fixed list "2011,2015" when no interface is stored.
        if(TextUtils.isEmpty(chargeInterface)){
            return "2011,2015";
        }else {
            return chargeInterface;
        }
    }

    public void setChargeInterface(String chargeInterface) {
        this.chargeInterface = chargeInterface;
    }

    public String getExpyStation() {
        // Returns the text "false" when the field is empty, so the result is never null or empty.
        if (TextUtils.isEmpty(expyStation)) {
            return "false";
        }
        return expyStation;
    }

    public void setExpyStation(String expyStation) {
        this.expyStation = expyStation;
    }

    public String getNearExpyStation() {
        // Same "false" default as getExpyStation.
        if (TextUtils.isEmpty(nearExpyStation)) {
            return "false";
        }
        return nearExpyStation;
    }

    public void setNearExpyStation(String nearExpyStation) {
        this.nearExpyStation = nearExpyStation;
    }

    public String getVoltage() {
        // Turns null into an empty string.
        if (TextUtils.isEmpty(voltage)) {
            return "";
        }
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }
}
