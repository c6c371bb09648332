/*
 * Binds a grouped list of professions in which the first row of each group shows the parent name
 * as a header with separators, and selected entries show a skin-dependent check mark. An empty
 * professions list reports one row and renders a "no profession list" placeholder. The public
 * PinnedSectionIndexer maps positions to groups; getView uses it for headers and divider lines.
 * getSectionState and bindSectionHeader use it to tell a caller when a pinned header should show
 * or be pushed up, and which parent name it shows.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ProfessionChildrenModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfessionListAdapter extends BaseAdapter
{
    /**
     * Compared in getSectionState; a position equal to it reports state 0, and the method resets
     * it to -1 after that check.
     */
    private int pinnedPosition = -1;

    public PinnedSectionIndexer sectionIndexer;
    /**
     * 容器对象
     */
    private Context activity;

    /**
     * Filled by the caller and read by position; it must match the order the section indexer was
     * built from.
     */
    public List<ProfessionChildrenModel> professions;

    public ProfessionListAdapter(Context activity, PinnedSectionIndexer sectionIndexer)
    {
        this.activity = activity;
        professions = new ArrayList<ProfessionChildrenModel>();
        this.sectionIndexer = sectionIndexer;
    }

    @Override
    public int getCount()
    {
        // One row is reported when the list is empty, so the placeholder can be shown.
        return (professions.size() <= 0) ? 1 : professions.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for an index past the end, such as the placeholder row's position 0 on an
        // empty list.
        return (professions == null || position >= professions.size()) ? null : professions.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View result = null;
        if (professions.size() <= 0)
        {
            result = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
            // The placeholder is Defaults.state minus 50dp tall, to fill the list.
            result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(50.0F)));
            TextView nodataText1 = (TextView) result.findViewById(R.id.layout_nodata_textview1);
            TextView nodataText2 = (TextView) result.findViewById(R.id.layout_nodata_textview2);
            ImageView nodataImg = (ImageView) result.findViewById(R.id.layout_nodata_img);
            nodataImg.setBackgroundResource(R.drawable.no_payrecode);
            nodataImg.setVisibility(View.VISIBLE);
            nodataText1.setText("还没有职业列表");
        }
        else
        {
            // The placeholder layout has no ProfessionViewHolder tag, so a recycled placeholder is
            // discarded and a new row is inflated.
            result = (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) != null) ? null : convertView;
            ProfessionViewHolder holder = null;
            if (result == null)
            {
                result = LayoutInflater.from(activity).inflate(R.layout.adapter_choice_profession, null);
                holder = new ProfessionViewHolder();
				holder.titleView = (TextView)result.findViewById(R.id.group_title);
                // Registering a listener makes the group title clickable, so taps on the title are
                // taken by the title view instead of the row.
                holder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                holder.nameView = (TextView)result.findViewById(R.id.content_name);
                holder.lineView = result.findViewById(R.id.select_line);
                holder.separatorTop = result.findViewById(R.id.select_city_title_sep1);
                holder.separatorBottom = result.findViewById(R.id.select_city_title_sep2);
                holder.bottomLine = result.findViewById(R.id.select_bottom_line);
                holder.arrowView = (ImageView) result.findViewById(R.id.arrow);
                result.setTag(holder);
            }
            else
            {
                holder = (ProfessionViewHolder)result.getTag();
            }
            final ProfessionChildrenModel profession = professions.get(position);
            holder.nameView.setText(profession.getName());

            // getSelectedFlag decides whether the check mark shows; the icon itself depends on
            // skin type, and types other than 1 or 2 keep the previous background.
            if(professions.get(position).getSelectedFlag()){

                holder.arrowView.setVisibility(View.VISIBLE);
            }else{
                holder.arrowView.setVisibility(View.GONE);
            }
            switch (AppState.skinType){
                case 1:
                    holder.arrowView.setBackgroundResource(R.drawable.skin1_duihao);
                    break;
                case 2:
                    holder.arrowView.setBackgroundResource(R.drawable.skin2_duihao);
                    break;
            }
            int section = sectionIndexer.getSectionForPosition(position);
            // A header with the parent name and both separators appears only on the first row of a
            // group.
            if (sectionIndexer.getPositionForSection(section) == position)
            {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(profession.getParentName());
                holder.separatorTop.setVisibility(View.VISIBLE);
                holder.separatorBottom.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.titleView.setVisibility(View.GONE);
                holder.separatorTop.setVisibility(View.GONE);
                holder.separatorBottom.setVisibility(View.GONE);
            }
            int nextSection = sectionIndexer.getSectionForPosition(position + 1);
            // When the next row is not the start of a group, this row needs a line. If the indexer
            // gives -1 for the next position, the full bottom line is shown; otherwise a normal
            // divider is shown.
            if (sectionIndexer.getPositionForSection(nextSection) != position + 1)
            {
                if (nextSection == -1)
                {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                    holder.lineView.setVisibility(View.GONE);
                }
                else
                {
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.bottomLine.setVisibility(View.GONE);
                }
            }
            else
            {
                // Before a new group both lines are hidden, since the next row's separators divide
                // the groups.
                holder.lineView.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
            }
        }
        return result;
    }

    // 返回值 0: 不显示, 1: 显示, 2: 被下一分组推起
    public int getSectionState(int position)
    {
        // Negative positions, and a position equal to pinnedPosition, report 0, meaning the header
        // is not shown.
        if (position < 0 || (pinnedPosition != -1 && pinnedPosition == position))
        {
            return 0;
        }
        pinnedPosition = -1;
        int section = sectionIndexer.getSectionForPosition(position);
        int nextPosition = sectionIndexer.getPositionForSection(section + 1);
        // Returns 2 on the last row of a group. For example, with groups starting at 0 and 6, row
        // 5 returns 2 and rows 0 to 4 return 1.
        if (nextPosition != -1 && position == nextPosition - 1)
        {
            return 2;
        }
        return 1;
    }

    public void bindSectionHeader(View sectionHeader, int position, int alpha)
    {
        // Skips binding for a null header, an empty list or a position past the end, so a header
        // is never bound to a missing row.
        if (sectionHeader == null || professions == null || professions.size() == 0 || position >= professions.size())
        {
            return;
        }
        // The header shows the parent name of the row at this position; the alpha argument is not
        // applied.
        String title = professions.get(position).getParentName();
        try
        {
            ((TextView) sectionHeader.findViewById(R.id.group_title)).setText(title);
        }
        catch (Exception e)
        {
            //此行有可能会抛出空指针
        }
    }

    /**
     * Holds the row's child views on the inflated view's tag, so recycled rows skip the
     * findViewById calls.
     */
    private class ProfessionViewHolder
    {
        TextView nameView, titleView;
        View lineView, separatorTop, separatorBottom, bottomLine;
        ImageView arrowView;
    }
}
