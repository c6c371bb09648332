/*
 * Holds one charging station's detail record as plain fields with a getter and setter each,
 * covering identity and location, fast and slow terminal counts, price and terminal lists, images
 * and paging numbers. Most accessors return the stored value unchanged. getParkFee turns null into
 * an empty string, and getImageSize parses its string field into an int, falling back to 0.
 * Nothing here validates input or keeps related fields, such as counts and lists, in step with
 * each other.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.util.List;

public class StationDetailInfo {

    private String stationId;
    private String stationName;
    private String desc;
    private String address;
    /**
     * Plain image strings for the station's position, kept apart from imgs, which holds AdImgModel
     * objects.
     */
    private List<String> positionimgs;
    private List<PriceVO> prices;    //电价信息
    /**
     * Set directly through setPriceSize; nothing in this class derives it from prices or checks it
     * against the list's size.
     */
    private int priceSize;                            //电价类型
    /**
     * Coordinates are kept as text and are not parsed or range-checked in this class.
     */
    private String lat;
    private String lng;
    private String distance;
    /**
     * Fast and slow totals and idle counts are four independent ints; no getter here checks that
     * an idle count stays at or below its total.
     */
    private int fastTerminalNum;
    private int slowTerminalNum;
    private int fastTerminalIdleNum;
    private int slowTerminalIdleNum;
    private List<String> stationTag;    //标签
    private String collected;//收藏   Y  N
    /**
     * The getter returns the same list object that was passed to setTerminals, so changes made
     * through either reference are shared.
     */
    private List<TerminalVO> terminals;    //充电终端
    /**
     * Paging values are stored as given; none of them is computed from the terminals list.
     */
    private int currentPage;
    private int pageCount;
    private int itemCount;
    /**
     * A field of its own, not the sum of fastTerminalNum and slowTerminalNum.
     */
    private int terminalNum;
    private String OpeningTime;
    private String ClosingTime;
    private String parkFee;//停车费
    private String errorNum;//故障桩个数
    private String outNetNum;//非i桩个数
    private String priceDesc;//充电费价格说明
    private String useTerminalNum;//使用桩个数
    private String positionDesc;//位置描述
    private String StaOperTime;//营业时间
    /**
     * Kept as text and converted only when read, through getImageSize.
     */
    private String imageSize;//图片个数
    private List<AdImgModel> imgs;
    private String stationType;
    private String operationName; // 运营商名称
    private String operationPhone; // 运营商电话


    public String getUseTerminalNum() {
        return useTerminalNum;
    }

    public void setUseTerminalNum(String useTerminalNum) {
        this.useTerminalNum = useTerminalNum;
    }

    public String getOutNetNum() {
        return outNetNum;
    }

    public void setOutNetNum(String outNetNum) {
        this.outNetNum = outNetNum;
    }

    public String getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(String errorNum) {
        this.errorNum = errorNum;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getTerminalNum() {
        return terminalNum;
    }

    public void setTerminalNum(int terminalNum) {
        this.terminalNum = terminalNum;
    }

    public int getPriceSize() {
        return priceSize;
    }

    public void setPriceSize(int priceSize) {
        this.priceSize = priceSize;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public List<PriceVO> getPrices() {
        return prices;
    }

    public void setPrices(List<PriceVO> prices) {
        this.prices = prices;
    }

    public int getFastTerminalNum() {
        return fastTerminalNum;
    }

    public void setFastTerminalNum(int fastTerminalNum) {
        this.fastTerminalNum = fastTerminalNum;
    }

    public int getSlowTerminalNum() {
        return slowTerminalNum;
    }

    public void setSlowTerminalNum(int slowTerminalNum) {
        this.slowTerminalNum = slowTerminalNum;
    }

    public int getFastTerminalIdleNum() {
        return fastTerminalIdleNum;
    }

    public void setFastTerminalIdleNum(int fastTerminalIdleNum) {
        this.fastTerminalIdleNum = fastTerminalIdleNum;
    }

    public int getSlowTerminalIdleNum() {
        return slowTerminalIdleNum;
    }

    public void setSlowTerminalIdleNum(int slowTerminalIdleNum) {
        this.slowTerminalIdleNum = slowTerminalIdleNum;
    }

    public List<TerminalVO> getTerminals() {
        return terminals;
    }

    public void setTerminals(List<TerminalVO> terminals) {
        this.terminals = terminals;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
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

    public List<String> getStationTag() {
        return stationTag;
    }

    public void setStationTag(List<String> stationTag) {
        this.stationTag = stationTag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOpeningTime() {
        return OpeningTime;
    }

    /**
     * Assigns the capitalised OpeningTime field; the parameter name differs only in case, so no
     * this. prefix is needed.
     */
    public void setOpeningTime(String openingTime) {
        OpeningTime = openingTime;
    }

    public String getClosingTime() {
        return ClosingTime;
    }

    public void setClosingTime(String closingTime) {
        ClosingTime = closingTime;
    }

    public String getPositionDesc() {
        return positionDesc;
    }

    public void setPositionDesc(String positionDesc) {
        this.positionDesc = positionDesc;
    }

    public List<AdImgModel> getImgs() {
        return imgs;
    }

    public void setImgs(List<AdImgModel> imgs) {
        this.imgs = imgs;
    }

    public List<String> getPositionimgs() {
        return positionimgs;
    }

    public void setPositionimgs(List<String> positionimgs) {
        this.positionimgs = positionimgs;
    }

    public String getParkFee() {
        // Callers get an empty string for both null and "", so display code needs no null check of
        // its own; any other value, even whitespace, comes back as stored.
        return TextUtils.isEmpty(parkFee) ? "" : parkFee;
    }

    public void setParkFee(String parkFee) {
        this.parkFee = parkFee;
    }

    public int getImageSize() {
        // Starts at 0 so that a failed parse falls through to return 0.
        int temp_size = 0;
        try {
            // Integer.parseInt does not trim, so "3" gives 3 while " 3", "3.0" or null all throw
            // and leave 0; the exception is swallowed, so callers never see it.
            temp_size = Integer.parseInt(imageSize);
        } catch (Exception e) {
        }
        return temp_size;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getStaOperTime() {
        return StaOperTime;
    }

    public void setStaOperTime(String staOperTime) {
        StaOperTime = staOperTime;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationPhone() {
        return operationPhone;
    }

    public void setOperationPhone(String operationPhone) {
        this.operationPhone = operationPhone;
    }

    /**
     * 充电站类型
     */
    public String getStationType() {
        return stationType;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }
}
