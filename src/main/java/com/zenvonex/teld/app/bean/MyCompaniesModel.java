/*
 * Holds one named company group and its child entries. getChildren lazily stores an empty list
 * when none was set, so callers never get null, and items they add to it persist in this model.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的企业列表数据实体
 *
 */
public class MyCompaniesModel implements Serializable
{

	private List<MyCompaniesChildrenModel> Children;
	private String FullName;

	public List<MyCompaniesChildrenModel> getChildren()
	{
		if (this.Children == null)
		{
			return this.Children = new ArrayList<MyCompaniesChildrenModel>();
		}
		return Children;
	}

	public void setChildren(List<MyCompaniesChildrenModel> children)
	{
		this.Children = children;
	}

	public String getFullName()
	{
		return FullName;
	}

	public void setFullName(String fullName)
	{
		this.FullName = fullName;
	}

}
