/*
 * Describes one entry that xUtils stores as a row of the table named in @Table, one column per
 * annotated field, with code as the key. All stored values are strings, and the child entries are
 * stored only as JSON text in children. getChildrenInfo turns that text into a
 * ProfessionChildrenModel list on first use and caches it. setChildrenInfo writes a list back into
 * children as JSON. Once a list is cached, later changes to children are not reflected by
 * getChildrenInfo.
 */
package com.zenvonex.teld.app.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="com_zenvonex_teld_app_bean_ProfessionModel")
public class ProfessionModel {

	@Column(name = "name")
	private String name;
	
	@Column(name = "isCustome")
	private String isCustome;
	
	@Column(name = "description")
	private String description;
	
	@Column(name = "helpTag")
	private String helpTag;
	
	@Column(name = "NM")
	private String NM;
	
	@Column(name = "tag")
	private String tag;
	
	@Column(name = "setId")
	private String setId;
	
	@Column(name = "visible")
	private String visible;
	
	@Column(name = "layer")
	private String layer;
	
	
	/**
	 * Primary key column. With autoGen false, xUtils does not generate it, so code must be set
	 * before an insert.
	 */
	@Column(autoGen = false, isId = true, name = "code")
	private String code;
	
	@Column(name = "enable")
	private String enable;
	
	@Column(name = "orderNo")
	private String orderNo;
	
	@Column(name = "isDetail")
	private String isDetail;
	
	@Column(name = "parentID")
	private String parentID;
	
	/**
	 * JSON array text of the child entries; this is the persisted form of childrenInfo.
	 */
	@Column(name = "children")
	private String children;
	
	@Column(name = "lastModifyTime")
	private String lastModifyTime;
	
	@Column(name = "exattrId")
	private String exattrId;
	
	
	private List<ProfessionChildrenModel> childrenInfo;
	
	/**
	 * Leaves every field null.
	 */
	public ProfessionModel() {
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getEnable() {
		return enable;
	}

	public String getExattrId() {
		return exattrId;
	}

	public String getHelpTag() {
		return helpTag;
	}

	public String getIsCustome() {
		return isCustome;
	}

	public String getIsDetail() {
		return isDetail;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public String getLayer() {
		return layer;
	}

	public String getName() {
		return name;
	}

	public String getNM() {
		return NM;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getParentID() {
		return parentID;
	}

	public String getSetId() {
		return setId;
	}

	public String getTag() {
		return tag;
	}

	public String getVisible() {
		return visible;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public void setExattrId(String exattrId) {
		this.exattrId = exattrId;
	}

	public void setHelpTag(String helpTag) {
		this.helpTag = helpTag;
	}

	public void setIsCustome(String isCustome) {
		this.isCustome = isCustome;
	}

	public void setIsDetail(String isDetail) {
		this.isDetail = isDetail;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNM(String nM) {
		NM = nM;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public void setSetId(String setId) {
		this.setId = setId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	/**
	 * Parses only while no list is cached. For children holding a JSON array of two objects, it
	 * caches two parsed entries. A parse error is swallowed, and an error or null result leaves an
	 * empty ArrayList cached, so the return value is never null.
	 */
	public List<ProfessionChildrenModel> getChildrenInfo() {
		if(null == childrenInfo){
			try {
				childrenInfo = JSONObject.parseArray(children, ProfessionChildrenModel.class);;
			} catch (Throwable e) {
			}
		}
		// The fallback caches the empty list too, so a valid children value set later is not
		// parsed either.
		if(null == childrenInfo){
			childrenInfo = new ArrayList<ProfessionChildrenModel>();
		}
		return childrenInfo;
	}

	/**
	 * Writes only the JSON form into children. A null list leaves children unchanged, and any
	 * cached list stays as it was.
	 */
	public void setChildrenInfo(List<ProfessionChildrenModel> childrenInfo) {
		if(null != childrenInfo){
			children = JSONObject.toJSONString(childrenInfo);
		}
	}
	
}
