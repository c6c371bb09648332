/*
 * Describes one display item with id, title, type codes, jump target, image, ordering and timing,
 * all kept as strings. Two getters adjust values on read. getEndTime swaps a T separator for a
 * space. getStaySecond parses the stay time and defaults to 3.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

/**
 * 使用帮助实体类
 */
public class TeldAppBean {

	private String Id;
	private String Title;
	private String Type;// 类型编码：1广告，0图文
	private String JumpType;// 跳转类型：0为无跳转，1为网页，2为APP内模块，3为拨打电话
														// ，4分享，5为特定商品链接。
	private String Config;// 扩展配置json格式
	private String Jumpto;// 跳转目标
	private String LittleImgUrl;// 小图片地址
	private String EndTime;// 显示过期时间：过期后不显示，--年--月--日
	private String Ord;// 顺序
	private String StaySecond;// 停留秒数：0值为不自动跳转到下一页，只有一个情况：某类别的页面只有一跳，停留后就到头了
	/**
	 * Plain in-memory selection state that starts false.
	 */
	private boolean selectFlag;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getOrd() {
		return Ord;
	}

	public void setOrd(String ord) {
		Ord = ord;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getJumpType() {
		return JumpType;
	}

	public void setJumpType(String jumpType) {
		JumpType = jumpType;
	}

	public String getConfig() {
		return Config;
	}

	public void setConfig(String config) {
		Config = config;
	}

	public String getJumpto() {
		return Jumpto;
	}

	public void setJumpto(String jumpto) {
		Jumpto = jumpto;
	}

	/**
	 * Null or empty gives "". Uppercase T is checked first and every T is replaced, e.g.
	 * "dayT10:30" becomes "day 10:30". The lowercase branch runs only when no uppercase T exists.
	 */
	public String getEndTime() {
		if (TextUtils.isEmpty(EndTime)) {
			return "";
		} else if (EndTime.contains("T")) {
			return EndTime.replace("T", " ");
		} else if (EndTime.contains("t")) {
			return EndTime.replace("t", " ");
		} else {
			return EndTime;
		}
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getLittleImgUrl() {
		return LittleImgUrl;
	}

	public void setLittleImgUrl(String littleImgUrl) {
		LittleImgUrl = littleImgUrl;
	}

	public void setStaySecond(String staySecond) {
		StaySecond = staySecond;
	}

	/**
	 * The default of 3 covers null or non-numeric text, while "0" parses to 0, which by the
	 * field's note means no automatic advance.
	 */
	public int getStaySecond() {
		int temp = 3;// 默认3秒
		try {
			temp = Integer.parseInt(StaySecond);
		} catch (Exception e) {
		}
		return temp;
	}

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public boolean isSelectFlag() {
		return selectFlag;
	}

	public void setSelectFlag(boolean selectFlag) {
		this.selectFlag = selectFlag;
	}

}
