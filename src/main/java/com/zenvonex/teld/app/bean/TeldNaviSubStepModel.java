/*
 * Holds one maneuver inside a route step, with its icon type, length and next road name. It
 * produces a display line from preset text for special points, or from the length and a turn hint
 * from NaviRouteUtils for other points.
 */
package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.utils.NaviRouteUtils;
import com.zenvonex.teld.app.utils.TeldAppUtils;

import java.io.Serializable;

public class TeldNaviSubStepModel implements Serializable {

	private int iconType; // 子步骤图标
	private int length; // 子步骤的距离
	private String nextRoad; // 下一个路段的名字
	
	private boolean isSpecialPoint; //换乘途径点等特殊点
	private String subStepDes;

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getNextRoad() {
		return nextRoad;
	}

	public void setNextRoad(String nextRoad) {
		this.nextRoad = nextRoad;
	}
	
	public String getDes(){
		// The conditional binds looser than +, so a special point returns subStepDes alone (null
		// if never set), and any other point returns "行驶", the formatted length and the turn hint
		// joined together.
		return isSpecialPoint ? subStepDes : ("行驶" + getFormatLength()) + NaviRouteUtils.getTurnHint(iconType, nextRoad);
	}
	
	public String getFormatLength(){
		return TeldAppUtils.formatDistance(length);
	}

	public boolean isSpecialPoint() {
		return isSpecialPoint;
	}

	public void setSpecialPoint(boolean isSpecialPoint) {
		this.isSpecialPoint = isSpecialPoint;
	}

	public void setSubStepDes(String subStepDes) {
		this.subStepDes = subStepDes;
	}
}
