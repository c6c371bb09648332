/*
 * Serializable holder for a member's grade number and name, accumulated XP, score and the XP
 * bounds, each kept as a String with plain get/set pairs and no parsing or validation.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 会员首页总数据类
 */
public class MemberInformationModel implements Serializable
{
	/**
	 * Fixed stream version; changing it makes instances serialized earlier fail to read with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String gradeNO;
	private String gradeName;
	private String xp;// 用户的等级的累计XP值
	private String score;// 用户的累计积分
	/**
	 * The XP bounds are text like every other field, so any comparison with xp needs parsing by
	 * the caller.
	 */
	private String bottomXP;
	private String topXP;
	
	public String getGradeNO()
	{
		return gradeNO;
	}
	
	public void setGradeNO(String gradeNO)
	{
		this.gradeNO = gradeNO;
	}
	
	public String getGradeName()
	{
		return gradeName;
	}
	
	public void setGradeName(String gradeName)
	{
		this.gradeName = gradeName;
	}
	
	public String getXp()
	{
		return xp;
	}
	
	public void setXp(String xp)
	{
		this.xp = xp;
	}

	public String getScore()
	{
		return score;
	}

	public void setScore(String score)
	{
		this.score = score;
	}

	public String getBottomXP()
	{
		return bottomXP;
	}

	public void setBottomXP(String bottomXP)
	{
		this.bottomXP = bottomXP;
	}

	public String getTopXP()
	{
		return topXP;
	}

	public void setTopXP(String topXP)
	{
		this.topXP = topXP;
	}
}
