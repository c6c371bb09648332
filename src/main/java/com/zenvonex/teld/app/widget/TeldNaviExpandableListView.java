/*
 * Expandable list view that adds nothing of its own and passes each of its four constructor forms
 * straight to ExpandableListView.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class TeldNaviExpandableListView extends ExpandableListView{

	public TeldNaviExpandableListView(Context context)
	{
		super(context);
	}

	public TeldNaviExpandableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TeldNaviExpandableListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * The four-argument super constructor exists only from API level 21.
	 */
	public TeldNaviExpandableListView(Context context, AttributeSet attrs, int defStyle, int defStyleRest)
	{
		super(context, attrs, defStyle, defStyleRest);
	}
	
}
