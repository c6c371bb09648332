/*
 * Grid adapter that shows one page of face items as icons, reusing each cell's inflated view
 * through a ViewHolder kept in the view's tag. The delete item, blank padding items and named
 * faces each take a different branch when the icon is filled in.
 */
package com.zenvonex.teld.app.widget.facepack;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvonex.teld.app.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FaceItem> items;
    /**
     * Taken from the list size once in the constructor; later changes to the list don't change the
     * count.
     */
    private int count = 0;

    class ViewHolder {
        public ImageView icon;
    }

    public FaceAdapter(Context context, List<FaceItem> data) {
        inflater = LayoutInflater.from(context);
        items = data;
        count = data.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceItem item = items.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_face, null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.item_iv_face);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The delete item has no name, so it is matched by resource id before the name check.
        if (item.getResId() == R.drawable.face_del_icon) {
            viewHolder.icon.setImageResource(item.getResId());
        }
        else {
            // Blank padding items have no name and show no image.
            if (TextUtils.isEmpty(item.getName())) {
                viewHolder.icon
                        .setImageDrawable(null);
            }
            else {
                // The icon keeps its face item as its tag.
                viewHolder.icon
                        .setTag(item);
                viewHolder.icon
                        .setImageResource(item.getResId());
            }
        }
        return convertView;
    }

}
