/*
 * Holds one real-name review result as plain strings: the stage code with its display name, a
 * failure reason, and the person's real name and ID number. The stage code and stage name are set
 * separately, so nothing here keeps them matched. Every field is null until set.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 实名认证审核结果实体
 */
public class RealNameResultModel implements Serializable {

	/**
	 * A fixed value keeps serialized copies readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 认证阶段
	 */
	private String certificationStage;
	
	/**
	 * 认证阶段的文字描述
	 */
	private String certificationStageName;
	
	/**
	 * 审核失败原因 
	 */
	private String failReason;
	
	/**
	 * 真实姓名
	 */
	private String realName;
	
	/**
	 * 身份证号
	 */
	private String credentialsNo;

	public String getCertificationStage() {
		return certificationStage;
	}

	public void setCertificationStage(String certificationStage) {
		this.certificationStage = certificationStage;
	}

	public String getCertificationStageName() {
		return certificationStageName;
	}

	public void setCertificationStageName(String certificationStageName) {
		this.certificationStageName = certificationStageName;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCredentialsNo() {
		return credentialsNo;
	}

	public void setCredentialsNo(String credentialsNo) {
		this.credentialsNo = credentialsNo;
	}
	
	
}
