/*
 * Feeds a ViewPager with pre-built views, one page per list entry, adding each view to the
 * container and removing it when the pager asks.
 */
package com.zenvonex.teld.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made page views. The list is held by reference; after replacing views the
 * caller calls notifyDataSetChanged, and every page is rebuilt from the current list.
 */
public class PlantStationViewPagerAdapter extends PagerAdapter {
	public List<View> views;

	public PlantStationViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is the view itself, so a plain identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view replaced and re-added may still sit in the pager; it is detached first.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view only from the container; it stays in the list and can be added again
		// later.
		container.removeView((View) object);
	}
}
