/*
 * Lists the users in the public attentions list for MyPrivateLetterSearchActivity, showing level,
 * avatar and nickname in each row. An empty list is reported as one row, rendered as a
 * fixed-height empty-state layout. Item rows reuse a PrivateLetterSearchViewHolder from the view's
 * tag. A recycled empty-state view is recognised by its text view and replaced.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyPrivateLetterSearchActivity;
import com.zenvonex.teld.app.bean.AttentionListModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PrivateLetterSearchAdapter extends BaseAdapter {

    MyPrivateLetterSearchActivity activity;

    public List<AttentionListModel> attentions = new ArrayList<>();

    public PrivateLetterSearchAdapter(MyPrivateLetterSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Never zero: an empty list still yields one empty-state row.
        return attentions.size() <= 0 ? 1 : attentions.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Keyed on list size; the empty branch inflates a new view on each call and ignores
        // convertView.
        if (attentions.size() <= 0) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
            // Height is Defaults.state minus 192dp in pixels, the same offset the private letter
            // list uses.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(192.0F)));

            TextView tv1 = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
            TextView tv2 = (TextView) convertView.findViewById(R.id.layout_nodata_textview2);
            ImageView img = (ImageView) convertView.findViewById(R.id.layout_nodata_img);

            img.setVisibility(View.VISIBLE);
            img.setBackgroundResource(R.drawable.no_dynamic);
            tv1.setText("快去社区关注车友吧~");
            tv2.setText("不要这么羞涩哦");
        } else {
            PrivateLetterSearchViewHolder holder = null;
            // A recycled "no data" view cannot be reused for a list item
            if (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) != null) {
                holder = new PrivateLetterSearchViewHolder();
                // Inflated against parent with attachToRoot false so the root's XML layout params
                // apply.
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_private_letter_search, parent, false);
                holder.headImage = (TeldCircleImageView) convertView.findViewById(R.id.privateLetterSearchHeadImage);
                holder.nickNameText = (TextView) convertView.findViewById(R.id.privateLetterSearchNickName);
                holder.gradeText = (TextView) convertView.findViewById(R.id.memberGradeText);
                convertView.setTag(holder);
            } else {
                holder = (PrivateLetterSearchViewHolder) convertView.getTag();
            }

            // An empty or null level hides the label, and "3" shows as "L3"; setting visibility in
            // both branches resets recycled rows.
            if(!TextUtils.isEmpty(attentions.get(position).getUserLv())) {
                holder.gradeText.setVisibility(View.VISIBLE);
                holder.gradeText.setText("L" + attentions.get(position).getUserLv());
            }else{
                holder.gradeText.setVisibility(View.GONE);
            }

            // Gender "女" gives skin2_head as the image loader's drawable argument; anything else,
            // null included, gives skin1_head.
            if ("女".equals(attentions.get(position).getGender())) {
                ImageLoader.loadImage(holder.headImage, attentions.get(position).getHeadImg()
                        , R.drawable.skin2_head);
            } else {
                ImageLoader.loadImage(holder.headImage, attentions.get(position).getHeadImg()
                        , R.drawable.skin1_head);
            }

            // The nickname is set on every bind, so a recycled row never shows a previous user's
            // name.
            holder.nickNameText.setText(attentions.get(position).getNickName());
        }
        return convertView;
    }

    /**
     * Caches the three child views of an item row.
     */
    final class PrivateLetterSearchViewHolder {
        TeldCircleImageView headImage;
        TextView nickNameText;
        TextView gradeText;
    }

}
