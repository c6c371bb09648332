/*
 * Holds one route plan's inputs: the chosen car, SOC percentages, drive habit, battery capacity
 * and range strings, route point lists and station filter strings. updateSOCInfo turns the
 * capacity, range, habit and SOC values into km per 1% SOC, kWh per km, and start and maximum
 * range in metres. The charge and arrival-SOC calculators and setNextConinue read those derived
 * fields, so the inputs and updateSOCInfo must come first; until then they see zeros or the
 * default ranges. setCurSelectCar caches the car's charge types, which getMyCarFactPower matches
 * against a station's available power.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;
import android.util.Log;

import com.zenvonex.teld.app.activity.routeplan.RouteChargeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoutePlanPreferenceModel implements Serializable {

    private MyCarListModel curSelectCar; //车辆信息
    /**
     * Whole percentages; updateSOCInfo subtracts a fixed 20 plus limitSpeedSocInt from startSocInt
     * and maxSocInt before converting to metres.
     */
    private int startSocInt,maxSocInt,limitSpeedSocInt; //出发时SOC，最大SOC，限速预留SOC
    private int routeStrategyInt;//路线策略
    /**
     * Only 0, 1 and 2 set the factors (1.0, 0.8, 0.7) in updateSOCInfo; any other value leaves
     * perKMSoc and perKMBatter as they were.
     */
    private int driveHabit;//驾驶习惯，影响每公里耗电系数
    /**
     * Parsed into batterCapacityF by updateSOCInfo; a null or non-numeric value leaves
     * batterCapacityF unchanged.
     */
    private String batterCapacity;//电池容量
    /**
     * Parsed and truncated to whole km by updateSOCInfo; a null or non-numeric value counts as 0
     * km.
     */
    private String maxKM;//最大续航里程
    private final int distanceRadio=20; //范围内站点距离
    /**
     * Stored in metres: setNextConinue takes a percentage of maxConinue, not a distance.
     */
    private int nextConinue;
    /**
     * The filter fields start as empty strings, so their getters return "" rather than null until
     * a setter stores another value, null included.
     */
    private String stationTypeFilter="";//站点类型筛选
    private String chargeTypeFilter="" ; //充电类型筛选
    private String operatorTypeFilter="";  //运营方筛选
    private String powerAuxiliaryFilter="";  //充电辅助服务筛选
    private String chargeInterfaceFilter="";  //充电接口筛选
    private String longDistanceModeFilter="";  //取电模式筛选
    private String voltageFilter="";  //充电电压筛选
    /**
     * The setters for both route lists keep the passed list reference as is.
     */
    private ArrayList<PoiGaoDeItem> routeInfoAllList; //保存一次全部的路线点
    private boolean goBackFlag; //保存是否是返程标识
    private ArrayList<PoiGaoDeItem> curRouteInfoAllList; //当前的路线全部点
    private RouteChargeHelper resRouteChargeHelper;
    /**
     * Numeric copy of batterCapacity; it stays 0 until updateSOCInfo parses a value.
     */
    private float batterCapacityF=0;
    /**
     * Ranges in metres; the defaults 120000 and 80000 hold until updateSOCInfo overwrites them.
     */
    private int maxConinue=120000,startConinue=80000;
    /**
     * perKMSoc is km per 1% SOC and perKMBatter is kWh per km; both stay 0 until updateSOCInfo
     * runs, so the calculators then count no energy used.
     */
    private float perKMSoc=0,perKMBatter=0;
    /**
     * Filled or cleared only by setCurSelectCar and read by getMyCarFactPower.
     */
    private List<MyCarChargeType> myCarChargeTypeList;
    public RoutePlanPreferenceModel(){
    }
    /**
     * Returns "" when no car is selected.
     */
    public String getCarTypeID(){//获取类型id
        if(curSelectCar==null){
            return  "";
        }else{
            return curSelectCar.getCarType();
        }
    }

    public int getMaxConinue() {
        return maxConinue;
    }

    public void setMaxConinue(int maxConinue) {
        this.maxConinue = maxConinue;
    }

    public int getStartConinue() {
        return startConinue;
    }

    public void setStartConinue(int startConinue) {
        this.startConinue = startConinue;
    }

    public int getRouteStrategyInt() {
        return routeStrategyInt;
    }

    public void setRouteStrategyInt(int routeStrategyInt) {
        this.routeStrategyInt = routeStrategyInt;
    }

    public int getDriveHabit() {
        return driveHabit;
    }

    public void setDriveHabit(int driveHabit) {
        this.driveHabit = driveHabit;
    }

    public String getBatterCapacity() {
        return batterCapacity;
    }

    public void setBatterCapacity(String batterCapacity) {
        this.batterCapacity = batterCapacity;
    }

    public String getMaxKM() {
        return maxKM;
    }

    public void setMaxKM(String maxKM) {
        this.maxKM = maxKM;
    }

    public ArrayList<PoiGaoDeItem> getRouteInfoAllList() {
        return routeInfoAllList;
    }

    public void setRouteInfoAllList(ArrayList<PoiGaoDeItem> routeInfoAllList) {
        this.routeInfoAllList = routeInfoAllList;
    }

    public boolean isGoBackFlag() {
        return goBackFlag;
    }

    public void setGoBackFlag(boolean goBackFlag) {
        this.goBackFlag = goBackFlag;
    }
    public ArrayList<PoiGaoDeItem> getCurRouteInfoAllList() {
        return curRouteInfoAllList;
    }

    public void setCurRouteInfoAllList(ArrayList<PoiGaoDeItem>  curRouteInfoAllList) {
        this.curRouteInfoAllList = curRouteInfoAllList;
    }
    /**
     * Example: maxKM "500", capacity "60", habit 1 gives perKMSoc 500*0.8/100 = 4 km and
     * perKMBatter 60*0.8/500 = 0.096 kWh; maxSoc 90 with limit 10 gives (90-20-10)*4*1000-1000 =
     * 239000 m.
     */
    public void updateSOCInfo(){//根据电池容量、最大里程和soc更新续航里程
        try {
            batterCapacityF= Float.parseFloat(batterCapacity);
        }catch (Exception e){}
        int  maxkmInt=0;
        try {
            // The cast drops decimals, so "412.9" becomes 412 km.
            maxkmInt= (int) Float.parseFloat(maxKM);
        }catch (Exception e){}
        switch (driveHabit){
            case 0:
                perKMSoc= maxkmInt*1.0f/100;//每1% soc可行驶公里数和每公里耗电量
                perKMBatter= batterCapacityF*1.0f/maxkmInt;
                break;
            case 1:
                perKMSoc= maxkmInt*0.8f/100;//每1% soc可行驶公里数和每公里耗电量
                perKMBatter= batterCapacityF*0.8f/maxkmInt;
                break;
            case 2:
                perKMSoc= maxkmInt*0.7f/100;//每1% soc可行驶公里数和每公里耗电量
                perKMBatter= batterCapacityF*0.7f/maxkmInt;
                break;
        }
        // A 20% floor and the speed-limit reserve are left out, then 1000 m is taken off; the
        // result is negative when maxSocInt is at most 20 + limitSpeedSocInt.
        maxConinue=(int) ((maxSocInt-20-limitSpeedSocInt)*1.0f*perKMSoc*1000)-1000;//最大续航，换算成米
        // Same formula from the starting SOC; with startSoc 50 in the example above it gives
        // (50-20-10)*4000-1000 = 79000 m.
        startConinue=(int) ((startSocInt-20-limitSpeedSocInt)*1.0f*perKMSoc*1000)-1000;//出发时续航，换算成米
        Log.d("tag","当前续航" + startConinue + "     " +maxConinue);
    }
    public int getStartSocInt() {
        return startSocInt;
    }

    public int getMaxSocInt() {
        return maxSocInt;
    }

    public void setStartSocInt(int startSocInt) {
        this.startSocInt = startSocInt;
    }

    public void setMaxSocInt(int maxSocInt) {
        this.maxSocInt = maxSocInt;
    }

    public int getLimitSpeedSocInt() {
        return limitSpeedSocInt;
    }

    public void setLimitSpeedSocInt(int limitSpeedSocInt) {
        this.limitSpeedSocInt = limitSpeedSocInt;
    }

    public MyCarListModel getCurSelectCar() {
        return curSelectCar;
    }

    /**
     * Caches the car's charge-type list for getMyCarFactPower; a null car or power asset clears
     * the cached list.
     */
    public void setCurSelectCar(MyCarListModel curSelectCar) {
        this.curSelectCar = curSelectCar;
        if(this.curSelectCar==null||this.curSelectCar.getCarPowerAsset()==null){
            myCarChargeTypeList=null;

        }else{
            myCarChargeTypeList=this.curSelectCar.getCarPowerAsset().getChargeType();//获取辅助元信息，用于充电功率估算
            Log.d("test","成功设置辅元信息:" + myCarChargeTypeList.size());
        }
    }
    public int getNextConinue() {
        return nextConinue;
    }
    /**
     * The argument is a percentage of the current maxConinue: with maxConinue 239000, passing 50
     * stores 119500. Call it after updateSOCInfo.
     */
    public void setNextConinue(int nextConinue) {
        this.nextConinue = (int) (maxConinue*nextConinue*0.01f);
    }
    public RouteChargeHelper getResRouteChargeHelper() {
        return resRouteChargeHelper;
    }
    public void setResRouteChargeHelper(RouteChargeHelper  resRouteChargeHelper) {
        this.resRouteChargeHelper = resRouteChargeHelper;
    }
    /**
     * Subtracts the energy for rangeKM from lastSoc's share of capacity and returns it as a
     * truncated percentage. Example: capacity 60, 0.096 kWh/km, 100 km, lastSoc 80 gives 48 - 9.6
     * = 38.4 kWh, which is 64.
     */
    public int getCalcuArrowSoc(float rangeKM,int lastSoc){//计算箭头soc，范围公里，上次的soc，返回当前soc
        float useKwh=rangeKM*1.0f*perKMBatter;//使用多少kwh
        float curSoc=batterCapacityF*lastSoc*0.01f-useKwh;//当前还可使用多少度
        Log.d("test","上次SOC " + lastSoc + "   距离" + rangeKM + "     " + (int)(curSoc*100f/batterCapacityF));
        int socAll=(int) (curSoc*100f/batterCapacityF);
        // A result of zero or below is shown as 2% instead.
        if(socAll<=0){
            socAll=2;
        }
        return socAll;
    }
    /**
     * Returns [hours, cost, kWh to add, SOC % on arrival], with curSoc as the target SOC. Example:
     * capacity 60, 0.096 kWh/km, 100 km, lastSoc 80 arrives with 38.4 kWh; a target of 90 needs 54
     * - 38.4 = 15.6 kWh, which at 60 kW and price 1.5 is 0.26 h, 23.4 and 64%.
     */
    public float[] getCalcuChargeAllTime(float rangeKM,float chargePower,float price,int lastSoc,int curSoc){//范围公里，充电功率单位kw,返回时间h,费用元，度数，剩余soc
        Log.d("test","行驶距离 " + rangeKM + "   功率" + chargePower + "    最小价格 " + price + "    当前SOC" + lastSoc );
        float useKwh=rangeKM*1.0f*perKMBatter;//使用多少kwh
        float curAllkwh=batterCapacityF*lastSoc*0.01f-useKwh;//已经行驶过之后剩余kwh
        // Arrival energy of zero or below becomes 0.1 kWh, so the later amounts stay positive.
        if(curAllkwh<=0){//电不够了
            curAllkwh=0.1f;
        }
        float willAddKwh=batterCapacityF*curSoc*0.01f-curAllkwh;//需要充入多少度

        // A target at or below the arrival energy becomes 0.1 kWh.
        if(willAddKwh<=0){//负数计算出问题了
            willAddKwh=0.1f;
        }
        float[] charegeInfo=new float[4];
        charegeInfo[0]=willAddKwh/chargePower;//充电时间=度数/功率
        // More than 10000 hours, including the infinity from a chargePower of 0, is replaced by 1
        // hour.
        if(charegeInfo[0]>10000){//可能功率太小的原因
            charegeInfo[0]=1f;
        }
        charegeInfo[1]=willAddKwh*price;//度数*最低价格
        charegeInfo[2]=willAddKwh;//度数
        charegeInfo[3]=curAllkwh/(batterCapacityF*0.01f);//剩余soc
        // Zero or negative arrival SOC is shown as 2.
        if(charegeInfo[3]<=0){//不能为0 或者负数，面板会不显示
            charegeInfo[3]=2;
        }
        Log.d("test","本次目标SOC " + willAddKwh + "   功率" + chargePower + "     最低价格" + price + "   " + charegeInfo[3] );
        Log.d("test","本次时间 " + charegeInfo[0] + "   充电费用" + charegeInfo[1] + "     充电度数" + charegeInfo[2] + "      " + charegeInfo[3]);

        return charegeInfo;
    }
    /**
     * Returns [hours, cost, kWh] for charging from startSoc to endSoc. Example: capacity 60, 20 to
     * 80 is 36 kWh, which at 120 kW is 0.3 h. No floor is applied, so endSoc below startSoc gives
     * negative amounts.
     */
    public float[] getCalcuCharge2AllTime(float chargePower,float price,int startSoc,int endSoc){//充电功率单位kw,返回时间h,费用元，度数
        Log.d("test","计算" + chargePower + "  " + price + "  " + startSoc + "   " + endSoc);
        float willAddKwh=batterCapacityF*(endSoc-startSoc)*0.01f;
        float[] charegeInfo=new float[3];
        charegeInfo[0]=willAddKwh/chargePower;//充电时间=度数/功率
        if(charegeInfo[0]>10000){//可能功率太小的原因
            charegeInfo[0]=1f;
        }
        charegeInfo[1]=willAddKwh*price;//度数*最低价格
        charegeInfo[2]=willAddKwh;//度数
        return charegeInfo;
    }
    /**
     * The station's getAllFactPower array is read by index: 0 DC fast, 1 AC fast, 2 AC slow. With
     * car charge types, the first type available at the station, in that order, that the car also
     * lists by code returns the car's required power capped at the station's. With no match it
     * returns the car's smallest required power. Without car types it returns the first positive
     * station power.
     */
    public float getMyCarFactPower(CityStaMapInfo myCityStaMapInfo){//计算车辆在该电站的实际充电功率
        float resPower=10f ;//缺省值10
        Log.d("test","电站"+myCityStaMapInfo.getName());
        for(int i=0;i<myCityStaMapInfo.getAllFactPower().length;i++){
            Log.d("test","支持类型："+myCityStaMapInfo.getAllFactPower()[i]);
        }
        if(myCityStaMapInfo!=null||myCarChargeTypeList!=null){
            // A non-empty car charge-type list selects the car-based matching below.
            if(myCarChargeTypeList!=null&&myCarChargeTypeList.size()>0){//车辆元数据支持的充电类型
                for(int i=0;i<myCityStaMapInfo.getAllFactPower().length;i++){//0直流快充；1交流快充，2交流慢充
                    // DC fast is tried first, so it wins when the station also has AC. Example:
                    // station DC 60 kW with car code "1" requiring 120 returns 60.
                    if(myCityStaMapInfo.getAllFactPower()[0]>0) {//支持直流快充
                        for (int j = 0; j < myCarChargeTypeList.size(); j++) {
                            if (TextUtils.equals(myCarChargeTypeList.get(j).getChargeTypeCode(), "1")|| TextUtils.equals(myCarChargeTypeList.get(j).getChargeTypeCode(), "01")) {//直流快充
                                    float perWillPower=myCarChargeTypeList.get(j).getChargeRequirePowerF();
                                // A car requirement below 0.01 kW is treated as unknown and
                                // replaced by the station power; if that is also below 0.01, 10 kW
                                // is used.
                                if(perWillPower>myCityStaMapInfo.getAllFactPower()[0]||perWillPower<0.01f){//不能输出这么多
                                    perWillPower=myCityStaMapInfo.getAllFactPower()[0];//用输出功率
                                }
                                if(perWillPower<0.01f){
                                    perWillPower=10;
                                }
                                Log.d("test", i + "返回直流快充结果" + perWillPower);
                                return perWillPower;
                            }
                        }
                    }
                    if(myCityStaMapInfo.getAllFactPower()[1]>0) {//支持交流快充
                        for (int j = 0; j < myCarChargeTypeList.size(); j++) {
                            if (TextUtils.equals(myCarChargeTypeList.get(j).getChargeTypeCode(), "2") || TextUtils.equals(myCarChargeTypeList.get(j).getChargeTypeCode(), "02")) {//交流快充
                                float perWillPower=myCarChargeTypeList.get(j).getChargeRequirePowerF();
                                if(perWillPower>myCityStaMapInfo.getAllFactPower()[1]||perWillPower<0.01f){//不能输出这么多
                                    perWillPower=myCityStaMapInfo.getAllFactPower()[1];//用输出功率
                                }
                                if(perWillPower<0.01f){
                                    perWillPower=10;
                                }
                                Log.d("test", i + "返回交流快充结果" + perWillPower);
                                return perWillPower;
                            }
                        }
                    }
                    if(myCityStaMapInfo.getAllFactPower()[2]>0) {//支持交流慢充
                        for (int j = 0; j < myCarChargeTypeList.size(); j++) {
                            if (TextUtils.equals(myCarChargeTypeList.get(j).getChargeTypeCode(), "3") || TextUtils.equals(myCarChargeTypeList.get(j).getChargeTypeCode(), "03")) {//交流慢充
                                float perWillPower=myCarChargeTypeList.get(j).getChargeRequirePowerF();
                                if(perWillPower>myCityStaMapInfo.getAllFactPower()[2]||perWillPower<0.01f){//不能输出这么多
                                    perWillPower=myCityStaMapInfo.getAllFactPower()[2];//用输出功率
                                }
                                if(perWillPower<0.01f){
                                    perWillPower=10;
                                }
                                Log.d("test", i + "返回交流慢充结果" + perWillPower);
                                return perWillPower;
                    }
                }

                }
                }
                // No station type matched the car, so the smallest required power among the car's
                // entries is used. Example: entries 7 and 60 give 7; anything below 0.01 becomes
                // 10.
                float perWillPower=-1f;
                for (int j = 0; j < myCarChargeTypeList.size(); j++) {
                    if(perWillPower<0){
                        perWillPower=myCarChargeTypeList.get(j).getChargeRequirePowerF();
                    }else{
                        if(perWillPower>myCarChargeTypeList.get(j).getChargeRequirePowerF()){
                            perWillPower=myCarChargeTypeList.get(j).getChargeRequirePowerF();
                        }
                    }
                }
                if(perWillPower<0.01f){
                    perWillPower=10;
                }
                Log.d("test", "其它返回结果" + perWillPower);
                return perWillPower;
            } else {//如果没有车辆元数据,这个站点又有数据，则按站点返回
                // The first positive station power in index order wins, so DC is preferred over
                // AC.
                for (int i = 0; i < myCityStaMapInfo.getAllFactPower().length; i++) {
                    if (myCityStaMapInfo.getAllFactPower()[i] > 0) {
                        Log.d("test", i + "返回(电站)结果" + myCityStaMapInfo.getAllFactPower()[i]);
                        return myCityStaMapInfo.getAllFactPower()[i];
                    }
                }
                // The station lists no positive power, so 1 kW is returned.
                return 1f;
            }
        }else{
            Log.d("test", "返回结果1");
            resPower=1f;
        }
        return  resPower;
    }

    public String getStationTypeFilter() {
        return stationTypeFilter;
    }
    public void setStationTypeFilter(String stationType) {
        this.stationTypeFilter = stationType;
    }
    public String getChargeTypeFilter() {
        return chargeTypeFilter;
    }
    public void setChargeTypeFilter(String chargeTypeFilter) {
        this.chargeTypeFilter = chargeTypeFilter;
    }
    public String getOperatorTypeFilter() {
        return operatorTypeFilter;
    }
    public void setOperatorTypeFilter(String operationType) {
        this.operatorTypeFilter = operationType;
    }
    public String getPowerAuxiliaryFilter() {
        return powerAuxiliaryFilter;
    }
    public void setPowerAuxiliaryFilter(String powerAuxiliary) {
        this.powerAuxiliaryFilter = powerAuxiliary;
    }
    public String getChargeInterfaceFilter() {
        return chargeInterfaceFilter;
    }
    public void setChargeInterfaceFilter(String chargeInterface) {
        this.chargeInterfaceFilter = chargeInterface;
    }
    public String getLongDistanceModeFilter() {
        return longDistanceModeFilter;
    }
    public void setLongDistanceModeFilter(String longDistanceMode) {
        this.longDistanceModeFilter = longDistanceMode;
    }

    public String getVoltageFilter() {
        return voltageFilter;
    }

    public void setVoltageFilter(String voltage) {
        this.voltageFilter = voltage;
    }
}
