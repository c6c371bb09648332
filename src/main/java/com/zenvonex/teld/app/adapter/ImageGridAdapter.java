/*
 * Feeds a grid of at most two square tiles for the identity-photo upload in
 * ModifyPhoneNumberReceiveActivity, taking paths from the public imagePaths list and bitmaps from
 * the activity's bitmapCache. Uncached paths are queued on the activity's pendingPaths, and
 * handler message -1 is sent. The delete control removes a path and its matching
 * activity.imageModels entry, resets the prompt text and calls updateSubmitState.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ModifyPhoneNumberReceiveActivity;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;

/**
 * 修改手机号上传图片适配器
 */
public class ImageGridAdapter extends BaseAdapter{

    private ModifyPhoneNumberReceiveActivity activity;
    public ArrayList<String> imagePaths = new ArrayList<>();

    public ImageGridAdapter(ModifyPhoneNumberReceiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Adds one tile for adding a photo while fewer than two are chosen: 0 paths give 1 tile, 1
        // gives 2, 2 gives 2.
        return imagePaths.size() < 2 ? imagePaths.size()+1 : 2;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Tile size is set only at inflation: width is (Defaults.mode minus 36 dp) divided by 3,
        // and height equals width.
        if(view == null){
            //行布局
            view = LayoutInflater.from(activity).inflate(R.layout.layout_showimg_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.showimg_imageview);
            //设置图片大小
            imageView.getLayoutParams().width = (Defaults.mode - TeldUtils.dp2px(36))/3;
            imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        }
        // No holder is kept, so the views are looked up on every call.
        ImageView imageView = (ImageView) view.findViewById(R.id.showimg_imageview);
        View deleteView = view.findViewById(R.id.showimg_delete);

        if(imagePaths.size() == 0){
            imageView.setImageResource(R.drawable.libs_photopicker_camerabg);
            deleteView.setVisibility(View.GONE);
        }else if(position < imagePaths.size()){
            // On a cache miss no image is set here; the path is added to pendingPaths and message
            // -1 is sent to the activity's handler.
            if(!activity.bitmapCache.containsKey(imagePaths.get(position))){
                activity.pendingPaths.add(imagePaths.get(position));
                activity.handler.sendEmptyMessage(-1);
            }else{
                imageView.setImageBitmap(activity.bitmapCache.get(imagePaths.get(position)));
            }

            deleteView.setVisibility(View.VISIBLE);
        }else{
            imageView.setImageResource(R.drawable.addimage);
            deleteView.setVisibility(View.GONE);
        }
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the row was bound; remove(Object) drops the
                // first path equal to it.
                String removedPath = imagePaths.get(position);
                imagePaths.remove(removedPath);
                notifyDataSetChanged();
                try{
                    // Only the first model whose image URL equals the removed path is removed.
                    for(int i = 0; i < activity.imageModels.size(); i++){
                        if(TextUtils.equals(activity.imageModels.get(i).getImageUrl(), removedPath)){
                            activity.imageModels.remove(i);
                            break;
                        }
                    }
                    
                    activity.surplusImageText.setText("请上传身份证照片（正反面）");
                    activity.updateSubmitState();//删除图片后更新提交状态
                }catch(Exception ex){
                }
            }
        });
        return view;
    }
}
