/*
 * Backs a grid of up to nine picked images for OptionReceiveActivity, with an add tile after the
 * images while fewer than nine are chosen. Bitmaps come from the activity's bitmapCache. A missing
 * bitmap is queued in the activity's pendingPaths and signalled through its handler. Each delete
 * button removes the path here, refreshes the grid, drops the matching entry from the activity's
 * imageModels, and updates the remaining-count label.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.OptionReceiveActivity;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;

public class ShowImageAdapter extends BaseAdapter {
    public ArrayList<String> imagePaths = new ArrayList<>();
    private OptionReceiveActivity activity;

    public ShowImageAdapter(OptionReceiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // With fewer than nine paths, one slot is added for the add tile, so 3 paths give 4 cells
        // and 0 give 1. At nine or more, the count stays at 9 with no add tile.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_showimg_item, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.showimg_imageview);
            // The size is set only when the view is inflated, because recycled views keep their
            // layout params. Each square is one third of Defaults.mode after subtracting
            // dp2px(36).
            img.getLayoutParams().width = (Defaults.mode - TeldUtils.dp2px(36.0F)) / 3;
            img.getLayoutParams().height = img.getLayoutParams().width;
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.showimg_imageview);
        View delete = convertView.findViewById(R.id.showimg_delete);
        //没有图片时只显示添加图片图标
        if (imagePaths.size() == 0) {
            img.setImageResource(R.drawable.libs_photopicker_camerabg);
            delete.setVisibility(View.GONE);
        } else if (position < imagePaths.size()) {
            //缓存中有图片路径，则取出缓存中的图片
            if (activity.bitmapCache.containsKey(imagePaths.get(position))) {
                //把图片显示在ImageView上
                img.setImageBitmap(activity.bitmapCache.get(imagePaths.get(position)));
            } else {
                // The path is queued in the activity's pendingPaths and an empty message with what
                // -1 is sent to its handler. The cell's bitmap is not set here.
                activity.pendingPaths.add(imagePaths.get(position));
                activity.handler.sendEmptyMessage(-1);
            }
            delete.setVisibility(View.VISIBLE);
        } else {
            img.setImageResource(R.drawable.addimage);
            delete.setVisibility(View.GONE);
        }
        //删除按钮
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先从图片路径队列中移除图片
                String path = imagePaths.get(position);
                imagePaths.remove(path);
                //通知图片发生变化
                ShowImageAdapter.this.notifyDataSetChanged();
                //移除PicUploadModel
                try {
                    for (int i = 0; i < activity.imageModels.size(); i++) {
                        if (TextUtils.equals(activity.imageModels.get(i).getImageUrl(), path)) {
                            activity.imageModels.remove(i);
                            break;
                        }
                    }
                    //剩余可选择图片
                    activity.surplusCountText.setText("还可以选" + (9 - activity.imageModels.size()) + "张");
                } catch (Exception e) {
                }
            }
        });
        return convertView;
    }
}
