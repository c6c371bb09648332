/*
 * Serializable row for one member task: action ID and name, the XP and points it grants as text, a
 * completion flag and an app explanation, exposed through plain accessors.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 会员任务数据类
 */
public class MemberTaskModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String actionID;
	private String actionName;
	/**
	 * Reward values are strings, so the "0 means none" rule needs a text comparison or a parse by
	 * the caller.
	 */
	private String XPExplain;// 该任务可获得的XP值,为0表示没有XP值
	private String scoreExplain;// 该任务可获得的积分值,为0表示没有积分值	
	/**
	 * Completion flag stays a String; no boolean conversion is done here.
	 */
	private String isCompleted;
	private String AppExplain;
	
	public String getActionID()
	{
		return actionID;
	}

	public void setActionID(String actionID)
	{
		this.actionID = actionID;
	}

	public String getActionName()
	{
		return actionName;
	}
	
	public void setActionName(String actionName)
	{
		this.actionName = actionName;
	}
	
	public String getXPExplain()
	{
		return XPExplain;
	}
	
	/**
	 * Parameter xpExplain differs from field XPExplain in case, so the unqualified assignment
	 * reaches the field.
	 */
	public void setXPExplain(String xpExplain)
	{
		XPExplain = xpExplain;
	}
	
	public String getScoreExplain()
	{
		return scoreExplain;
	}
	
	public void setScoreExplain(String scoreExplain)
	{
		this.scoreExplain = scoreExplain;
	}
	
	public String getIsCompleted()
	{
		return isCompleted;
	}
	
	public void setIsCompleted(String isCompleted)
	{
		this.isCompleted = isCompleted;
	}

	public String getAppExplain()
	{
		return AppExplain;
	}

	public void setAppExplain(String appExplain)
	{
		AppExplain = appExplain;
	}
}
