/*
 * A ViewPager that lets zoomable TouchImageView pages keep horizontal drags while they can still
 * pan.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zenvonex.teld.libs.widget.TouchImageView;

/**
 * 自定义ViewPager 改成可缩放查看;
 * <p>
 */
public class ExtendedViewPager extends ViewPager
{
	public ExtendedViewPager(Context context)
	{
		super(context);
	}
	
	public ExtendedViewPager(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	/**
	 * ViewPager leaves a drag to any child for which this returns true; other views use the
	 * default check.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
	{
		if(v instanceof TouchImageView)
		{
			return ((TouchImageView) v).canPanHorizontally(-dx);
		}
		else
		{
			return super.canScroll(v, checkV, dx, x, y);
		}
	}

}
