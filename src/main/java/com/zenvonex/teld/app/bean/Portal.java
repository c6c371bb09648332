/*
 * Serializable bean pairing a timestamp string and an update flag with an ArrayList of PortalCell
 * entries. The getter returns the stored list itself, which is null until setPartList is called.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Portal implements Serializable{

	private String Timestamp;
	private boolean updateFlag;
	private ArrayList<PortalCell> PartList;
	
	public String getTimestamp() {
		return Timestamp;
	}
	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}
	public boolean isUpdateFlag() {
		return updateFlag;
	}
	public void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}
	public ArrayList<PortalCell> getPartList() {
		return PartList;
	}
	public void setPartList(ArrayList<PortalCell> partList) {
		PartList = partList;
	}
	
	
}
