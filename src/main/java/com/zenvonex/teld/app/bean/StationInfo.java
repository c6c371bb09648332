/*
 * Models one charging station as an item that is both placed on a map and shown in a multi-type
 * list, overriding getLatLng, getTitle, getCurType and getViewType from its supertypes. Nearly
 * every value arrives as a string. Getters normalise these values: empty idle counts read as "0",
 * totals are parsed into ints with 0 as the fallback, and coordinates become a LatLng. Display
 * helpers build label text from price, time and distance fields without storing it, and
 * getNextTimeUnit decides which price labels apply. Tag chips live in customerList, which only
 * updateTagListInfo fills, so it must run after setTags and again whenever the tags change.
 */
package com.zenvonex.teld.app.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeItem;
import com.zenvonex.teld.app.entity.ClusterBaseInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 充电站的信息数据模型
 * 
 */
public class StationInfo extends ClusterBaseInfo implements MultiTypeItem {

	private String id;
	private String name;
	private String imageUrl;
	/**
	 * Kept as text; getLatLng parses lat and lng together each time it is called.
	 */
	private String lat;
	private String lng;
	private String price;
	private String distance; 				// 距离
	private String fastTerminalNum; 	// 快充总个数
	private String slowTerminalNum; 	// 慢充总个数
	private String fastTerminalIdleNum; // 快充空闲个数
	private String slowTerminalIdleNum; // 慢充空闲个数
    private String usingTerminalNum;    // 正在使用的终端个数
	private String tag; 						// 标签
	private String stationState; 		// 充电站状态
    private String mapImage;            //地图上的缩略图

    private String hasLock;             //是否有地锁（Y or N）
    private String businessHour24;        //是否24小时营业（Y or N，)
    private String businessDistrict;    //商圈定义
    private String stationAddress;        // 充电站地址
    private String parkFree;            // 停车信息
    private String operatorShortName;    // 运营商名称
    private String score;    // 评分
    private String slowParkIdleNum;//慢充停车位可用个数
    private String fastParkIdleNum;//快充停车位可用个数
    private String slowParkNum;//慢充停车位总个数
    private String fastParkNum;//快充停车位总个数
    private String stationType;//充电桩的标识区分
    private String outNetworkTerminalNum;//不在网的终端个数
    private String isInterconnection;	//是否互联互通站
    private List<StationInfoTagsHelper> tags;    //富标签集合

    /**
     * Starts as an empty list and is rebuilt by updateTagListInfo from tags; setTags alone leaves
     * it unchanged.
     */
    public List<StationCustomColorHelper> customerList = new ArrayList<>();//用来标示颜色用的

    private String isRecommend;//是否推荐

    /**
     * -1 marks the type as not yet computed. getCurType fills it on first use and caches it, so
     * later changes to the fields it reads have no effect unless setCurType resets it to -1.
     */
    private int curType=-1;

    public String getMapImage() {
        return mapImage;
    }

    public void setMapImage(String mapImage) {
        // Stores the output of TeldUtils.urlEncode rather than the raw argument, so getMapImage
        // returns the encoded form and encoding happens once, on write.
        this.mapImage = TeldUtils.urlEncode(mapImage);
    }

    public List<StationInfoTagsHelper> getTags() {
        return tags;
    }

    public void setTags(List<StationInfoTagsHelper> tags) {
        this.tags = tags;
    }

	/**
	 * 获取经营商家名称，如果为空，则反馈Empty处理
	 * @return
     */
	public String getOperatorShortName() {
		return TextUtils.isEmpty(operatorShortName)?"":operatorShortName;
	}

	public void setOperatorShortName(String operatorShortName) {
		this.operatorShortName = operatorShortName;
	}

	public String getScore() {
		return score;
	}

