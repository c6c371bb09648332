/*
 * Stacks a zoomable image view and a crop-frame overlay at full size in one layout and gives both
 * the same pixel inset so that the frame lines up with the crop area. Setting the image and
 * clipping are passed through to the image view.
 */
package com.zenvonex.teld.app.libs.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{
	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;

	/**
     * 水平方向与View的边距，默认为0
     */
	private int horizontalPadding = 0;
	
	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);
		
		android.view.ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The image view is added first and the border view second, so the frame is drawn over the
		// image.
		this.addView(zoomImageView, lp);
		this.addView(borderView, lp);
		// 计算padding的px
		horizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources()
						.getDisplayMetrics());
		zoomImageView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
	}

	public void setImageDrawable(Drawable bitmap)
	{
		zoomImageView.setImageDrawable(bitmap);
	}

	public void setImageBitmap(Bitmap bitmap){
		zoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * 对外公布设置边距的方法,单位为dp
	 * 
	 * @param mHorizontalPadding
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		this.horizontalPadding = mHorizontalPadding;
	}


	/**
	 * 裁剪图片，返回bitmap
	 *
	 * @return 裁剪的图片
	 */
	public Bitmap getClippedBitmap()
	{
		// Returns whatever the image view's clip produces; the layout adds no processing of its
		// own.
		return zoomImageView.clip();
	}


}
