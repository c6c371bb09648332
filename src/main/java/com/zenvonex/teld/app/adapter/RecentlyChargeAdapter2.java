/*
 * Backs the list in RecentlyChargeTerminalActivity, turning recentCharges into rows built from one
 * layout that holds a car-model search box, two filter tabs with underlines, and either one charge
 * record or a chart drawn from nearbyCharges. The adapter shares state with the activity: it reads
 * and writes keyword, confirmFilter, hasMoreFlag, showFlag and listView, and the search button and
 * both tabs call requestChargeList for page 1 with the current keyword and filter. Before any
 * search or tab click, an empty list shows a full-height no-data page. After one, an empty list
 * shows a single controls-only row, so the user can still change the search.
 */
package com.zenvonex.teld.app.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.RecentlyChargeTerminalActivity;
import com.zenvonex.teld.app.bean.NearbyOneMonthChargeModel;
import com.zenvonex.teld.app.bean.RecentlyChargeModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.OneMonthChargeNumCurveChartView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A null entry in recentCharges marks the chart row, and position 1 is the only record row that
 * shows the notes block.
 */
public class RecentlyChargeAdapter2 extends BaseAdapter{

    /**
     * Filled from outside; null elements are valid and mean "draw the chart here" rather than a
     * record.
     */
    public List<RecentlyChargeModel> recentCharges = new ArrayList<RecentlyChargeModel>();
    /**
     * Handed whole to the chart view whenever a null entry in recentCharges is bound.
     */
    public List<NearbyOneMonthChargeModel> nearbyCharges = new ArrayList<NearbyOneMonthChargeModel>();
    private RecentlyChargeTerminalActivity activity;
    /**
     * Starts false and is only ever set to true, by the search button or either tab. After that,
     * an empty list renders the controls row instead of the no-data page.
     */
    private boolean searched = false;
    /**
     * Checked only when the no-data page is built. False swaps in the no-charge image and the
     * alternate texts; true keeps the layout's own content.
     */
    public boolean othersHaveCharged = true;

