/*
 * Holds one step of a planned driving route for display: its length, traffic-light count, time,
 * fee, road name, icon index and the sub-steps inside it, plus flags that mark it as start, end,
 * return, waypoint or charging stop. Charging stops also carry arrival and leave SOC, expected
 * energy, cost, charge time and the station record. The display getters rebuild their text from
 * the raw fields on each call. Distances go through TeldAppUtils.formatDistance, and money and
 * energy go through a two-decimal formatter. Setters only store values and do not validate them.
 */
package com.zenvonex.teld.app.bean;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.zenvonex.teld.app.utils.TeldAppUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TeldNaviStepModel implements Serializable {

	private boolean isStartPoint = false;    //是否是起点
	private boolean isEndPoint = false;      //是否是终点
	private boolean isReturnPoint = false;   //是否是返程点
	private boolean isMiddleWayPoint = false;  //是否是中途途径点
	private boolean isChargeStation = false;   //是否是充电服务终点
	private int mStepLength; // 距离
	private int mStepLightNum; // 路段红绿灯数量
	private int mSteptime;  //时间
	private int mStepFee; // 收费
	private String roadName; // 路段名称
	private int icontype; // 图标索引
	
	/**
	 * Starts as an empty list, so getmSubStepList has something to iterate before any setter runs;
	 * setmSubStepList swaps in the caller's list reference and can store null.
	 */
	private List<TeldNaviSubStepModel> mSubStepList = new ArrayList<>(); // 子路段信息
	
	
	/**充电服务相关属性**/
	private int leftVerticalDistance;            //当前位置距离充电站左路况垂直距离
	/**
	 * Read back only in formatted form, through getLeftVerticalDistance_2, which returns a String
	 * rather than the int.
	 */
	private int leftVerticalDistance_2;          //上一个位置距离充电站左路况垂直距离
	private int leaveSoc;
	private int maxSoc;
	private int startSoc;  //进入本路段服务点之前的SOC
	private float chargeMoney;
	private float chargePowerNum;
	private CityStaMapInfo stationInfo;
	private String priceDes;             //价格描述
	private float chargeTime;   //充电时间，单位小时  
	
	public boolean isStartPoint() {
		return isStartPoint;
	}

	public void setStartPoint(boolean isStartPoint) {
		this.isStartPoint = isStartPoint;
	}

	public boolean isEndPoint() {
		return isEndPoint;
	}

	public void setEndPoint(boolean isEndPoint) {
		this.isEndPoint = isEndPoint;
	}


	public boolean isMiddleWayPoint() {
		return isMiddleWayPoint;
	}

	public void setMiddleWayPoint(boolean isMiddleWayPoint) {
		this.isMiddleWayPoint = isMiddleWayPoint;
	}

	public int getmStepLength() {
		return mStepLength;
	}
	
	public String getFormatmStepLength(){
		return TeldAppUtils.formatDistance(mStepLength);
	}
	

	public void setmStepLength(int mStepLength) {
		this.mStepLength = mStepLength;
	}
	
	public int getmStepLightNum() {
		return mStepLightNum;
	}

	public void setmStepLightNum(int mStepLightNum) {
		this.mStepLightNum = mStepLightNum;
	}


	public String getRoadName() {
		return roadName;
	}
	
	public Spanned getRoadNameSpanned() {
		// A null or empty roadName gives an empty Spanned without passing null to Html.fromHtml;
		// otherwise any HTML tags in the name are rendered as styling.
		return TextUtils.isEmpty(roadName) ? Html.fromHtml("")
				: Html.fromHtml(roadName);
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	/**
	 * Example: formatted length X with 3 lights gives X + " 红绿灯3个  "; with 0 lights only X and one
	 * space remain, so the result ends in whitespace either way.
	 */
	public String getStepDes(){
		String s = getFormatmStepLength() + " ";
		if(getmStepLightNum() > 0){
			s = s + "红绿灯" + getmStepLightNum() + "个" + "  ";
		}		
		return s;
	}

	

	public int getmStepFee() {
		return mStepFee;
	}

	public void setmStepFee(int mStepFee) {
		this.mStepFee = mStepFee;
	}

	public int getIcontype() {
		return icontype;
	}

	public void setIcontype(int icontype) {
		this.icontype = icontype;
	}

	public List<TeldNaviSubStepModel> getmSubStepList() {
		return mSubStepList;
	}
	
	public void setmSubStepList(List<TeldNaviSubStepModel> mSubStepList) {
		this.mSubStepList = mSubStepList;
	}

	public int getmSteptime() {
		return mSteptime;
	}

	public void setmSteptime(int mSteptime) {
		this.mSteptime = mSteptime;
	}

	public boolean isChargeStation() {
		return isChargeStation;
	}

	public void setChargeStation(boolean isChargeStation) {
		this.isChargeStation = isChargeStation;
	}

	public int getLeftVerticalDistance() {
		return leftVerticalDistance;
	}
	
	public String getFormatLeftVerticalDistance() {
		return TeldAppUtils.formatDistance(leftVerticalDistance);
	}

	public void setLeftVerticalDistance(int leftVerticalDistance) {
		this.leftVerticalDistance = leftVerticalDistance;
	}
	
	/**
	 * A step counts as special when any one of the five point flags is set; a plain road step
	 * keeps all five at their default false.
	 */
	public boolean isSpecialStep(){
		return isChargeStation() || isMiddleWayPoint() || isStartPoint() || isEndPoint() || isReturnPoint();
	}

	/**
	 * Defaults to an empty string rather than null, so getAddress returns "" until set.
	 */
	private String address = "";

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * Plain concatenation with no range check: startSoc 20 gives "SOC20%"; getLeaveSocPercent
	 * applies the same pattern to leaveSoc.
	 */
	public String getStartSocPercent(){
		return "SOC" + startSoc + "%";
	}

	
	public String getLeaveSocPercent(){
		return "SOC" + leaveSoc + "%";
	}

	public CityStaMapInfo getStationInfo() {
		return stationInfo;
	}

	public void setStationInfo(CityStaMapInfo stationInfo) {
		this.stationInfo = stationInfo;
	}

	
	
	/**
	 * Each getStationDesN rebuilds its string from the current fields and stores it before
	 * returning, so a value given to the matching setter is replaced on the next get.
	 */
	private String stationDes1;
	private String stationDes2;
	private String stationDes3;
	public String getStationDes1() {
		// Reads stationInfo without a null check, so call this only on charging-station steps
		// where stationInfo is set. The range runs from getMinPriceF to getMaxPriceF.
		stationDes1 = floatFormat(stationInfo.getMinPriceF()) + "-" + floatFormat(stationInfo.getMaxPriceF()) + "元";
		return stationDes1;
	}
	
	public void setStationDes1(String des1) {
		this.stationDes1 = des1;
	}

	/**
	 * Example: startSoc 20, a fast station, chargeTime 1.5 and leaveSoc 80 give "到达SOC20% -
	 * 快充1小时30分钟 - 离开SOC80%"; with stationInfo null the middle part and its dash drop out, giving
	 * "到达SOC20% - 离开SOC80%".
	 */
	public String getStationDes2() {
		    String soc = getStartSocPercent();
        
        String time = "";
        if(stationInfo!=null)
        {
            // Only the exact string "Y" selects the fast label; null or any other isFast value
            // gets the slow label, because TextUtils.equals accepts null.
            time = TextUtils.equals(stationInfo.getIsFast(), "Y") ? "快充" : "慢充";
            time = time + formatHourAndMin(getChargeTime());
        }
	   
        stationDes2 = "到达" + soc +
                (stationInfo!=null? " - " +
                        time :""
                ) + " - " +
                "离开" + getLeaveSocPercent();
        return stationDes2;
	}

	public void setStationDes2(String des2) {
		this.stationDes2 = des2;
	}

	/**
	 * Example: chargePowerNum 30.5 and chargeMoney 25 give "预计充电30.50度，花费25.00元".
	 */
	public String getStationDes3() {
        stationDes3 = "预计充电" +
                floatFormat(getChargePowerNum()) + "度，花费" +
                floatFormat(getChargeMoney()) + "元";
		return stationDes3;
	}

	public void setStationDes3(String des3) {
		this.stationDes3 = des3;
	}

	public int getMaxSoc() {
		return maxSoc;
	}

	public void setMaxSoc(int maxSoc) {
		this.maxSoc = maxSoc;
	}

	public int getStartSoc() {
		return startSoc;
	}

	public void setStartSoc(int startSoc) {
		this.startSoc = startSoc;
	}

	public int getLeaveSoc() {
		return leaveSoc;
	}

	public void setLeaveSoc(int leaveSoc) {
		this.leaveSoc = leaveSoc;
	}
	
	/**
	 * Integer percentage of left over max, truncated toward zero: max 60 and left 45 give 75; max
	 * 0 returns 0 instead of dividing by zero.
	 */
	private int calculatePercent(int max,int left){
		return (int)(max != 0 ? ((float)left / max) * 100 : 0);
	}
	
	public float getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(float chargeTime) {
		this.chargeTime = chargeTime;
	}
	
	public float getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(float chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public float getChargePowerNum() {
		return chargePowerNum;
	}

	public void setChargePowerNum(float chargePowerNum) {
		this.chargePowerNum = chargePowerNum;
	}

	/**转换Float数据为0.00格式**/
	private String floatFormat(float f){
		// Returned as is if formatting or splitting throws, so a failure shows "0" instead of
		// propagating.
		String s = "0";
		try {   
            DecimalFormat df = new DecimalFormat("#.00");   
            // The split takes either '.' or ',' as the decimal separator, so any locale works.
            String[] ss = df.format(f).split("[.,]");
            // "#.00" omits the leading zero below one, so 0.5 formats as ".50"; the empty integer
            // part becomes "0." and the result is "0.50", while 3.456 gives "3.46".
            if("".equals(ss[0])){
            	s = "0.";
            }else{
            	s = ss[0] + ".";
            }
           // ss[1] holds the two fraction digits that the ".00" part of the pattern forces.
           s = s + ss[1];
        } catch (Exception exception) {   
           
        }
		return s;
	}
	
	/**转换float 为 小时分钟**/
	private String formatHourAndMin(float remain){
		// Hours become whole minutes by truncation before the split: 1.5 gives 90, shown as
		// "1小时30分钟"; 0.75 gives 45 and, with zero hours, just "45分钟"; 2.0 gives "2小时0分钟".
		int totalminutes = (int) (remain*60);
        String s = "";
        int h = totalminutes / 60;//取整
        int m = totalminutes % 60;
        if(h > 0){
            s = h + "小时" + m + "分钟";
        }else{
            s = m + "分钟";
        }
        return s;
	}

	public boolean isReturnPoint() {
		return isReturnPoint;
	}

	public void setReturnPoint(boolean isReturnPoint) {
		this.isReturnPoint = isReturnPoint;
	}

	public String getPriceDes() {
		return priceDes;
	}

	public void setPriceDes(String priceDes) {
		this.priceDes = priceDes;
	}
	
	/**
	 * Unlike getLeftVerticalDistance, this returns formatted text, not the raw int.
	 */
	public String getLeftVerticalDistance_2() {
		return TeldAppUtils.formatDistance(leftVerticalDistance_2);
	}

	public void setLeftVerticalDistance_2(int leftVerticalDistance_2) {
		this.leftVerticalDistance_2 = leftVerticalDistance_2;
	}
}
