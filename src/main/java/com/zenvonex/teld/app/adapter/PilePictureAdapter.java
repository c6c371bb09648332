/*
 * Feeds the photo grid on the pile picture edit screen. It shows the ImageDataModel entries
 * followed by one add tile, with nine slots at most. Cached bitmaps are read from the activity's
 * bitmapCache by image URL. A miss queues the URL in pendingCompressPaths and sends message -1 to
 * the activity's handler. Deleting an entry that has an image ID also records its URL in the
 * activity's deletedImgUrls. Every delete removes the first matching compressionModels entry and
 * refreshes the remaining-count text.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyPilePictureModifyActivity;
import com.zenvonex.teld.app.bean.ImageDataModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;

public class PilePictureAdapter extends BaseAdapter {

    private MyPilePictureModifyActivity activity;

    /**
     * Public so the activity fills it directly. Entries may or may not carry an image ID, and that
     * decides the delete bookkeeping below.
     */
    public ArrayList<ImageDataModel> imageDataList; // 存储图片数据模型的容器

    public PilePictureAdapter(MyPilePictureModifyActivity activity) {
        this.activity = activity;
        imageDataList = new ArrayList<ImageDataModel>(); // 存储图片数据模型的容器
    }

    @Override
    public int getCount() {
        // Below nine entries an extra add tile is appended: 4 entries give 5 cells, and position 4
        // is the camera tile. From 9 entries on, the grid shows exactly 9 cells.
        return imageDataList.size() < 9 ? imageDataList.size() + 1 : 9;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model.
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
            ImageView imageView = (ImageView) convertView.findViewById(R.id.showimg_imageview);
            // Sizing runs only when a view is inflated: a third of (Defaults.mode − 36dp in
            // pixels), with the height equal to the width.
            imageView.getLayoutParams().width = (Defaults.mode - TeldUtils.dp2px(36.0F)) / 3;
            imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.showimg_imageview);
        View delete = convertView.findViewById(R.id.showimg_delete);
        // Positions below the list size are photos. The one extra position is the add tile.
        if (position < imageDataList.size()) {
            // The cache lookup uses the entry's image URL. A miss queues that URL for the activity
            // to process.
            if (!activity.bitmapCache.containsKey(imageDataList.get(position).getImgUrl())) {
                activity.pendingCompressPaths.add(imageDataList.get(position).getImgUrl());
                activity.handler.sendEmptyMessage(-1);
            } else {
                imageView.setImageBitmap(activity.bitmapCache.get(imageDataList.get(position).getImgUrl()));
            }
            delete.setVisibility(View.VISIBLE);
        } else {
            // The add tile shows the camera background and hides the delete control.
            imageView.setImageResource(R.drawable.libs_photopicker_camerabg);
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and notifyDataSetChanged below
                // rebinds every row with fresh positions.
                String path = imageDataList.get(position).getImgUrl();
                ImageDataModel imName = new ImageDataModel();
                imName.setImgUrl(path);
                // Only entries with an image ID are recorded in deletedImgUrls; entries without an
                // ID are simply dropped.
                if (imageDataList.get(position).getImgID() != null) {
                    activity.deletedImgUrls.add(path);
                }
                // Removes the first element equal to the one at this position.
                imageDataList.remove(imageDataList.get(position));
                notifyDataSetChanged();
                try {
                    // 减少还可以选择的数量
                    for (int i = 0; i < activity.compressionModels.size(); i++) {
                        if (TextUtils.equals(activity.compressionModels.get(i).getImageUrl(), path)) {
                            activity.compressionModels.remove(i);
                            break;
                        }
                    }
                    activity.tipText.setText("还可以选" + (9 - activity.compressionModels.size()) + "张");
                } catch (Exception e) {
                }
            }
        });
        return convertView;
    }
}
