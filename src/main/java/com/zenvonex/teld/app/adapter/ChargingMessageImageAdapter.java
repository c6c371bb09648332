/*
 * Feeds a photo grid on the charging message edit screen. It shows the picked image paths followed
 * by one add-photo tile, with nine slots at most. Bitmaps come from the activity's
 * imageBitmapCache. On a cache miss the path is added to the activity's pendingCompressPaths and
 * message -1 is sent to its messageHandler, and the tile stays unset meanwhile. Deleting a tile
 * removes the path from imageUrls and the matching entry from the activity's imageModels, then
 * refreshes the "can still pick" counter, so both lists have to be kept in step.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyChargingMessageModifyActivity;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.Defaults;

import java.util.ArrayList;

public class ChargingMessageImageAdapter extends BaseAdapter {

    private MyChargingMessageModifyActivity activity;

    public ArrayList<String> imageUrls;

    public ChargingMessageImageAdapter(MyChargingMessageModifyActivity activity) {
        this.activity = activity;
        imageUrls = new ArrayList<String>();

    }

    @Override
    public int getCount() {
        // Below nine images an extra add tile is appended. With 3 paths that gives 4 cells, 0–2
        // images and 3 the camera tile. With 9 or more the count stays at 9 and no add tile shows.
        return imageUrls.size() < 9 ? imageUrls.size() + 1 : 9;

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path.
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
            // Sizing runs only on inflation: the width is (Defaults.mode − 36dp in pixels) / 3,
            // and the height is set equal, giving square cells.
            imageView.getLayoutParams().width = (Defaults.mode - TeldUtils.dp2px(36.0F)) / 3;
            imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.showimg_imageview);
        View delete = convertView.findViewById(R.id.showimg_delete);
        // Positions below the list size are photos, and the one extra position is the add tile.
        if (position < imageUrls.size()) {
            // The cache is keyed by path. A miss queues the path for the activity to process.
            if (!activity.imageBitmapCache.containsKey(imageUrls.get(position))) {
                activity.pendingCompressPaths.add(imageUrls.get(position));
                activity.messageHandler.sendEmptyMessage(-1);
            } else {
                imageView.setImageBitmap(activity.imageBitmapCache.get(imageUrls.get(position)));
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
                // remove(Object) drops only the first equal path, so with a duplicated path the
                // first copy goes regardless of which tile was tapped.
                String path = imageUrls.get(position);
                imageUrls.remove(path);
                notifyDataSetChanged();
                try {
                    //减少还可以选择的数量
                    for (int i = 0; i < activity.imageModels.size(); i++) {
                        if(TextUtils.equals(activity.imageModels.get(i).getImageUrl(), path)){
                            activity.imageModels.remove(i);
                            break;
                        }                        
                    }
                    activity.chargingImageText.setText("还可以选"+ (9-activity.imageModels.size()) + "张");
                } catch (Exception e) {
                }
            }
        });
        return convertView;
    }
}
