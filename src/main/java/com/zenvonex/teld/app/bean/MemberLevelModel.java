/*
 * Serializable holder for one membership grade: grade number and name, XP, score and the grade's
 * lower and upper XP limits, all as strings with plain accessors. It has the same field set as
 * MemberInformationModel but is a separate class with its own stream version.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 会员等级数据类
 */
public class MemberLevelModel implements Serializable
{
	/**
	 * Explicit version ID, so serialized instances stay readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 3784982353845532278L;
	private String gradeNO;
	private String gradeName;
	/**
	 * XP and score are held as text and no numeric accessor exists here, so checks against the
	 * limits need parsing.
	 */
	private String xp;
	private String score;
	private String bottomXP;// 当前等级所需XP下限
	private String topXP;// 当前等级所需XP上限
	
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
