/*
 * Holds a customer's ID, type and name as strings, plus two booleans, isSelect and isThis, that
 * start false and change only through their setters.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class BusiCustomerModel implements Serializable {

	private String ID;
	private String Type;
	private String Name;
	/**
	 * The setters are named setSelect and setThis, dropping the is-prefix as JavaBean boolean
	 * naming expects.
	 */
	private boolean isSelect;
	private boolean isThis;
	
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isThis() {
		return isThis;
	}
	public void setThis(boolean isThis) {
		this.isThis = isThis;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}

	
}