    public RecentlyChargeAdapter2(
            RecentlyChargeTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Never returns zero, so an empty list still produces one row: the no-data page or, after
        // a search, the empty controls row.
        return recentCharges.size() <= 0 ? 1 : recentCharges.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a RecentlyChargeModel, so callers must index
        // recentCharges themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecentlyChargeViewHolder holder;
        // The no-data page is inflated fresh on every call and never given a holder. The reuse
        // check further down discards it when a real row is needed later.
        if (recentCharges.size() <= 0 && !searched) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
            // Row height is Defaults.state minus 52dp minus Defaults.flag.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state-TeldUtils.dp2px(52)-Defaults.flag));
            TextView textView1 = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
            TextView textView2 = (TextView) convertView.findViewById(R.id.layout_nodata_textview2);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.layout_nodata_img);
            if(!othersHaveCharged) {
                imageView.setBackgroundResource(R.drawable.no_charge);
                imageView.setVisibility(View.VISIBLE);
                textView1.setText("最近还没有人充电~");
                textView2.setText("你是第一个，快体验下吧~");
            }
        } else {
            // 无数据视图不能复用为列表项
            if(convertView != null && convertView.findViewById(R.id.layout_nodata_textview1) != null) {
                convertView = null;
            }
            // Inflates and caches every child view once per new row. Recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new RecentlyChargeViewHolder();

                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_recently_charge, parent, false);
                holder.normalLayout = (LinearLayout) convertView.findViewById(R.id.normal);
                holder.noCarModelLayout = (RelativeLayout) convertView.findViewById(R.id.noCarModelLayout);
                holder.specialLayout = (LinearLayout) convertView.findViewById(R.id.special);
                holder.carNotesLayout = (LinearLayout) convertView.findViewById(R.id.carNotes);
                holder.chartView = (OneMonthChargeNumCurveChartView) convertView.findViewById(R.id.recentlyChargeChart);
                holder.carNameView = (TextView) convertView.findViewById(R.id.carName);
                holder.userNameView = (TextView) convertView.findViewById(R.id.userName);
                holder.timesView = (TextView) convertView.findViewById(R.id.times);
                holder.terminalNumberView = (TextView) convertView.findViewById(R.id.terminalNumber);
                holder.recentImage = (ImageView) convertView.findViewById(R.id.recentlyImage);
                holder.carModelImage = (ImageView) convertView.findViewById(R.id.carModelImage);
                holder.carModelEdit = (EditText) convertView.findViewById(R.id.carModelEdit);
                holder.carModelSearchView = (TextView) convertView.findViewById(R.id.carModelSearch);
                holder.notCertifiedLayout = (LinearLayout) convertView.findViewById(R.id.notCertifideLayout);
                holder.certifiedLayout = (LinearLayout) convertView.findViewById(R.id.certifideLayout);
                holder.notCertifiedLine = convertView.findViewById(R.id.notCertifideLine);
                holder.certifiedLine = convertView.findViewById(R.id.certifideLine);
                convertView.setTag(holder);
            } else {
                holder = (RecentlyChargeViewHolder) convertView.getTag();
            }
            // Hidden on every bind, so the pile name written further down never shows.
            holder.terminalNumberView.setVisibility(View.GONE);
            holder.carModelEdit.setHint("车型");
            // Only reached after a search or tab click, because the unsearched empty case took the
            // no-data branch above. noCarModelLayout fills Defaults.state minus 152dp minus
            // Defaults.flag.
            if (recentCharges.size() <= 0) {
                // 如果没有车型数据
                holder.carNotesLayout.setVisibility(View.VISIBLE);
                holder.noCarModelLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        Defaults.state - TeldUtils.dp2px(152)-Defaults.flag);
                holder.noCarModelLayout.setLayoutParams(params);
                // Hides the normal layout so a recycled record row does not show inside the empty
                // controls row.
                holder.normalLayout.setVisibility(View.GONE);
            } else {
                // 如果有车型数据
                holder.noCarModelLayout.setVisibility(View.GONE);
                // Chart row: shows only specialLayout and redraws the chart from nearbyCharges.
                if(recentCharges.get(position)==null){
                    // 如果是统计图
                    holder.normalLayout.setVisibility(View.GONE);
                    holder.specialLayout.setVisibility(View.VISIBLE);
                    holder.carNotesLayout.setVisibility(View.GONE); //统计图不显示批注
                    holder.chartView.setModelList(nearbyCharges);
                }else{
                    if(position == 1) {
                        holder.carNotesLayout.setVisibility(View.VISIBLE); //第二行才显示批注
                    }else{
                        holder.carNotesLayout.setVisibility(View.GONE);
                    }
                    holder.normalLayout.setVisibility(View.VISIBLE);
                    holder.specialLayout.setVisibility(View.GONE);

                    holder.userNameView.setText(recentCharges.get(position).getUserNickName());
                    holder.timesView.setText(recentCharges.get(position).getChargeTime());
                    if(TextUtils.isEmpty(recentCharges.get(position).getPileName())) {
                        holder.terminalNumberView.setText("--号");
                    } else {
                        holder.terminalNumberView.setText(recentCharges.get(position).getPileName());
                    }
                    // The car name text is the same either way; certification only switches the
                    // text colour between light and dark and the icon between recenty_nor and
                    // recenty_sel.
                    if(!recentCharges.get(position).isHasCertificate()){
                        holder.carNameView.setText(recentCharges.get(position).getCarTypeName());
                        holder.carNameView.setTextColor(activity.getResources().getColor(R.color.textcolor_light));
                        holder.recentImage.setImageResource(R.drawable.recenty_nor);
                    }else{
                        holder.carNameView.setText(recentCharges.get(position).getCarTypeName());
                        holder.carNameView.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
                        holder.recentImage.setImageResource(R.drawable.recenty_sel);
                    }
                }
            }
            // Restores the activity's keyword, so every bind and recycled row shows the current
            // search text.
            holder.carModelEdit.setText(activity.keyword);
            // Enables pull-to-load, marks the adapter as searched, hides the keyboard, then
            // reloads page 1 with the keyword typed so far and the active filter.
            holder.carModelSearchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.listView.setPullLoadEnable(true);
                    searched = true;
                    TeldUtils.hideSoftInput(activity);
                    activity.requestChargeList(1,activity.keyword,activity.confirmFilter,true);
                }
            });
            // Final copy of the holder for the anonymous listeners below, which act on this row's
            // views.
            final RecentlyChargeViewHolder holder2=holder;
            holder.carModelEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit is copied into activity.keyword, which the search button and both
                    // tabs send with their requests. The clear icon is visible only while the
                    // field is non-empty.
                    activity.keyword = holder2.carModelEdit.getText().toString();

                    if (!TextUtils.isEmpty(holder2.carModelEdit.getText().toString())) {
                        holder2.carModelImage.setVisibility(View.VISIBLE);
                    } else {
                        holder2.carModelImage.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // The certified tab's underline mirrors activity.hasMoreFlag. When active it is 2dp
            // tall in the skin colour; otherwise it is 1 pixel in the separator colour.
            if(!activity.hasMoreFlag){
                ViewGroup.LayoutParams vl = holder.certifiedLine.getLayoutParams();
                vl.height=1;
                holder.certifiedLine.setLayoutParams(vl);
                holder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
            } else {
                int height = TeldUtils.dp2px(2);

                ViewGroup.LayoutParams vl = holder.certifiedLine.getLayoutParams();
                vl.height = height;
                holder.certifiedLine.setLayoutParams(vl);
                // skinType 1 selects skin1; any other value selects skin2.
                if (AppState.skinType == 1) {
                    holder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
                } else {
                    holder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
                }
            }
            // Same rendering as above for the other tab, driven by activity.showFlag.
            if(!activity.showFlag){
                ViewGroup.LayoutParams vl = holder.notCertifiedLine.getLayoutParams();
                vl.height=1;
                holder.notCertifiedLine.setLayoutParams(vl);
                holder.notCertifiedLine.setBackgroundColor(
                        activity.getResources().getColor(R.color.separate_line));
            } else {
                int height = TeldUtils.dp2px(2);

                ViewGroup.LayoutParams vl = holder.notCertifiedLine.getLayoutParams();
                vl.height = height;
                holder.notCertifiedLine.setLayoutParams(vl);
                if (AppState.skinType == 1) {
                    holder.notCertifiedLine.setBackgroundColor(
                            activity.getResources().getColor(R.color.skin1));
                } else {
                    holder.notCertifiedLine.setBackgroundColor(
                            activity.getResources().getColor(R.color.skin2));
                }
            }

            // Toggles the not-certified filter and always turns the certified one off first. For
            // example, with showFlag false a click sets showFlag true and confirmFilter "0",
            // thickens this tab's line, and requests page 1. A second click sets showFlag false
            // and confirmFilter "", thins the line, and requests page 1 again.
            holder.notCertifiedLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    activity.listView.setPullLoadEnable(true);
                    searched = true;
                    activity.hasMoreFlag = false;
                    holder2.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
                    if(activity.showFlag){
                        activity.showFlag = false;
                        activity.confirmFilter = "";
                        ViewGroup.LayoutParams vl = holder2.notCertifiedLine.getLayoutParams();
                        vl.height=1;
                        holder2.notCertifiedLine.setLayoutParams(vl);
                        holder2.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
                        activity.requestChargeList(1,activity.keyword,activity.confirmFilter,true);
                    }else{
                        activity.showFlag = true;
                        activity.confirmFilter = "0";
                        ViewGroup.LayoutParams vl = holder2.certifiedLine.getLayoutParams();
                        vl.height=1;
                        holder2.certifiedLine.setLayoutParams(vl);
                        holder2.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
                        int height = TeldUtils.dp2px(2);

                        ViewGroup.LayoutParams vl2 = holder2.notCertifiedLine.getLayoutParams();
                        vl2.height = height;
                        holder2.notCertifiedLine.setLayoutParams(vl2);
                        if (AppState.skinType == 1) {
                            holder2.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
                        } else {
                            holder2.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
                        }

                        activity.requestChargeList(1,activity.keyword,activity.confirmFilter,true);
                    }
                }
            });

            // Mirror of the tab above. It clears showFlag, then either turns hasMoreFlag off with
            // confirmFilter "" or on with confirmFilter "1", redraws both underlines to match, and
            // requests page 1.
            holder.certifiedLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    activity.listView.setPullLoadEnable(true);
                    searched = true;
                    activity.showFlag = false;
                    holder2.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
                    if(activity.hasMoreFlag){
                        activity.hasMoreFlag = false;
                        activity.confirmFilter = "";
                        ViewGroup.LayoutParams vl = holder2.certifiedLine.getLayoutParams();
                        vl.height=1;
                        holder2.certifiedLine.setLayoutParams(vl);
                        holder2.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
                        activity.requestChargeList(1,activity.keyword,activity.confirmFilter,true);
                    }else{
                        activity.hasMoreFlag = true;
                        activity.confirmFilter = "1";
                        int height = TeldUtils.dp2px(2);

                        ViewGroup.LayoutParams vl = holder2.certifiedLine.getLayoutParams();
                        vl.height = height;
                        holder2.certifiedLine.setLayoutParams(vl);
                        ViewGroup.LayoutParams vl2 = holder2.notCertifiedLine.getLayoutParams();
                        vl2.height=1;
                        holder2.notCertifiedLine.setLayoutParams(vl2);
                        holder2.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
                        if (AppState.skinType == 1) {
                            holder2.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
                        } else {
                            holder2.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
                        }

                        activity.requestChargeList(1,activity.keyword,activity.confirmFilter,true);
                    }
                }
            });

            // Clearing the text also fires the row's TextWatcher, which sets keyword to "" and
            // hides this icon. The explicit assignment below repeats that. No request is sent
            // until search or a tab is pressed.
            holder.carModelImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder2.carModelEdit.setText("");
                    activity.keyword = "";
                }
            });
        }

        return convertView;
    }
    /**
     * Caches the row's child views so a recycled row skips repeated findViewById lookups.
     */
    final class RecentlyChargeViewHolder{
        LinearLayout normalLayout;
        LinearLayout specialLayout;
        LinearLayout carNotesLayout;
        TextView carNameView;
        TextView userNameView;
        TextView timesView;
        TextView terminalNumberView;
        ImageView recentImage;
        OneMonthChargeNumCurveChartView chartView;
        RelativeLayout noCarModelLayout;
        EditText carModelEdit;
        ImageView carModelImage;
        TextView carModelSearchView;
        LinearLayout notCertifiedLayout;
        LinearLayout certifiedLayout;
        View notCertifiedLine;
        View certifiedLine;
    }
}
