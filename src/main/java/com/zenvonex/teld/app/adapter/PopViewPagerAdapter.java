/*
 * Shows app entries as pages of rounded, centre-cropped images. Each page loads its bean's
 * little-image URL through ImageLoader. While loading, a frame animation plays on a second image
 * view, and it is hidden shortly after the load finishes. A tap on an image passes the page
 * position to the listener set by setListener.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.libs.callback.RequestCallback;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

public class PopViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<TeldAppBean> appList;
	private TeldViewPagerAdapter.OnItemClickListener listener;
	
	public PopViewPagerAdapter(Context _context, List<TeldAppBean> appList){
		context = _context;
		this.appList = appList;
	}
	
	@Override
	public int getCount() {
		// appList must be non-null; it is dereferenced here with no check.
		return appList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final  View view =  LayoutInflater.from(context).inflate(R.layout.adapter_mainpop_item, null);
		TeldImageView img=(TeldImageView) view.findViewById(R.id.mainpop_imgbg);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener != null){
					// The listener is read when the tap happens, so setListener also works for
					// pages built before it was called.
					listener.onItemClick(position);
				}
			}
		});
		 // Loading and failure both show bgcontent, GIFs are ignored and corners are rounded with
		 // radius 20.
		 ImageOptions  options = new ImageOptions.Builder()
			.setIgnoreGif(true)
			.setFailureDrawableId(R.drawable.bgcontent)
			.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			.setRadius(20)
			  .setLoadingDrawableId(R.drawable.bgcontent)
			.setCrop(true).build();
		ImageLoader.loadImageWithCallback(img, appList.get(position).getLittleImgUrl(), options, new RequestCallback<Drawable>() {
			@Override
			public void onSuccess(Drawable arg0) {
			}
			@Override
			public void onFinished() {
				// Whatever the load's outcome, the overlay is cleared and hidden 100 ms after
				// onFinished fires.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						View animImg=view.findViewById(R.id.mainpop_imgbg2);
						animImg.clearAnimation();
						animImg.setVisibility(View.GONE);
					}
				}, 100);
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onStart() {
				// The overlay's background becomes the buildloading2 animation and is made
				// visible. The cast below requires that drawable to be an AnimationDrawable, and
				// start is posted 10 ms later.
				View animImg=view.findViewById(R.id.mainpop_imgbg2);
				animImg.setBackgroundResource(R.drawable.buildloading2);
				animImg.setVisibility(View.VISIBLE);
				final AnimationDrawable anim = (AnimationDrawable) animImg.getBackground();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						anim.start();
					}
				}, 10);
			}
		});

		// Each page is added at match-parent width and height.
		container.addView(view , ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	public void setListener(TeldViewPagerAdapter.OnItemClickListener l){
		listener = l;
	}
}
