/*
 * Serializable description of one member privilege: ID, name, number, explanation, a short second
 * name and a longer description, two icon references and an ownership flag. All values are strings
 * with plain accessors and no validation.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 特权数据类
 */
public class MemberPrivilegeModel implements Serializable
{
	/**
	 * serialVersionUID is 1L; changing it breaks reading of instances serialized before the
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	private String privilegeID;
	private String privilegeName;
	private String privilegeNO;
	private String privilegeExplain;
	/**
	 * Light and dark icons are stored side by side; this class does not choose between them, so
	 * the caller decides which one to show.
	 */
	private String iconLight;
	private String iconDark;
	/**
	 * Ownership flag kept as a String rather than a boolean, so callers compare text; null means
	 * it was never set.
	 */
	private String havePrivilege;
	private String privilegeSecondName;// 简短的特权名称描述
	private String privilegeDesc;

	public String getPrivilegeID() {
		return privilegeID;
	}

	public void setPrivilegeID(String privilegeID) {
		this.privilegeID = privilegeID;
	}

	public String getPrivilegeName() {
		return privilegeName;
	}

	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}

	public String getPrivilegeNO() {
		return privilegeNO;
	}

	public void setPrivilegeNO(String privilegeNO) {
		this.privilegeNO = privilegeNO;
	}

	public String getPrivilegeExplain() {
		return privilegeExplain;
	}

	public void setPrivilegeExplain(String privilegeExplain) {
		this.privilegeExplain = privilegeExplain;
	}

	public String getIconLight()
	{
		return iconLight;
	}

	public void setIconLight(String iconLight)
	{
		this.iconLight = iconLight;
	}

	public String getIconDark()
	{
		return iconDark;
	}

	public void setIconDark(String iconDark)
	{
		this.iconDark = iconDark;
	}

	public String getHavePrivilege()
	{
		return havePrivilege;
	}

	public void setHavePrivilege(String havePrivilege)
	{
		this.havePrivilege = havePrivilege;
	}

	public String getPrivilegeSecondName()
	{
		return privilegeSecondName;
	}

	public void setPrivilegeSecondName(String privilegeSecondName)
	{
		this.privilegeSecondName = privilegeSecondName;
	}

	public String getPrivilegeDesc()
	{
		return privilegeDesc;
	}

	public void setPrivilegeDesc(String privilegeDesc)
	{
		this.privilegeDesc = privilegeDesc;
	}
	
	
}
