/*
 * Describes one XP or points change: the action, the object it relates to, when it happened, the
 * direction of the XP and score change, the changed amount as text and the explanation strings.
 * The XP and score earned by the action are the only int fields and read as 0 when never set,
 * while every other value is a String. Instances are either built empty and filled through setters
 * or seeded with just the action ID.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 会员积分详情数据类
 */
public class MemberPointsDetailsModel implements Serializable
{
	private static final long serialVersionUID = 7467359786874022821L;
	private String actionID;
	private String actionAssociateID;// 相关的对象标识，如评论的攻略就是该攻略的标识，表示对于哪个事件的XP值改变
	private String actionTime;
	/**
	 * Direction flags are the texts "0" or "1", not booleans; other values are stored unchecked.
	 */
	private String isXpAdd;// 0-XP减少，1-XP增加
	private String isScoreAdd;// 0-积分减少，1-积分增加
	private String actionValue;// XP或积分值改变的具体数值
	private String xpExplain;
	/**
	 * Primitive ints, so a record that never sets these values reads as 0 rather than null.
	 */
	private int actionXP;// 本次获取的XP
	private int actionScore;// 本次获取的积分
	private String scoreExplain;
	
	public MemberPointsDetailsModel() { }

	/**
	 * Sets only actionID; every other field stays null or 0.
	 */
	public MemberPointsDetailsModel(String actionID)
	{
		this.actionID = actionID;
	}

	public String getActionID()
	{
		return actionID;
	}
	
	public void setActionID(String actionID)
	{
		this.actionID = actionID;
	}
	
	public String getActionAssociateID()
	{
		return actionAssociateID;
	}

	public void setActionAssociateID(String actionAssociateID)
	{
		this.actionAssociateID = actionAssociateID;
	}

	public String getActionTime()
	{
		return actionTime;
	}
	
	public void setActionTime(String actionTime)
	{
		this.actionTime = actionTime;
	}
	

	public String getIsXpAdd()
	{
		return isXpAdd;
	}
	
	public void setIsXpAdd(String isXpAdd)
	{
		this.isXpAdd = isXpAdd;
	}
	
	public String getIsScoreAdd()
	{
		return isScoreAdd;
	}
	
	public void setIsScoreAdd(String isScoreAdd)
	{
		this.isScoreAdd = isScoreAdd;
	}
	
	public String getActionValue()
	{
		return actionValue;
	}
	
	public void setActionValue(String actionValue)
	{
		this.actionValue = actionValue;
	}
	
	public String getXpExplain()
	{
		return xpExplain;
	}
	
	public void setXpExplain(String xpExplain)
	{
		this.xpExplain = xpExplain;
	}

	public int getActionXP()
	{
		return actionXP;
	}

	public void setActionXP(int actionXP)
	{
		this.actionXP = actionXP;
	}

	public int getActionScore()
	{
		return actionScore;
	}

	public void setActionScore(int actionScore)
	{
		this.actionScore = actionScore;
	}

	public String getScoreExplain()
	{
		return scoreExplain;
	}

	public void setScoreExplain(String scoreExplain)
	{
		this.scoreExplain = scoreExplain;
	}
}
