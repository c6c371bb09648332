/*
 * Backs a grid of up to nine picked images plus a trailing "add" tile for
 * StationAddCommentActivity. Thumbnails come from the activity's bitmapCache; a path missing from
 * it is queued in the activity's pendingPaths and signalled with an empty message -1 to the
 * activity's handler. A delete button on each image removes the path from imagePaths and the
 * matching entry from the activity's compressionModels. It also updates the activity's "images
 * left" text.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.StationAddCommentActivity;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;

public class ImageGridAdapter3 extends BaseAdapter {

    /**
     * Filled by the caller; its size drives the grid count, and entries are removed by the delete
     * button.
     */
    public ArrayList<String> imagePaths;
    private StationAddCommentActivity activity;

    public ImageGridAdapter3(StationAddCommentActivity activity) {
        imagePaths = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Shows one extra cell for the add tile while fewer than nine images are picked; at nine
        // or more the count stays at 9 and there is no add tile. For example, 4 images give 5
        // cells and 9 give 9.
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
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_showimg_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.showimg_imageview);
            // Fixes each cell to a square one third of Defaults.mode minus 36dp. If Defaults.mode
            // were 1080 and 36dp were 108px, each side would be (1080 - 108) / 3 = 324.
            imageView.getLayoutParams().width = (Defaults.mode - TeldUtils.dp2px(36f)) / 3;
            imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.showimg_imageview);
        View deleteView = view.findViewById(R.id.showimg_delete);
        // With no images, the single cell shows the camera background instead of the add icon, and
        // no delete button.
        if (imagePaths.size() == 0) {
            imageView.setImageResource(R.drawable.libs_photopicker_camerabg);
            deleteView.setVisibility(View.GONE);
        } else if (position < imagePaths.size()) {
            if (!activity.bitmapCache.containsKey(imagePaths.get(position))) {
                // On a cache miss, the path is queued and the handler is signalled; the cell keeps
                // its old image until the adapter is refreshed.
                activity.pendingPaths.add(imagePaths.get(position));
                activity.handler.sendEmptyMessage(-1);
            } else {
                imageView.setImageBitmap(activity.bitmapCache.get(imagePaths.get(position)));
            }
            deleteView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageResource(R.drawable.addimage);
            deleteView.setVisibility(View.GONE);
        }
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is by value, so if the same path was added twice, only its first
                // occurrence goes.
                String path = imagePaths.get(position);
                imagePaths.remove(path);
                ImageGridAdapter3.this.notifyDataSetChanged();
                try {
                    // Only the first compression model with the same image URL is removed. The
                    // remaining-count text then reads 9 minus what is left, for example "还可以选6张"
                    // when 3 remain; any exception here is swallowed.
                    for (int index = 0; index < activity.compressionModels.size(); index++) {
                        if (TextUtils.equals(activity.compressionModels.get(index).getImageUrl(), path)) {
                            activity.compressionModels.remove(index);
                            break;
                        }
                    }
                    activity.surplusImageText.setText("还可以选" + (9 - activity.compressionModels.size()) + "张");
                } catch (Exception ex) {
                }
            }
        });
        return view;
    }
}
