/*
 * Supplies the rows of the posts list on a comment pager page. It reads `dynamicList` from
 * `MyCommentPagerAdapter` and toggles that pager's `firstListView` pull-to-load as the list
 * empties or fills. An empty list yields one placeholder row whose hint depends on
 * `showEmptyHint`. Each post row shows linked content text, up to three thumbnails with a count
 * badge, time, city and address, and praise and reply counts. Taps open the image viewer, a city
 * topic list or the post detail through the activity's `startNextActivity`.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.DynamicDetailActivity;
import com.zenvonex.teld.app.activity.ImageEyeActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.bean.MyDynamicModel;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;

public class DynamicAdapter extends BaseAdapter{

	private MyCommentListActivity activity;
	private MyCommentPagerAdapter pagerAdapter;
	/**
	 * While false, the placeholder is blank, so no "no posts" message shows before data arrives.
	 */
	public boolean showEmptyHint = false;
	/**
	 * Mirrors the last value pushed to `setPullLoadEnable`, so the call is made only when the
	 * state flips.
	 */
	boolean loadEnabled = true;
	public DynamicAdapter(MyCommentListActivity activity, MyCommentPagerAdapter pagerAdapter){
		this.activity = activity;
		this.pagerAdapter = pagerAdapter;
	}
	
	@Override
	public int getCount() {
		// Returns at least 1 so the placeholder can render: 0 posts gives 1, 4 posts gives 4.
		int layoutCount = 1;
		if(pagerAdapter.dynamicList.size() <= 0){
			if(pagerAdapter.firstListView != null && loadEnabled){
				loadEnabled = false;
				pagerAdapter.firstListView.setPullLoadEnable(false);
			}
		}else{
			if(pagerAdapter.firstListView != null && !loadEnabled){
				loadEnabled = true;
				pagerAdapter.firstListView.setPullLoadEnable(true);
			}
			layoutCount = pagerAdapter.dynamicList.size();
		}
		return layoutCount;
	}

	@Override
	public Object getItem(int position) {
		// These return fixed values; rows are built straight from `dynamicList` by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Empty case: a fresh placeholder is inflated each time, sized to `Defaults.state` minus
		// 130dp.
		if(pagerAdapter.dynamicList.size() <= 0){
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.layout_nodata, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(130.0F)));
			TextView textView1 = (TextView)convertView.findViewById(R.id.layout_nodata_textview1);
			TextView textView2 = (TextView)convertView.findViewById(R.id.layout_nodata_textview2);
			ImageView imageView = (ImageView)convertView.findViewById(R.id.layout_nodata_img);
			imageView.setVisibility(View.VISIBLE);
			if(showEmptyHint){
				imageView.setBackgroundResource(R.drawable.no_comment);
				textView1.setText("还没有动态哦~");
				textView2.setText("爱要大声说出来");
			}else{
				textView1.setText("");
				textView2.setText("");
			}
			return convertView;
		}
		ViewHolder viewHolder = null;
		// A recycled placeholder has no `ViewHolder` tag; it is detected by its no-data text view
		// and discarded.
		if (convertView != null){
			if(convertView.findViewById(R.id.layout_nodata_textview1) != null){
				convertView = null;
			}
		}
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.adapter_dynamic, parent, false);
			viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.dynamicItemLayout);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.dynamincTitle);
			viewHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imageLayout);
			viewHolder.image1 = (ImageView) convertView.findViewById(R.id.dynamincImage1);
			viewHolder.image2 = (ImageView) convertView.findViewById(R.id.dynamincImage2);
			viewHolder.image3 = (ImageView) convertView.findViewById(R.id.dynamincImage3);
			viewHolder.imageCount = (TextView) convertView.findViewById(R.id.dynamincImageNumber);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.dynamincTime);
			viewHolder.addressText = (TextView) convertView.findViewById(R.id.dynamincAddress);
			viewHolder.praiseText = (TextView) convertView.findViewById(R.id.dynamincPraiseText);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.dynamincText);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyDynamicModel model = pagerAdapter.dynamicList.get(position);
		// `LinkTouchMovementMethod` lets clickable spans in the content from `getContent` react to
		// taps.
		viewHolder.titleText.setMovementMethod(new LinkTouchMovementMethod());
		viewHolder.titleText.setText(model.getContent(activity));
		
		// 0 thumbnails hides the strip, and 1 to 3 show that many. More than 3 shows three plus
		// the total, so 5 shows three images and "5". Unused slots stay `INVISIBLE`, keeping their
		// width.
		if(model.getTdThumbnail().length == 0){
			viewHolder.imageLayout.setVisibility(View.GONE);
		}else{
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			switch(model.getTdThumbnail().length){
			case 1:
				viewHolder.image1.setVisibility(View.VISIBLE);
				viewHolder.image2.setVisibility(View.INVISIBLE);
				viewHolder.image3.setVisibility(View.INVISIBLE);
				viewHolder.imageCount.setVisibility(View.INVISIBLE);
				// Thumbnails load through `toSmallImageUrl`, with a circular default image while
				// loading.
				ImageLoader.loadImage(viewHolder.image1, toSmallImageUrl(model.getTdThumbnail()[0]), R.drawable.default_image_circle);
				break;
			case 2:
				viewHolder.image1.setVisibility(View.VISIBLE);
				viewHolder.image2.setVisibility(View.VISIBLE);
				viewHolder.image3.setVisibility(View.INVISIBLE);
				viewHolder.imageCount.setVisibility(View.INVISIBLE);
				ImageLoader.loadImage(viewHolder.image1, toSmallImageUrl(model.getTdThumbnail()[0]), R.drawable.default_image_circle);
				ImageLoader.loadImage(viewHolder.image2, toSmallImageUrl(model.getTdThumbnail()[1]), R.drawable.default_image_circle);
				break;
			case 3:
				viewHolder.image1.setVisibility(View.VISIBLE);
				viewHolder.image2.setVisibility(View.VISIBLE);
				viewHolder.image3.setVisibility(View.VISIBLE);
				viewHolder.imageCount.setVisibility(View.INVISIBLE);
				ImageLoader.loadImage(viewHolder.image1, toSmallImageUrl(model.getTdThumbnail()[0]), R.drawable.default_image_circle);
				ImageLoader.loadImage(viewHolder.image2, toSmallImageUrl(model.getTdThumbnail()[1]), R.drawable.default_image_circle);
				ImageLoader.loadImage(viewHolder.image3, toSmallImageUrl(model.getTdThumbnail()[2]), R.drawable.default_image_circle);
				break;
			default:
				viewHolder.image1.setVisibility(View.VISIBLE);
				viewHolder.image2.setVisibility(View.VISIBLE);
				viewHolder.image3.setVisibility(View.VISIBLE);
				viewHolder.imageCount.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(viewHolder.image1, toSmallImageUrl(model.getTdThumbnail()[0]), R.drawable.default_image_circle);
				ImageLoader.loadImage(viewHolder.image2, toSmallImageUrl(model.getTdThumbnail()[1]), R.drawable.default_image_circle);
				ImageLoader.loadImage(viewHolder.image3, toSmallImageUrl(model.getTdThumbnail()[2]), R.drawable.default_image_circle);
				viewHolder.imageCount.setText( model.getTdThumbnail().length + "");
				break;
			}
			
			// Each tap sends the whole artwork list plus the tapped slot's index (0, 1 or 2) to
			// `ImageEyeActivity`.
			viewHolder.image1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> imageList = new ArrayList<String>();
					for(int j=0;j<model.getTdArtwork().length;j++){
						imageList.add(model.getTdArtwork()[j]);
					}
					Bundle bundle = new Bundle();
					bundle.putInt("imgPosition", 0);
					bundle.putStringArrayList("imgPaths", imageList);
					activity.startNextActivity(bundle, ImageEyeActivity.class);
				}
			});
			viewHolder.image2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> imageList = new ArrayList<String>();
					for(int j=0;j<model.getTdArtwork().length;j++){
						imageList.add(model.getTdArtwork()[j]);
					}
					Bundle bundle = new Bundle();
					bundle.putInt("imgPosition", 1);
					bundle.putStringArrayList("imgPaths", imageList);
					activity.startNextActivity(bundle, ImageEyeActivity.class);
				}
			});
			viewHolder.image3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> imageList = new ArrayList<String>();
					for(int j=0;j<model.getTdArtwork().length;j++){
						// This listener passes each artwork URL through `toOriginalImageUrl`
						// before sending it.
						imageList.add(toOriginalImageUrl(model.getTdArtwork()[j]));
					}
					Bundle bundle = new Bundle();
					bundle.putInt("imgPosition", 2);
					bundle.putStringArrayList("imgPaths", imageList);
					activity.startNextActivity(bundle, ImageEyeActivity.class);
				}
			});
		}
		
		// The time is shown exactly as the model already formats it.
		viewHolder.timeText.setText(model.getTdConvertTime());
		// A null or empty city hides the address; otherwise it shows the city alone, or
		// "city·address" when an address exists.
		if(model.getTdCityName() == null || "".equals(model.getTdCityName())){
			viewHolder.addressText.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.addressText.setVisibility(View.VISIBLE);
			if(model.getTdAddress() == null || "".equals(model.getTdAddress())){
				viewHolder.addressText.setText(model.getTdCityName());
			}else{
				viewHolder.addressText.setText(model.getTdCityName() + "·" + model.getTdAddress());
			}
		}
		// Opens the topic list for the post's city by name and code.
		viewHolder.addressText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("cityName", model.getTdCityName());
				bundle.putString("cityCode", model.getTdCityCode());
				activity.startNextActivity(bundle, TopicConListActivity.class);
			}
		});
		// Tapping the row opens the post's detail, passing its id as "scid" and `isDynamic` as 1.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("scid", model.getTdId());
				bundle.putInt("isDynamic", 1);
				activity.startNextActivity(bundle, DynamicDetailActivity.class);
			}
		});
		// Note the space after "评论" but none after "点赞".
		viewHolder.praiseText.setText("点赞" + model.getPraiseCount());
		viewHolder.contentText.setText("评论 " + model.getReplyCount());
		return convertView;
	}

	final class ViewHolder {
		LinearLayout itemLayout;
		TextView titleText;
		LinearLayout imageLayout;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		TextView imageCount;
		TextView timeText;
		TextView addressText;
		TextView praiseText;
		TextView contentText;
	}
	/**
	 * Only URLs containing "resource." that are not already sized and are not the "stationDefault"
	 * image are rewritten; "_w200h200" is inserted before the last dot, so "resource.x/p.jpg"
	 * becomes "resource.x/p_w200h200.jpg". Null or empty input returns "".
	 */
	private String toSmallImageUrl(String imageUrl){
		if(TextUtils.isEmpty(imageUrl)){
			imageUrl = "";
		}else{
			if(imageUrl.contains("resource.") && !imageUrl.contains("w200h200.") && !imageUrl.contains("stationDefault")){
				String extension = imageUrl.substring(imageUrl.lastIndexOf("."), imageUrl.length());
				imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("."))+"_w200h200" + extension;
			}
		}
		return imageUrl;
	}
	/**
	 * Strips the size tag, e.g. "a_w200h200.jpg" becomes "a.jpg".
	 */
	private String toOriginalImageUrl(String imageUrl){
		// Null or empty input returns "", and the tag is removed only when it sits directly before
		// a dot.
		if(TextUtils.isEmpty(imageUrl)){
			imageUrl = "";
		}else{
			if(imageUrl.contains("w200h200.")){
				imageUrl = imageUrl.replace("_w200h200", "");
			}
		}
		return imageUrl;
	}
}