	public float getScoreF() {
		// Float.parseFloat throws on null or non-numeric text, and the catch keeps the 0 default,
		// so "4.5" gives 4.5 while null or "abc" gives 0.
		float tmp_score = 0;
		try {
			tmp_score = Float.parseFloat(score);
		} catch (Exception e) {
		}
		return tmp_score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStationType() {
		return TextUtils.isEmpty(stationType)?"":stationType;
	}

	public void setStationType(String stationType) {
		this.stationType = stationType;
	}

	public String getOutNetworkTerminalNum() {
		return outNetworkTerminalNum;
	}

	public void setOutNetworkTerminalNum(String outNetworkTerminalNum) {
		this.outNetworkTerminalNum = outNetworkTerminalNum;
	}

	public String getStationAddress() {
		return stationAddress;
	}

	public void setStationAddress(String stationAddress) {
		this.stationAddress = stationAddress;
	}

	public String getParkFree() {
		return parkFree;
	}

	public void setParkFree(String parkFree) {
		this.parkFree = parkFree;
	}

	public String getBusinessHour24() {
		return businessHour24;
	}

	public void setBusinessHour24(String businessHour24) {
		this.businessHour24 = businessHour24;
	}

	public String getHasLock() {
		return hasLock;
	}

	public void setHasLock(String hasLock) {
		this.hasLock = hasLock;
	}


    private String notBusinessHour;//是否不在业务时间段内 Y: 是，N：否

    public String getNotBusinessHour() {
        return notBusinessHour;
    }

    public boolean isNotBusinessHour() {
        // Case-insensitive: "Y" and "y" are true; null, "N" or anything else is false.
        return "Y".equalsIgnoreCase(notBusinessHour);
    }

    public void setNotBusinessHour(String notBusinessHour) {
        this.notBusinessHour = notBusinessHour;
    }

    private String operateTypeName;



    public String getOperateTypeName() {
        return operateTypeName;
    }

    public void setOperateTypeName(String operateTypeName) {
        this.operateTypeName = operateTypeName;
    }

    public String getBusinessDistrict() {
        return TextUtils.isEmpty(businessDistrict) ? "" : businessDistrict;
    }

    public void setBusinessDistrict(String businessDistrict) {
        this.businessDistrict = businessDistrict;
    }

    public String getDistance() {
        return distance;
	}

    /**
     * 获取距离描述
     * @return
     */
    public String getDistanceTips() {
        // With businessDistrict "Center" and distance "1.2km" this gives "Center | 1.2km"; with no
        // district it returns distance alone, which may itself be null.
        return TextUtils.isEmpty(businessDistrict) ? distance : businessDistrict + " | " + distance;
    }

    public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * getFastTerminalIdleNum: 快充可用
	 * 获取快充可用个数，如果为空或为NULL，则反馈0 处理
	 * @return
     */
	public String getFastTerminalIdleNum() {
		return TextUtils.isEmpty(fastTerminalIdleNum)?"0":fastTerminalIdleNum;
	}

    /**
     * getFastTitle: 快充?
     *
     * @return
     */
    public String getFastTitle() {
        return "快";
    }

    /**
     * getSlowTitle: 慢充?
     *
     * @return
     */
    public String getSlowTitle() {
        return "慢";
    }

    public String getP() {
        return "P";
    }

	public void setFastTerminalIdleNum(String fastTerminalIdleNum) {
		this.fastTerminalIdleNum = fastTerminalIdleNum;
	}

	public int getFastTerminalNum() {
        // Totals are returned as ints while idle counts stay strings; a null, empty or non-numeric
        // fastTerminalNum makes parseInt throw, and the method returns 0.
        int temp_value = 0;
        try {
            temp_value = Integer.parseInt(fastTerminalNum);
        } catch (Exception e) {
        }
		return temp_value;
	}

	public void setFastTerminalNum(String fastTerminalNum) {
		this.fastTerminalNum = fastTerminalNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSlowTerminalIdleNum() {
		// Same rule as the fast idle count: null or empty reads as "0", and other text is returned
		// unparsed.
		return TextUtils.isEmpty(slowTerminalIdleNum)?"0":slowTerminalIdleNum;
	}

	public void setSlowTerminalIdleNum(String slowTerminalIdleNum) {
		this.slowTerminalIdleNum = slowTerminalIdleNum;
	}

	public int getSlowTerminalNum() {
        int temp_value = 0;
        try {
            temp_value = Integer.parseInt(slowTerminalNum);
        } catch (Exception e) {
        }
		return temp_value;
	}

	public void setSlowTerminalNum(String slowTerminalNum) {
		this.slowTerminalNum = slowTerminalNum;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getStationState() {
		return stationState;
	}

	public void setStationState(String stationState){
		this.stationState = stationState;
	}

    /**
     * 获取正在使用的终端数量
     * @return 为空时返回 0
     */
    public String getUsingTerminalNum() {
        return TextUtils.isEmpty(usingTerminalNum)? "0" : usingTerminalNum;
    }

    public void setUsingTerminalNum(String usingTerminalNum) {
        this.usingTerminalNum = usingTerminalNum;
    }

	@Override
	public LatLng getLatLng() {
		LatLng latLng;
		try {
			// Both strings must parse. If either getLat or getLng is null or not a number, the
			// whole point falls back to (0,0) rather than being rejected. Example: "39.9" and
			// "116.4" give LatLng(39.9, 116.4).
			latLng = new LatLng(Double.parseDouble(getLat()), Double.parseDouble(getLng()));
		} catch (Exception e) {
			latLng = new LatLng(0,0);
		}
		return latLng;
	}

    /**
     * 更新标签相关的信息
     * @param context
     */
    public void updateTagListInfo(Context context) {
        // The public field may have been replaced with null, so it is recreated before clear;
        // clearing first means repeated calls rebuild the list rather than append to it.
        if(customerList==null)customerList=new ArrayList<>();
        customerList.clear();
        int temp_color = 0;
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
				// Each tag is handled in its own try, so a bad colour or any other exception for
				// that tag skips only that tag, and customerList can end up shorter than tags.
				try {
					// The tag colour is expected without the leading '#', so "FF6600" becomes
					// "#FF6600"; Color.parseColor accepts six or eight hex digits here and throws
					// IllegalArgumentException otherwise.
					temp_color = Color.parseColor("#" + tags.get(i).getTagColor());
					//动态生成带边框的Drawable
					GradientDrawable labelStyle = new GradientDrawable();
					// A fresh drawable is made for each tag, with corner radius 5, a 1-pixel
					// border in the tag colour and a fill from R.color.nullcolor, and is stored
					// with the label and colour in one StationCustomColorHelper.
					labelStyle.setCornerRadius(5.0f);
					labelStyle.setStroke(1, temp_color);
					labelStyle.setColor(context.getResources().getColor(R.color.nullcolor));
                    customerList.add(new StationCustomColorHelper(tags.get(i).getTagLabel(), labelStyle, temp_color));
                } catch(Exception e){}
            }
        }
    }

	public List<StationCustomColorHelper> getCustomerList() {
		return customerList;
	}

	public void setCustomerList(List<StationCustomColorHelper> customerList) {
	}

	@Override
	public String getTitle() {
		return name;
	}

	public String getNotOpenOutside() {
		return notOpenOutside;
	}

	public void setNotOpenOutside(String notOpenOutside) {
		this.notOpenOutside = notOpenOutside;
	}

	private String notOpenOutside;

	public String getIsInterconnection() {
		return isInterconnection;
	}

	public void setIsInterconnection(String isInterconnection) {
		this.isInterconnection = isInterconnection;
	}

	@Override
	public int getCurType() {
		// The first match wins: isInterconnection exactly "Y" (case-sensitive) gives 4, a personal
		// terminal gives 1, an empty stationType gives 0, and newStationType "02" gives 2;
		// anything else gives 0. So "Y" with a personal terminal gives 4, and stationType "01"
		// with newStationType "02" gives 2.
		if(curType==-1){
			if(TextUtils.equals(isInterconnection,"Y")){
				curType=4;
			}else if(isPersonalTerminal){
				curType=1;
			}else if(TextUtils.isEmpty(stationType)){
				curType=0;
			}else if("02".equals(newStationType)){
				curType=2;
			}else{
				curType=0;
			}
			return curType;
		}else{
			return curType;
		}
	}

	public void setCurType(int curType) {
		this.curType = curType;
	}

	public boolean isTeldPersonalTerminal() {
		return isTeldPersonalTerminal;
	}

	public void setIsTeldPersonalTerminal(boolean isTeldPersonalTerminal) {
		this.isTeldPersonalTerminal = isTeldPersonalTerminal;
	}

	public boolean isPersonalTerminal() {
		return isPersonalTerminal;
	}

	/**
	 * Has the same effect as setPersonalTerminal; both write isPersonalTerminal.
	 */
	public void setIsPersonalTerminal(boolean personalTerminal) {
		isPersonalTerminal = personalTerminal;
	}

	private boolean isPersonalTerminal;//本站是否为私桩
	private boolean isTeldPersonalTerminal;

	public void setPersonalTerminal(boolean personalTerminal) {
		isPersonalTerminal = personalTerminal;
	}

	public String getFastParkIdleNum() {
		// Idle parking counts use the same "0" default as idle terminal counts.
		return TextUtils.isEmpty(fastParkIdleNum)?"0":fastParkIdleNum;	}

	public void setFastParkIdleNum(String fastParkIdleNum) {
		this.fastParkIdleNum = fastParkIdleNum;
	}

	public String getSlowParkIdleNum() {
		return TextUtils.isEmpty(slowParkIdleNum)?"0":slowParkIdleNum;
	}

	public void setSlowParkIdleNum(String slowParkIdleNum) {
		this.slowParkIdleNum = slowParkIdleNum;
	}

	/**
	 * Parking totals and the four reservation counts below use the same parse-or-0 rule as the
	 * terminal totals.
	 */
	public int getFastParkNum() {
		int temp_value = 0;
		try {
			temp_value = Integer.parseInt(fastParkNum);
		} catch (Exception e) {
		}
		return temp_value;
	}

	public void setFastParkNum(String fastParkNum) {
		this.fastParkNum = fastParkNum;
	}

	public int getSlowParkNum() {
		int temp_value = 0;
		try {
			temp_value = Integer.parseInt(slowParkNum);
		} catch (Exception e) {
		}
		return temp_value;
	}

	public void setSlowParkNum(String slowParkNum) {
		this.slowParkNum = slowParkNum;
	}

	public int getCanOrderFastNum() {
		int temp_value = 0;
		try {
			temp_value = Integer.parseInt(canOrderFastNum);
		} catch (Exception e) {
		}
		return temp_value;
	}

	public void setCanOrderFastNum(String canOrderFastNum) {
		this.canOrderFastNum = canOrderFastNum;
	}

	public int getCanOrderSlowNum() {
		int temp_value = 0;
		try {
			temp_value = Integer.parseInt(canOrderSlowNum);
		} catch (Exception e) {
		}
		return temp_value;
	}

	public void setCanOrderSlowNum(String canOrderSlowNum) {
		this.canOrderSlowNum = canOrderSlowNum;
	}

	public int getSupportOrderFastNum() {
		int temp_value = 0;
		try {
			temp_value = Integer.parseInt(supportOrderFastNum);
		} catch (Exception e) {
		}
		return temp_value;
	}

	public void setSupportOrderFastNum(String supportOrderFastNum) {
		this.supportOrderFastNum = supportOrderFastNum;
	}

	public int getSupportOrderSlowNum() {
		int temp_value = 0;

		try {
			temp_value = Integer.parseInt(supportOrderSlowNum);
		} catch (Exception e) {
		}
		return temp_value;
	}

	public void setSupportOrderSlowNum(String supportOrderSlowNum) {
		this.supportOrderSlowNum = supportOrderSlowNum;
	}

    public String getIsRecommend() {
        return isRecommend;
    }

    public boolean isRecommend() {
        return "Y".equalsIgnoreCase(isRecommend);
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

	private String canOrderFastNum;//可预约的快充个数
	private String canOrderSlowNum;//可预约的慢充个数
	private String supportOrderFastNum;//支持预约的快充枪的个数
	private String supportOrderSlowNum;//支持预约的慢充枪的个数

	/**
	 * 获取Item的样式
	 *
	 * @return
	 */
	@Override
	public int getViewType() {
		// The layout resource id serves as the view type, and every StationInfo returns the same
		// one.
		return R.layout.adapter_search_charge_station;
	}

    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     *  不保留在对象内，只做反馈，不做处理
     * @return
     */
    public String getOriginalPriceUnit() {
        // "1.5" becomes "1.5元/度"; null or empty gives "" rather than a bare unit.
        return TextUtils.isEmpty(originalPrice) ? "" : originalPrice + "元/度";
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    private String originalPrice;   //原价


    public String getLastChargeTime() {
        return lastChargeTime;
    }

    /**
     * 不保留在对象内，只做反馈，不做处理
     * @return
     */
    public String getLastChargeTimeUnit() {
        // Prefixes the stored time with "最近充电 "; null or empty gives "".
        return TextUtils.isEmpty(lastChargeTime)? "" : "最近充电 " + lastChargeTime;
    }

    public void setLastChargeTime(String lastChargeTime) {
        this.lastChargeTime = lastChargeTime;
    }

    private String lastChargeTime;  //最近充电时间

    public String getNextPrice() {
        return nextPrice;
    }

    /**
     * 不保留在对象内，只做反馈，不做处理
     * @return
     */
    public String getNextPriceUnit() {
        // Returns nothing when the whole day has one price, meaning nowPrice is set and nextTime
        // is empty; otherwise it returns nextPrice plus "元/度", or "" when nextPrice is empty.
        return "全天价格统一".equals(getNextTimeUnit())? ""
				: TextUtils.isEmpty(nextPrice) ? "" : nextPrice + "元/度";
    }


    public void setNextPrice(String nextPrice) {
        this.nextPrice = nextPrice;
    }

    private String nextPrice;       //下一时段电价

    public String getNextTime() {
        return nextTime;
    }

	public boolean isDisplayPrice() {
		return !TextUtils.isEmpty(nowPrice);
	}

	public boolean isDisplayLastRelative() {
		// True when there is a current price or a last charge time, since getLastChargeTimeUnit is
		// empty exactly when lastChargeTime is.
		return isDisplayPrice() || !TextUtils.isEmpty(getLastChargeTimeUnit());
	}
    /**
     * 不保留在对象内，只做反馈，不做处理
     * @return
     */
    public String getNextTimeUnit() {
        // There are three cases. With nowPrice set and nextTime empty, the result is "全天价格统一".
        // With nextTime empty and no nowPrice, it is "". Otherwise it is nextTime plus "开始", so
        // "18:00" becomes "18:00开始".
        return !TextUtils.isEmpty(nowPrice) && TextUtils.isEmpty(nextTime)? "全天价格统一"
				: TextUtils.isEmpty(nextTime) ? "" : nextTime + "开始";
    }
    /**
     * 不保留在对象内，只做反馈，不做处理
     * @return
     */
    public String getTextTips() {
        // Returns "全天" only in the single-price case; with no prices at all it still returns "当前".
        return "全天价格统一".equals(getNextTimeUnit())? "全天" : "当前";
    }


    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    private String nextTime;

    public String getNowPrice() {
        return nowPrice;
    }

	public boolean isDisplayNowPrice() {
		return !TextUtils.isEmpty(nowPrice);
	}

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    private String nowPrice;    //当前电价

    public int isDisplayHeartView(boolean isTesaltmp, String collectedList) {
        // Hidden when isTesaltmp is true, when AppState.userInfo is null or when collectedList is
        // null or empty; these checks come first, so contains never runs on a null string.
        if (isTesaltmp || AppState.userInfo == null || TextUtils.isEmpty(collectedList))
            return View.GONE;
        // String.contains tests the whole collectedList text for id as a substring; the list is
        // not split into separate ids here.
        return collectedList.contains(id) ? View.VISIBLE : View.GONE;
    }

	public int getMaxLabelLength() {
		// Each label is idle count, slash, total, for example "2/10"; a missing idle count shows
		// as "0" and an unparsable total as 0.
		String info1 = getFastTerminalIdleNum() + "/" + getFastTerminalNum();
		String info2 = getSlowTerminalIdleNum() + "/" + getSlowTerminalNum();
		String info3 = getFastParkIdleNum() + "/" + getFastParkNum();
		String info4 = getSlowParkIdleNum() + "/" + getSlowParkNum();
		int maxLength = 0;
		maxLength = info1.length() > maxLength ? info1.length() : maxLength;
		maxLength = info2.length() > maxLength ? info2.length() : maxLength;
		maxLength = info3.length() > maxLength ? info3.length() : maxLength;
		maxLength = info4.length() > maxLength ? info4.length() : maxLength;
		// The longest label picks the size: up to 3 characters gives 24, up to 5 gives 36, and
		// longer gives 48. With "2/10" (4 characters) and three "0/0" labels, the result is 36.
		if (maxLength <= 3) {
			return 24;
		} else if (maxLength <= 5) {
			return 36;
		} else {
			return 48;
		}
	}

	public void setNewStationType(String newStationType) {
		this.newStationType = newStationType;
	}

	/**
	 * Read only by getCurType, and only after stationType has been found non-empty.
	 */
	private String newStationType;
}
