/*
 * Drives the photo grid of PhotoPickerActivity, reading photoList, the camera and all-folder
 * flags, selectedCount, bitmapCache and the pending load queue straight from the activity. When
 * showCameraFlag and showingAllFolder are both true, position 0 is a camera tile and every photo
 * moves down one slot, so positions become photoList indexes through position - 1. Taps toggle a
 * photo's selected flag and report it through updateSelectedCount, capped at maxCount; with
 * maxCount 1 or less a tap selects and submits at once. Thumbnails missing from bitmapCache are
 * queued once per path, and the activity's loadHandler is woken to load them.
 */
package com.zenvonex.teld.app.libs.photopicker;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

class PhotoAdapter extends BaseAdapter {
    private PhotoPickerActivity activity;
    /**
     * Side of one square cell in pixels, computed with the same formula SquareImageView uses.
     */
    private int itemSize;
    /**
     * 最大可以选择照片的数量
     */
    private int maxCount = 9;
    /**
     * Paths already queued for thumbnail loading; this class adds to it and never removes from it,
     * so a path is queued at most once.
     */
    public  List<String> loadingPaths=new ArrayList<>();
    public PhotoAdapter(PhotoPickerActivity activity) {
        this.activity = activity;
        // Three cells per row after taking 4dp off Defaults.mode: for 1080 and a 4dp value of
        // 12px, (1080 - 12) / 3 = 356 px.
        itemSize =(Defaults.mode- TeldUtils.dp2px(4.0F))/3;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the camera tile and type 1 a photo cell, so the grid keeps the two layouts
        // apart when recycling.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position ==0&&activity.showCameraFlag&&activity.showingAllFolder ? 0 : 1;
    }

