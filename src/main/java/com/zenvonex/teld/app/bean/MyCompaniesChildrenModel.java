/*
 * Holds one entry under a company group: image, navigate URL, full name and category, all strings.
 * Only getCategory normalises, turning null into "" so callers can compare or display it without a
 * null check.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 我的企业列表<子>数据实体
 *
 */
public class MyCompaniesChildrenModel implements Serializable
{

	private String Img;
	private String NavigateUrl;
	private String FullName;
	private String Category;

	public String getImg()
	{
		return Img;
	}

	public void setImg(String img)
	{
		this.Img = img;
	}

	public String getNavigateUrl()
	{
		return NavigateUrl;
	}

	public void setNavigateUrl(String navigateUrl)
	{
		this.NavigateUrl = navigateUrl;
	}

	public String getFullName()
	{
		return FullName;
	}

	public void setFullName(String fullName)
	{
		this.FullName = fullName;
	}

	public String getCategory()
	{
		return TextUtils.isEmpty(Category) ? "" : Category;
	}

	public void setCategory(String category)
	{
		this.Category = category;
	}

}
