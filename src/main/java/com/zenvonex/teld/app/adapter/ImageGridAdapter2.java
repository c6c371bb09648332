/*
 * Feeds a grid of picked image paths for PublishDynamicActivity, adding one add cell after the
 * paths until nine cells are filled. Thumbnails come from the activity's thumbnailCache. A cache
 * miss queues the path on the activity's pendingPaths and signals its uiHandler. The delete badge
 * removes a path from imagePaths and then the first matching entry from the activity's
 * imageModels, so both lists change together.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PublishDynamicActivity;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;

/**
 * 图片展示GridView适配器
 */
public class ImageGridAdapter2 extends BaseAdapter {

	public ArrayList<String> imagePaths = null;

	private PublishDynamicActivity activity;

	public ImageGridAdapter2(PublishDynamicActivity activity) {
		this.activity = activity;
		imagePaths = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		// Up to eight paths show one extra add cell. At nine paths the count stays 9 and no add
		// cell is left: 3 paths give 4 cells, 9 paths give 9.
		return imagePaths.size() < 9 ? imagePaths.size() + 1 : 9;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.layout_showimg_item, null);
			// Cells are sized only when first inflated, and recycled views keep this size. The
			// width fits three squares across Defaults.mode less 36dp, and the height is set equal
			// to it.
			ImageView imageView = ((ImageView) view
					.findViewById(R.id.showimg_imageview));
			// 调整高度
			imageView.getLayoutParams().width = (Defaults.mode - TeldUtils
					.dp2px(36)) / 3;
			imageView.getLayoutParams().height = imageView.getLayoutParams().width;
		}

		ImageView iamgeView = (ImageView) view
				.findViewById(R.id.showimg_imageview);
		View delView = view.findViewById(R.id.showimg_delete);

		// With no paths the single cell shows the camera background instead of the add image.
		if (imagePaths.size() == 0) {
			iamgeView.setImageResource(R.drawable.libs_photopicker_camerabg);
			delView.setVisibility(View.GONE);
		} else if (position < imagePaths.size()) {
			if (!activity.thumbnailCache.containsKey(imagePaths.get(position))) {
				// On a miss no bitmap is set in this pass; the path is queued and an empty message
				// with what -1 is sent.
				activity.pendingPaths.add(imagePaths.get(position));
				activity.uiHandler.sendEmptyMessage(-1);
			} else {
				iamgeView.setImageBitmap(activity.thumbnailCache.get(imagePaths
						.get(position)));
			}
			delView.setVisibility(View.VISIBLE);
		} else {// 显示add按钮
			iamgeView.setImageResource(R.drawable.addimage);
			delView.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, so the captured position matches the cell as bound
		// now.
		delView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = imagePaths.get(position);
				// remove(Object) drops the first equal string, so a duplicate path loses one copy
				// only. Any exception from the model loop below is swallowed.
				imagePaths.remove(path);
				notifyDataSetChanged();
				try {
					for (int i = 0; i < activity.imageModels.size(); i++) {
						if (TextUtils.equals(activity.imageModels.get(i)
								.getImageUrl(), path)) {
							activity.imageModels.remove(i);
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		});

		return view;
	}

}
