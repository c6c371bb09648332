/*
 * Collects the fields of a real-name request: personal details, the credential type and number,
 * two credential pictures, the issuing body and validity dates, and a list of face pictures. Every
 * field is text except faceImgs. Each field has a bare getter and setter with no validation or
 * default, so any field that is not set stays null.
 */
package com.zenvonex.teld.app.bean;

import java.util.List;

/**
 * The real-name request sent as JSON.
 */
public class RealNameAuthenticationModel {

    private String userID;
    /**
     * operatorID sits beside userID as a separate field; the two are set independently and nothing
     * here links them.
     */
    private String operatorID;
    private String name;
    private String sex;
    private String ethnicity;
    private String birthday;
    private String address;
    private String credentialsType;
    private String credentialsNo;
    /**
     * credentialsImg1 and credentialsImg2 are two separate text fields; nothing here checks their
     * format or that both are present.
     */
    private String credentialsImg1;
    private String credentialsImg2;
    private String signOrg;
    /**
     * startDate and expirationDate are plain text with no parsing, so their format is whatever the
     * caller sets.
     */
    private String startDate;
    private String expirationDate;
    /**
     * The list is stored as given: setFaceImgs keeps the caller's reference and getFaceImgs
     * returns that same reference, so a change made through either side shows in the other. It
     * stays null until it is set.
     */
    private List<RealNameAuthenticationFaceImagsModel> faceImgs;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getOperatorID() {
        return operatorID;
    }

    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCredentialsType() {
        return credentialsType;
    }

    public void setCredentialsType(String credentialsType) {
        this.credentialsType = credentialsType;
    }

    public String getCredentialsNo() {
        return credentialsNo;
    }

    public void setCredentialsNo(String credentialsNo) {
        this.credentialsNo = credentialsNo;
    }

    public String getCredentialsImg1() {
        return credentialsImg1;
    }

    public void setCredentialsImg1(String credentialsImg1) {
        this.credentialsImg1 = credentialsImg1;
    }

    public String getCredentialsImg2() {
        return credentialsImg2;
    }

    public void setCredentialsImg2(String credentialsImg2) {
        this.credentialsImg2 = credentialsImg2;
    }

    public String getSignOrg() {
        return signOrg;
    }

    public void setSignOrg(String signOrg) {
        this.signOrg = signOrg;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public List<RealNameAuthenticationFaceImagsModel> getFaceImgs() {
        return faceImgs;
    }

    public void setFaceImgs(List<RealNameAuthenticationFaceImagsModel> faceImgs) {
        this.faceImgs = faceImgs;
    }
}
