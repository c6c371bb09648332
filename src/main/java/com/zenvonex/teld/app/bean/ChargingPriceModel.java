/*
 * Groups a terminal type with its per-slot prices, and guarantees that reading the slot list never
 * yields null.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 充电价格信息
 */
public class ChargingPriceModel implements Serializable{

	private List<ChargingPriceChildrenModel> rangePrice;//各时间段价格

	private String terminalType;//充电设备类型（0交流桩、1直流、2交直流一体）

	/** 终端类型（0交流桩、1直流、2交直流一体） */
	public String getTerminalType() {
		return terminalType;
	}

	/** 终端类型（0交流桩、1直流、2交直流一体） */
	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}
	/**
	 * 各时间段价格，若不存在则会新建list对象
	 */
	public List<ChargingPriceChildrenModel> getRangePrice() {
		// Lazily creates and keeps an empty list, so after setRangePrice(null) the next get
		// returns a new empty list that later adds go into.
		if(rangePrice==null){
			rangePrice = new ArrayList<ChargingPriceChildrenModel>();
		}
		return rangePrice;
	}
	/** 各时间段价格 */
	public void setRangePrice(List<ChargingPriceChildrenModel> rangePrice) {
		this.rangePrice = rangePrice;
	}

}
