/*
 * Lays out a points history for MemberPointsActivity as two fixed leading rows followed by one row
 * per entry of memberPointsList, so each position from 2 up shows the entry at that position minus
 * 2. Position 0 shows the activity's headerView. Position 1 shows a title row when there are
 * entries, or a no-data placeholder whose content depends on activity.dataLoaded. Only the header
 * has its own view type, so placeholder, title and entry rows are recycled as one type, and
 * getView tells them apart by probing for child ids.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MemberPointsActivity;
import com.zenvonex.teld.app.bean.MemberPointsDetailsModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberPointsAdapter2 extends BaseAdapter {

    private MemberPointsActivity activity;
    public List<MemberPointsDetailsModel> memberPointsList = new ArrayList<>();

    public MemberPointsAdapter2(MemberPointsActivity activity) {
        this.activity = activity;
    }


    @Override
    public int getCount() {
        // For example, 3 entries give 5 rows, and an empty list still gives 2: the header and the
        // placeholder.
        return memberPointsList.size()+2;
    }

    @Override
    public Object getItem(int position) {
        // Null for the header and title rows and for positions past the end.
        if (memberPointsList == null || position < 2 || position >= getCount()) return null;
        return memberPointsList.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 keeps the header out of the recycling pool used by the other rows.
        if(position == 0){
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View contentView = convertView;

        if(position == 0){
            // A recycled view without points_title is not the header, so the activity's headerView
            // is returned instead.
            if(contentView == null || contentView.findViewById(R.id.points_title) == null){
                contentView = activity.headerView;
            }
        }else if(position == 1 && memberPointsList.size() <= 0){
            //没有数据
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata_special, parent, false);
            //布局设置
            contentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (Defaults.state - TeldUtils.dp2px(240))));
            // The placeholder is inflated fresh on each call, sized to Defaults.state minus 240
            // dp.
            TextView tv1 = (TextView) contentView.findViewById(R.id.layout_nodata_textview1);
            TextView tv2 = (TextView) contentView.findViewById(R.id.layout_nodata_textview2);//这个备用
            tv2.setVisibility(View.GONE);
            ImageView img = (ImageView) contentView.findViewById(R.id.layout_nodata_img);
            // Before data has loaded, the image and text are made INVISIBLE, which keeps their
            // space but shows nothing.
            if (activity.dataLoaded) {
                img.setBackgroundResource(R.drawable.points_nodata);
                img.setVisibility(View.VISIBLE);
                tv1.setText("还没有积分明细哦~");
            } else {
                img.setVisibility(View.INVISIBLE);
                tv1.setVisibility(View.INVISIBLE);
            }
        }else{
            MemberPointsViewHolder holder = null;
            if(contentView != null){
                // Recycled placeholder and header views carry no holder tag, so both are discarded
                // to force a fresh item row.
                if(contentView.findViewById(R.id.layout_nodata_textview1)!=null){
                    contentView = null;
                }
            }
            if(contentView != null){
                if(contentView.findViewById(R.id.points_title)!=null){
                    contentView = null;
                }
            }
            if(contentView == null){
                contentView = LayoutInflater.from(activity).inflate(R.layout.adapter_message_points, null);
                holder = new MemberPointsViewHolder();

                holder.container = (RelativeLayout) contentView.findViewById(R.id.relativeLayout);
                holder.details = (TextView) contentView.findViewById(R.id.details);
                holder.userName = (TextView)contentView.findViewById(R.id.user_name);
                holder.orderTime = (TextView)contentView.findViewById(R.id.order_time);
                holder.pileState = (TextView)contentView.findViewById(R.id.pile_state);
                contentView.setTag(holder);
            }else{
                holder = (MemberPointsViewHolder) contentView.getTag();
            }

            // With entries, position 1 reuses the item layout as a title row in which only the
            // details view is shown.
            if(position == 1){
                holder.container.setVisibility(View.GONE);
                holder.details.setVisibility(View.VISIBLE);
            }else {
                holder.container.setVisibility(View.VISIBLE);
                // Entry rows hide the title. The row at position size plus 1, the last entry, gets
                // 65 dp and the bottom background, while the others get 50 dp and the middle
                // background; with 3 entries, position 4 is the bottom row.
                holder.details.setVisibility(View.GONE);

                //设置高度
                if(position == memberPointsList.size()+1){
                    ((RelativeLayout.LayoutParams)holder.container.getLayoutParams()).height = TeldUtils.dp2px(65);
                    holder.container.setBackgroundResource(R.drawable.points_item_bottom);
                }else{
                    ((RelativeLayout.LayoutParams)holder.container.getLayoutParams()).height = TeldUtils.dp2px(50);
                    holder.container.setBackgroundResource(R.drawable.points_item_middle);
                }

                // This check always holds here, since positions 0 and 1 are handled above;
                // position minus 2 is the list index.
                if(position - 2 >= 0){
                    //获取积分名称
                    if(memberPointsList.get(position-2).getScoreExplain()!=null){
                        holder.userName.setText(memberPointsList.get(position - 2).getScoreExplain());
                    }
                    //是否积分
                    if (TextUtils.equals("1",memberPointsList.get(position - 2).getIsScoreAdd())){
                        holder.pileState.setTextColor(activity.getResources().getColor(R.color.color_add));
                        holder.pileState.setText("+"+memberPointsList.get(position - 2).getActionScore());
                    }else{
                        holder.pileState.setTextColor(activity.getResources().getColor(R.color.color_subtract));
                        holder.pileState.setText("-"+memberPointsList.get(position - 2).getActionScore());
                    }
                    //获取时间
                    if(!TextUtils.isEmpty(memberPointsList.get(position - 2).getActionTime())){
                        holder.orderTime.setText(memberPointsList.get(position - 2).getActionTime());
                    }
                }
            }
        }
        return contentView;
    }

    /**
     * Child views of the item layout, stored as the row's tag.
     */
    private class MemberPointsViewHolder {
        RelativeLayout container;
        TextView details;
        TextView userName;
        TextView orderTime;
        TextView pileState;
    }

}
