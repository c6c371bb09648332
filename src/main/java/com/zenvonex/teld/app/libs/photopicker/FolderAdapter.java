/*
 * Feeds the photo picker's folder list, one row per Folder: its name, its photo count, a cover
 * from its first photo, and a mark if it is the selected folder. The public folders list is filled
 * from outside, and the owner must call notifyDataSetChanged after changing it. Rows are recycled,
 * so getView resets every view it touches instead of trusting the old contents.
 */
package com.zenvonex.teld.app.libs.photopicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class FolderAdapter extends BaseAdapter {
    PhotoPickerActivity activity;
    public List<Folder> folders;

    public FolderAdapter(PhotoPickerActivity activity) {
        this.activity = activity;
        folders = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers read the folders list directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.libs_photopicker_floderitem, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview_floder_img);
        TextView nameText = (TextView) convertView.findViewById(R.id.textview_floder_name);
        TextView countText = (TextView) convertView.findViewById(R.id.textview_photo_num);
        ImageView selectImg=(ImageView) convertView.findViewById(R.id.imageview_floder_select);
        // Only skin types 1 and 2 set a background for the selection mark; any other value leaves
        // whatever the recycled row already had.
        switch (AppState.skinType){
            case 1:
                selectImg.setBackgroundResource(R.drawable.libs_photopicker_skin1_choosebg);
                break;
            case 2:
                selectImg.setBackgroundResource(R.drawable.libs_photopicker_skin2_choosebg);
                break;
        }
        // Reset to the placeholder first so a recycled row never shows the previous folder's cover
        // while the new one loads, and an empty folder keeps the placeholder.
        imageView.setImageResource(R.drawable.libs_photopicker_loadingbg);
        Folder folder = folders.get(position);
        if(folder.isSelected()){
            selectImg.setVisibility(View.VISIBLE);
        }else{
            selectImg.setVisibility(View.GONE);
        }
        nameText.setText(folder.getName());
        // Count followed by the unit character, so a folder of 12 photos shows "12张"; getPhotos
        // must not be null here.
        countText.setText(folder.getPhotos().size() + "张");
        if (folder.getPhotos().size() > 0) {
            ImageLoader.loadImage(imageView,folder.getPhotos().get(0).getPath(),R.drawable.libs_photopicker_loadingbg);
        }
        return convertView;
    }
}
