/*
 * Selectable filter option with an id, a name, its current checked state and a separately kept
 * previous state; it is not Serializable, unlike ScreeningMode2. The three-argument constructor
 * sets only the checked state, so lastStateFlag stays false.
 */
package com.zenvonex.teld.app.bean;

public class ScreeningMode{
	
	public ScreeningMode(){
		
	}
	
	public ScreeningMode(String id, String name, boolean flag){
		this.id = id;
		this.name = name;
		this.checkedFlag = flag;
	}
	
	private String id;
	
	private String name;
	
	private boolean checkedFlag = false;//是否被选中
	
	/**
	 * Not changed by setCheckedFlag; it moves only through setLastStateFlag.
	 */
	private boolean lastStateFlag = false;//上次状态
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCheckedFlag() {
		return checkedFlag;
	}

	public void setCheckedFlag(boolean checkedFlag) {
		this.checkedFlag = checkedFlag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isLastStateFlag() {
		return lastStateFlag;
	}

	public void setLastStateFlag(boolean lastStateFlag) {
		this.lastStateFlag = lastStateFlag;
	}
}
