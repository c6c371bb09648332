/*
 * Shows a list of ad images as ViewPager pages, one full-size ImageView per AdImgModel, and
 * reports taps by position to an optional listener. loadImage reuses a bitmap cached on the model
 * while it has not been recycled. Otherwise it loads the model's URL, and for bitmap results it
 * crops the image and caches the crop on the model, so recreated pages skip the download.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvonex.teld.app.bean.AdImgModel;
import com.zenvonex.teld.libs.callback.RequestCallback;
import com.zenvonex.teld.libs.util.ImageLoader;

import java.util.List;

import org.xutils.common.Callback;

public class TeldViewPagerAdapter extends PagerAdapter {
	
	private List<AdImgModel> images;
	private Context context;
	private OnItemClickListener listener;
	
	public TeldViewPagerAdapter(Context context,List<AdImgModel> images, boolean isChangePic){
		this.context=context;
		this.images = images;
	}

	@Override
	public int getCount() {//获取图片数量
		// The count follows the list passed to the constructor; the adapter keeps that list rather
		// than a copy.
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after pages were created still
				// receives clicks.
				if(listener!=null){
					listener.onItemClick(position);
				}
			}
		});
		loadImage(imageView, images.get(position));
		container.addView(imageView,ViewPager.LayoutParams.FILL_PARENT,ViewPager.LayoutParams.FILL_PARENT);
		return imageView;
	}
	
	public void loadImage(final ImageView view,final AdImgModel model){
		if(model.getCacheBitmap()!=null&&!model.getCacheBitmap().isRecycled()){
			view.setImageBitmap(model.getCacheBitmap());
			return;
		}
		ImageLoader.loadImageWithCallback(view, model.getImgUrl(),null,new RequestCallback<Drawable>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Drawable arg0) {
				if(arg0 instanceof BitmapDrawable){
					// Only bitmap results are cropped and cached. Other drawables are shown as
					// they are and load again whenever the page is recreated.
					model.setCacheBitmap(cropBitmap(((BitmapDrawable)arg0).getBitmap()));
					view.setImageBitmap(model.getCacheBitmap());
				}else{
					view.setImageDrawable(arg0);
				}
			}
		});
	}
	
	
	private Bitmap cropBitmap(Bitmap bitmap){
		// Drops the top 11% and one bottom row: for a height of 400, cropHeight is 44 and the
		// result keeps rows 44 to 398 (height 355). If createBitmap throws, the uncropped bitmap
		// is returned.
		int cropHeight=(int) (bitmap.getHeight() * 0.11f);
		try{
			bitmap=Bitmap.createBitmap(bitmap, 0, cropHeight, bitmap.getWidth(), bitmap.getHeight() - cropHeight - 1);
		}catch(Throwable ex){
		}
		return bitmap;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener=listener;
	}
	
	public static interface OnItemClickListener{
		
		public void onItemClick(int position);
		
	}

}
