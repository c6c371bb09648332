/*
 * Feeds a list view with the charging pile records in the public chargingPiles list, which code
 * outside the adapter fills directly. An empty list is reported as one row, and getView then
 * inflates a tall empty-state layout instead of an item. Otherwise each row inflates or reuses an
 * item layout whose child views are cached in a ChargingPileViewHolder stored as the view's tag.
 * The row then shows the image, name, address, share flag, fast/slow badge and audit state.
 * getView tells a recycled empty-state view from an item view by looking for the empty-state text
 * view inside it.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ChargingPileModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.ArrayList;
import java.util.List;

public class ChargingPileAdapter extends BaseAdapter {
    /**
     * Every getCount and getView call reads this list, and the adapter has no setter, so the list
     * is edited in place.
     */
    public List<ChargingPileModel> chargingPiles = new ArrayList<>();

    private Context context;

    public ChargingPileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Never returns zero: 0 piles gives 1 (the empty-state row), and 3 piles gives 3.
        return chargingPiles.size() <= 0 ? 1 : chargingPiles.size();
    }

    @Override
    public Object getItem(int position) {
        // On an empty list getCount() is 1 for the placeholder row, so the check uses the list
        // size and returns null for that row.
        return chargingPiles != null && position < chargingPiles.size() ? chargingPiles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Branches on the list size, not on position; with an empty list the only position is 0.
        if (chargingPiles.size() <= 0) {
            // The empty-state view is inflated fresh on every call and convertView is ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_nodata, parent, false);
            // Row height is Defaults.state minus 140dp converted to pixels, set as AbsListView
            // params so the row takes that fixed height instead of the inflated layout's.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(140.0F)));

            TextView tv1 = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
            TextView tv2 = (TextView) convertView.findViewById(R.id.layout_nodata_textview2);
            ImageView img = (ImageView) convertView.findViewById(R.id.layout_nodata_img);

            img.setBackgroundResource(R.drawable.nodata_personal_pile);
            img.setVisibility(View.VISIBLE);
            tv1.setText("暂无个人桩哦");
            tv2.setText("快来绑定属于自己的个人桩吧");
        } else {
            ChargingPileViewHolder holder;
            // A recycled "no data" view cannot be reused for a list item
            if (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) != null) {
                // Inflating with a null parent means the root's layout_* attributes from XML are
                // not applied, so the list view supplies default row params.
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_chargingpile, null);
                holder = new ChargingPileViewHolder();

                holder.nameText = (TextView) convertView.findViewById(R.id.chargingPileName);
                holder.numberText = (TextView) convertView.findViewById(R.id.chargingPileNumber);
                holder.shareText = (TextView) convertView.findViewById(R.id.chargingPileIsShare);
                holder.stateText = (TextView) convertView.findViewById(R.id.chargingPileState);
                holder.stationImage = (TeldImageView) convertView.findViewById(R.id.image);
                holder.stationImage.setRectValue(8.0F);
                //每个桩显示快/慢充
                holder.fastText = (TextView)convertView.findViewById(R.id.meaageSeeState);

                convertView.setTag(holder);
            } else {
                holder = (ChargingPileViewHolder) convertView.getTag();
            }

            ImageLoader.loadImage(holder.stationImage, chargingPiles.get(position).getStationImgDefault(),
                    R.drawable.default_image_circle);

            // Name width is capped at Defaults.mode minus 130dp in pixels, recomputed for every
            // bound row.
            int maxWidth = Defaults.mode - TeldUtils.dp2px(130.0F);
            holder.nameText.setText(chargingPiles.get(position).getStationName());
            holder.nameText.setMaxWidth(maxWidth);
            holder.numberText.setText(chargingPiles.get(position).getStationAddress());

            // Uppercasing makes the match case-insensitive, so "true" and "True" both show the
            // shared label; any other text, empty included, shows the not-shared label.
            if (TextUtils.equals(chargingPiles.get(position).getIsShare().toUpperCase(), "TRUE")) {
                holder.shareText.setText("对外共享");
                holder.shareText.setBackgroundResource(R.drawable.solid_light_blue);
            } else {
                holder.shareText.setText("不对外共享");
                holder.shareText.setBackgroundResource(R.drawable.solid_gray);
            }
            holder.stateText.setText(chargingPiles.get(position).getAuditStateName());

            // Same case-insensitive test as the share flag: "TRUE" in any case gives the fast
            // badge, anything else the slow one.
            if (TextUtils.equals(chargingPiles.get(position).getIsFast().toUpperCase(), "TRUE")) {
                holder.fastText.setBackgroundResource(R.drawable.solid_rund_corners_red);
                holder.fastText.setText("快");
            } else {
                holder.fastText.setBackgroundResource(R.drawable.solid_rund_corners_green);
                holder.fastText.setText("慢");
            }

            // Only the four codes listed set the state color and background. For any other code
            // the recycled view keeps the colors of the row it showed before, while the state text
            // itself is replaced above.
            switch (chargingPiles.get(position).getAuditStateCode()) {
                case "01":
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.light_orange));
                    holder.stateText.setBackgroundResource(R.drawable.yellow);
                    break;
                case "02":
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.skin1));
                    holder.stateText.setBackgroundResource(R.drawable.blue);
                    break;
                case "03":
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.spcolor2));
                    holder.stateText.setBackgroundResource(R.drawable.red);
                    break;
                case "04":
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.gray_pile));
                    holder.stateText.setBackgroundResource(R.drawable.gray);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Caches an item row's child views so a recycled view skips findViewById; it lives in the
     * view's tag.
     */
    private class ChargingPileViewHolder {
        TextView nameText;
        TextView numberText;
        TextView shareText;
        TextView stateText;
        TextView fastText;
        TeldImageView stationImage;
    }
}
