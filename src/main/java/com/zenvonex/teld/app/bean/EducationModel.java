/*
 * Serializable record of sixteen String fields, each with a plain getter and setter, getters
 * grouped before setters. Nothing is parsed, defaulted or validated, so every field starts null
 * and holds exactly what was set.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

/**
 * 车桩码 数据模型
 */
public class EducationModel implements Serializable {

    private static final long serialVersionUID = 3294510423127302218L;
    private String NM;
    private String Code;
    private String Name;
    private String Description;
    private String ExattrId;
    private String Tag;
    private String Visible;
    /**
     * Kept as received text; no date parsing or time-zone handling happens here.
     */
    private String LastModifyTime;
    private String SetId;
    /**
     * Flags such as Visible, IsDetail, Enable and IsCustome stay as strings; their accepted values
     * are not defined in this class.
     */
    private String IsDetail;
    /**
     * Refers to another record only by value; this object keeps no link to it and does no lookup.
     */
    private String ParentID;
    private String Layer;
    /**
     * Order and layer values are text too, so sorting on them directly would be lexical: "10"
     * sorts before "9" unless callers parse them first.
     */
    private String OrderNo;
    private String HelpTag;
    private String Enable;
    private String IsCustome;

    public String getCode() {
        return Code;
    }

    public String getDescription() {
        return Description;
    }

    public String getEnable() {
        return Enable;
    }

    public String getExattrId() {
        return ExattrId;
    }

    public String getHelpTag() {
        return HelpTag;
    }

    public String getIsCustome() {
        return IsCustome;
    }

    public String getIsDetail() {
        return IsDetail;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public String getLayer() {
        return Layer;
    }

    public String getName() {
        return Name;
    }

    public String getNM() {
        return NM;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getParentID() {
        return ParentID;
    }

    public String getSetId() {
        return SetId;
    }

    public String getTag() {
        return Tag;
    }

    public String getVisible() {
        return Visible;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEnable(String enable) {
        Enable = enable;
    }

    public void setExattrId(String exattrId) {
        ExattrId = exattrId;
    }

    public void setHelpTag(String helpTag) {
        HelpTag = helpTag;
    }

    public void setIsCustome(String isCustome) {
        IsCustome = isCustome;
    }

    public void setIsDetail(String isDetail) {
        IsDetail = isDetail;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public void setLayer(String layer) {
        Layer = layer;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNM(String nM) {
        NM = nM;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setSetId(String setId) {
        SetId = setId;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public void setVisible(String visible) {
        Visible = visible;
    }
}