    @Override
    public int getCount() {
        // One extra slot for the camera tile: 20 photos with the camera shown gives 21.
        return activity.showCameraFlag&&activity.showingAllFolder ? activity.photoList.size() + 1 : activity.photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Call this before cells are built; checkmark visibility is decided only when a cell is first
     * inflated, so existing cells ignore a later change.
     */
    public void setMaxCount(int max) {
        this.maxCount = max;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PhotoHolder holder;
        if (position == 0 && activity.showCameraFlag&&activity.showingAllFolder) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.libs_photopicker_cameraitem, null);
                // The camera tile gets the same square size as photo cells.
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize,itemSize));
                convertView.findViewById(R.id.camera_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured when the tile is created and is always 0 in this
                        // branch.
                        if (position == 0) {
                            activity.openCamera();
                        }
                    }
                });
            }
            return convertView;
        } else {
            // Position 0 always gets a freshly inflated cell; a camera tile carries no PhotoHolder
            // tag, so reusing one here would break the getTag cast below.
            if (position == 0)
                convertView = null;
            if (convertView == null) {
                holder = new PhotoHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.libs_photopicker_layoutitem, null);
                holder.image = (SquareImageView) convertView.findViewById(R.id.imageview_photo);
                holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
                holder.mask = convertView.findViewById(R.id.mask);
                holder.wrapLayout = (FrameLayout) convertView.findViewById(R.id.wrap_layout);
                // With single selection the checkmark is hidden, because tapping the image already
                // selects and submits.
                if(maxCount<=1){
                    holder.checkmark.setVisibility(View.GONE);
                }else{
                    holder.checkmark.setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }

            Photo current = null;
            // Shift back past the camera tile, so position 3 reads photoList index 2; an
            // out-of-range index is swallowed and leaves current null.
            if(activity.showCameraFlag&&activity.showingAllFolder) {
                try {
                    current = activity.photoList.get(position - 1);
                }catch (Exception ignored){
                }
            }else{
                current = activity.photoList.get(position );
            }

            // Skin 1 has its own checkmark selector; skin 2 and every other value use the skin 2
            // selector.
            switch (AppState.skinType){
                case 1:
                    holder.checkmark.setImageResource(R.drawable.libs_photopicker_skin1_selectbg_selector);
                    break;
                case 2:
                    holder.checkmark.setImageResource(R.drawable.libs_photopicker_skin2_selectbg_selector);
                    break;
                default:
                    holder.checkmark.setImageResource(R.drawable.libs_photopicker_skin2_selectbg_selector);
            }
            Log.d("test","mMaxValue = "+maxCount);
            // Final copy so the click listeners below can capture this cell's photo.
            final Photo photo = current;
            // Listeners are replaced on every bind, so a recycled cell always acts on the photo it
            // currently shows.
            holder.checkmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single selection: mark the photo, show its mask, report it, then show
                    // loading and submit at once; a failure in showLoading is ignored so
                    // submission still runs.
                    if (maxCount<=1) {
                        photo.setSelected(true);
                        View mask =  holder.wrapLayout.findViewById(R.id.mask);
                        mask.setVisibility(View.VISIBLE);
                        View checkbg =  holder.wrapLayout.findViewById(R.id.checkmark);
                        checkbg.setSelected(true);
                        activity.updateSelectedCount(photo);
                        notifyDataSetChanged();
                        try {
                            activity.teldBaseLayout.showLoading();
                        } catch (Exception ignored) {
                        }
                        activity.submitSelection(null);
                    } else {
                        // Deselecting is always allowed and never checks the limit.
                        if (photo.isSelected()) {
                            photo.setSelected(false);
                            View mask =  holder.wrapLayout.findViewById(R.id.mask);
                            mask.setVisibility(View.GONE);
                            View checkbg =  holder.wrapLayout.findViewById(R.id.checkmark);
                            checkbg.setSelected(false);
                            activity.updateSelectedCount(photo);
                            notifyDataSetChanged();
                        } else {
                            // selectedCount is kept by the activity through updateSelectedCount;
                            // with maxCount 9 and 9 already chosen, a tenth tap only shows a
                            // toast.
                            if (activity.selectedCount >= maxCount) {
                                TeldUtils.showToastById(activity, R.string.msg_maxi_capacity, Toast.LENGTH_SHORT);
                            } else {
                                photo.setSelected(true);
                                // This cell's mask and checkmark are set directly for immediate
                                // feedback, then notifyDataSetChanged rebinds the grid from each
                                // photo's selected flag.
                                View mask =  holder.wrapLayout.findViewById(R.id.mask);
                                mask.setVisibility(View.VISIBLE);
                                View checkbg =  holder.wrapLayout.findViewById(R.id.checkmark);
                                checkbg.setSelected(true);
                                activity.updateSelectedCount(photo);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
            // In single-selection mode an image tap submits just like the checkmark; otherwise it
            // opens the browser at the photo's photoList index instead of selecting.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (maxCount<=1) {
                        photo.setSelected(true);
                        View mask =  holder.wrapLayout.findViewById(R.id.mask);
                        mask.setVisibility(View.VISIBLE);
                        View checkbg =  holder.wrapLayout.findViewById(R.id.checkmark);
                        checkbg.setSelected(true);
                        activity.updateSelectedCount(photo);
                        notifyDataSetChanged();
                        try {
                            activity.teldBaseLayout.showLoading();
                        } catch (Exception ignored) {
                        }
                        activity.submitSelection( null);
                    } else {
                        if(activity.showCameraFlag&&activity.showingAllFolder) {
                            activity.showBrowsePopup(position-1);
                        }else{
                            activity.showBrowsePopup(position);
                        }
                    }
                }
            });
            // The mask is visible only over selected photos, so tapping it always opens the
            // browser, with the same index shift for the camera tile.
            holder.mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(activity.showCameraFlag&&activity.showingAllFolder) {
                        activity.showBrowsePopup(position-1);
                    }else{
                        activity.showBrowsePopup(position);
                    }
                }
            });
            // Restores checkmark and mask from the photo's flag, since a recycled cell may still
            // show the previous photo's state.
            if (photo.isSelected()) {
                holder.checkmark.setSelected(true);
                holder.mask.setVisibility(View.VISIBLE);
            } else {
                holder.checkmark.setSelected(false);
                holder.mask.setVisibility(View.GONE);
            }

            // A cached thumbnail is shown at once; otherwise a path not yet in loadingPaths is
            // queued with the placeholder showing, and loadHandler gets an empty message to
            // process pendingLoads.
            if (activity.bitmapCache.containsKey(photo.getPath())) {
                holder.image.setImageBitmap(activity.bitmapCache.get(photo.getPath()));
            } else if (!loadingPaths.contains(photo.getPath())) {
                loadingPaths.add(photo.getPath());
                holder.image.setImageResource(R.drawable.libs_photopicker_loadingbg);
                // The request stores the adapter position, which includes the camera offset, not
                // the photoList index.
                activity.pendingLoads.add(new ThumbnailRequest(photo.getPath(), position));
                activity.loadHandler.sendEmptyMessage(-1);
            }

            return convertView;
        }
    }

    /**
     * Views of one photo cell, kept as the cell's tag so a recycled cell skips findViewById.
     */
    class PhotoHolder {
        SquareImageView image;
        ImageView checkmark;
        View mask;
        FrameLayout wrapLayout;
    }

}
