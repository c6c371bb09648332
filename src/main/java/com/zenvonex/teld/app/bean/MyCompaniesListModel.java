/*
 * Wraps the top-level list of company groups; the list is returned as set, possibly null.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;
import java.util.List;

public class MyCompaniesListModel implements Serializable
{

	private List<MyCompaniesModel> Children;

	public List<MyCompaniesModel> getChildren()
	{
		return Children;
	}

	public void setChildren(List<MyCompaniesModel> children)
	{
		this.Children = children;
	}
}
