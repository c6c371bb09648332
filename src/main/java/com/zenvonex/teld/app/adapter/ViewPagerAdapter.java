/*
 * Pages a list of prebuilt views, held by ChargingViewHelper objects, into a ViewPager.
 * instantiateItem adds the helper's existing view instead of creating one, and destroyItem removes
 * it, so the same view objects return each time a page comes back. Whenever a page is added, an
 * asset background image is loaded into its chaginglayout_addbg ImageView, if the view has one.
 */
package com.zenvonex.teld.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargingActivity;
import com.zenvonex.teld.app.entity.ChargingViewHelper;
import com.zenvonex.teld.libs.util.ImageLoader;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<ChargingViewHelper> chargingViews;

	public ViewPagerAdapter(ChargingActivity chargingActivity,
			List<ChargingViewHelper> chargingViewHelperList) {
		super();
		this.chargingViews=chargingViewHelperList;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// The PagerAdapter default returns POSITION_UNCHANGED, so notifyDataSetChanged does not
		// rebuild pages that already exist.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(chargingViews.get(position).getView());
		ImageView imageView=(ImageView) chargingViews.get(position).getView().findViewById(R.id.chaginglayout_addbg);
		if(imageView!=null)ImageLoader.loadImage(imageView, "assets://charging_addbg.jpg", -1);
		return chargingViews.get(position).getView();
	}

	@Override
	public int getCount() {
		// The count follows the helper list given to the constructor.
		return chargingViews.size();
	}

}
