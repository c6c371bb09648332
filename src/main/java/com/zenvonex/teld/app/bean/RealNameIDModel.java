/*
 * Holds the fields read from an ID card picture as plain text getter and setter pairs. One
 * instance may carry only the front-side fields or only the back-side fields, and the other side's
 * fields then stay null.
 */
package com.zenvonex.teld.app.bean;

/**
 * The text read from an ID card picture: the front (name, id, sex, nation, birth "yyyy/M/d",
 * address, frontimage) or the back (authority, valid_date, backimage); pictures are Base64.
 */
public class RealNameIDModel {

    private String name;
    private String id;
    private String sex;
    private String nation;
    /**
     * birth is kept as the raw text, so a caller that needs a date must parse it.
     */
    private String birth;
    private String address;
    /**
     * frontimage and backimage hold the Base64 text itself rather than a file reference.
     */
    private String frontimage;
    private String authority;
    /**
     * The underscore in valid_date carries into its accessor names, getValid_date and
     * setValid_date.
     */
    private String valid_date;
    private String backimage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFrontimage() {
        return frontimage;
    }

    public void setFrontimage(String frontimage) {
        this.frontimage = frontimage;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getValid_date() {
        return valid_date;
    }

    public void setValid_date(String valid_date) {
        this.valid_date = valid_date;
    }

    public String getBackimage() {
        return backimage;
    }

    public void setBackimage(String backimage) {
        this.backimage = backimage;
    }
}
