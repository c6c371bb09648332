/*
 * Builds a filter panel for a search screen: it inflates a layout with two row containers and a
 * power range slider, fills them from searchConInfos, and keeps a min/max power pair as strings.
 * refreshViews rebuilds the rows through createItemView and sends the "power" entry to
 * updatePowerRange instead. updateFilters only refreshes views and adapters built earlier. The
 * starting bounds come from PrefStore, under keys chosen by whether the host is a
 * StationSearchActivity. The first updatePowerRange call fills empty bounds from the slider scale
 * and records them as the defaults that restoreDefaultRange goes back to. rangeState decides
 * whether onRangeChanged accepts slider values or snaps the slider back.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.SetNaviConActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.adapter.NaviScreeningAdapter;
import com.zenvonex.teld.app.adapter.StationScreeningAdapter;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.SearchConInfoHelper;
import com.zenvonex.teld.libs.callback.ItemActionListener;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

import java.util.ArrayList;
import java.util.List;

public class SearchConHelperView extends FrameLayout implements RangeSelectionView.OnRangeChangeListener {

    ActionBarActivity activity;
    public List<SearchConInfoHelper> searchConInfos;
    public String minPower;
    public String maxPower;
    public String defaultMinPower;
    public String defaultMaxPower;
    public LinearLayout barLayout1;
    public LinearLayout barLayout2;
    public RangeSelectionView rangeSelectionView;
    /**
     * updatePowerRange moves this from -1 to 0 on its first call, and onRangeChanged moves it to 1
     * when a reported pair equals the stored bounds; nothing here moves it back.
     */
    private int rangeState = -1;//-1第一次加载0用户未设置功率1用户改变过功率
    private TextView titleText;

    public SearchConHelperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SearchConHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchConHelperView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The context must be an ActionBarActivity subclass, because the cast throws
        // ClassCastException for any other context.
        activity = (ActionBarActivity) context;
        searchConInfos = new ArrayList<SearchConInfoHelper>();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_search_topbase, null);
        barLayout1 = (LinearLayout) view.findViewById(R.id.searchtop_bar4_layout1);
        barLayout2 = (LinearLayout) view.findViewById(R.id.searchtop_bar4_layout2);
        rangeSelectionView = (RangeSelectionView) view.findViewById(R.id.charge_rangeselection);
        RangeSelectionScrollView rangeSelectionScrollView = (RangeSelectionScrollView) view.findViewById(R.id.searchtop_bar4_scrollview);
        titleText = (TextView) view.findViewById(R.id.charge_title2);
        rangeSelectionScrollView.setRangeSelectionView(rangeSelectionView);
        PrefStore store = new PrefStore(activity);
        // A station search host reads the plain keys and any other host reads the navigation keys;
        // missing keys give empty strings, which updatePowerRange later fills from the scale.
        if (activity instanceof StationSearchActivity) {
            minPower = store.getString("MIN_POWER_VALUE", "");
            maxPower = store.getString("MAX_POWER_VALUE", "");
        } else {
            minPower = store.getString("MIN_POWER_NAVI_VALUE", "");
            maxPower = store.getString("MAX_POWER_NAVI_VALUE", "");
        }
        // The stored values are snapshotted as defaults here; the first updatePowerRange call
        // overwrites this snapshot after filling empty bounds.
        defaultMinPower = minPower;
        defaultMaxPower = maxPower;
        addView(view);
    }

    /**
     * Clears both containers and re-adds a row for each entry, passing the entry's cached layout
     * view as convertView so an existing row and its adapter are reused rather than rebuilt. Null
     * entries and entries with no filter type name are skipped, and any exception from
     * updatePowerRange is not caught here.
     */
    public void refreshViews() {
        barLayout1.removeAllViews();
        barLayout2.removeAllViews();
        for (int i = 0; i < searchConInfos.size(); i++) {
            SearchConInfoHelper info = searchConInfos.get(i);
            if (info == null || TextUtils.isEmpty(info.getFilterTypeName())) continue;
            if (TextUtils.equals(info.getFilterTypeName(), "power")) {
                updatePowerRange(info);
            } else {
                View convertView = null;
                if (info.getLayoutView() != null) {
                    convertView = info.getLayoutView();
                }

                try {
                    View itemView = createItemView(i, convertView, info);
                    // The last three indices go to barLayout2 and all earlier ones go to
                    // barLayout1; with 5 entries, indices 0 and 1 land in barLayout1 and 2, 3 and
                    // 4 in barLayout2. Skipped and power entries still count toward these indices.
                    if (i < searchConInfos.size() - 3) {
                        barLayout1.addView(itemView);
                    } else {
                        barLayout2.addView(itemView);
                    }
                    info.setLayoutView(itemView);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                //设置item显示隐藏
                if (info.getFilterItem().size() <= 0) {
                    if (info.getLayoutView() != null) {
                        info.getLayoutView().setVisibility(View.GONE);
                    }
                } else {
                    if (info.getLayoutView() != null) {
                        info.getLayoutView().setVisibility(View.VISIBLE);
                    }
                    //item list adapter数据更新
                    if (info.getSearch4ItemAdapter() != null) {
                        info.getSearch4ItemAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    //更新
    public void updateFilters() {
        // Unlike refreshViews, this neither removes nor re-adds views, so it only affects rows
        // already created by an earlier refreshViews call.
        for (int i = 0; i < searchConInfos.size(); i++) {
            SearchConInfoHelper info = searchConInfos.get(i);
            //更新功率Bar
            if (TextUtils.equals(info.getFilterTypeName(), "power")) {
                updatePowerRange(info);
            } else {
                // Operator filters are handed to the host activity's searchConInfo before their
                // visibility is set; hosts of other types are not notified.
                if (TextUtils.equals("operatorType", info.getFilterTypeName())) {
                    if (activity instanceof StationSearchActivity) {
                        ((StationSearchActivity) activity).searchConInfo.updateOwnerFilterList(info);
                    } else if (activity instanceof SetNaviConActivity) {
                        ((SetNaviConActivity) activity).searchConInfo.updateOwnerFilterList(info);
                    }
                }
                //设置item显示隐藏
                if (info.getFilterItem().size() <= 0) {
                    if (info.getLayoutView() != null) {
                        info.getLayoutView().setVisibility(View.GONE);
                    }
                } else {
                    if (info.getLayoutView() != null) {
                        info.getLayoutView().setVisibility(View.VISIBLE);
                    }
                    //item list adapter数据更新
                    if (info.getSearch4ItemAdapter() != null) {
                        info.getSearch4ItemAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Feeds the filter item names to the slider as its scale and applies the current bounds. Only
     * the first call derives default bounds, and item names must parse as floats, otherwise
     * parseFloat throws NumberFormatException to the caller.
     */
    private void updatePowerRange(SearchConInfoHelper info) {
        if (info == null) return;
        List<String> scaleList = new ArrayList<String>();
        if (rangeState == -1) {
            rangeState = 0;
            float minScale = -1;
            float maxScale = -1;
            for (int m = 0; m < info.getFilterItem().size(); m++) {
                scaleList.add(info.getFilterItem().get(m).getItemName());
                float value = Float.parseFloat(info.getFilterItem().get(m).getItemName());
                // -1 marks an extreme as unset, so the first value always takes it; names "30",
                // "60", "120" give minScale 30 and maxScale 120.
                if (minScale > value || minScale == -1) {
                    minScale = value;
                }
                if (maxScale < value || maxScale == -1) {
                    maxScale = value;
                }
            }
            // An empty or unparsable stored value leaves oldMin at 0, which passes the 0.1 test
            // below.
            float oldMin = 0;
            try {
                oldMin = Float.parseFloat(minPower);
            } catch (Exception ex) {
            }
            float oldMax = 0;
            try {
                oldMax = Float.parseFloat(maxPower);
            } catch (Exception ex) {
            }
            //若缓存里没存过功率范围则根据刻度自动取范围值
            if (TextUtils.isEmpty(minPower) && (oldMin < 0.1f || oldMin > minScale)) {
                minPower = (int) minScale + "";
            }
            if (TextUtils.isEmpty(maxPower) && (oldMax < 0.1f || oldMax < maxScale)) {
                maxPower = (int) maxScale + "";
            }
            //记录默认功率区间
            this.defaultMinPower = minPower;
            this.defaultMaxPower = maxPower;
        } else {
            // Later calls only rebuild the scale and keep the bounds the user has picked.
            for (int m = 0; m < info.getFilterItem().size(); m++) {
                scaleList.add(info.getFilterItem().get(m).getItemName());
            }
        }
        rangeSelectionView.setScaleList(scaleList);
        rangeSelectionView.selectRange(minPower, maxPower);
        rangeSelectionView = (RangeSelectionView) rangeSelectionView.findViewById(R.id.charge_rangeselection);
        rangeSelectionView.applySkin();
        // Registering this view on every call routes slider changes to onRangeChanged.
        rangeSelectionView.setRangeListener(this);
        if (titleText != null) {
            titleText.setText("查看最低功率" + minPower + "kW-" + maxPower + "kW的充电站(适用于直流快充)");
        }
    }

    /**
     * Returns the row view for entry i and caches a freshly inflated one on info at once. If the
     * entry already has an adapter, the first block only updates the help button, refreshes the
     * data and returns early, leaving the title and item click listener as first set. Otherwise it
     * creates the adapter that fits the host type, wires item clicks, and sets up the help button
     * and title.
     */
    public View createItemView(int i, View convertView, final SearchConInfoHelper info) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_searchtop_item_item, null);
            info.setLayoutView(convertView);

             /*布局设置begin*/

            TeldAutoReLineView gridView = (TeldAutoReLineView) convertView.findViewById(R.id.stationcon_gridview);
            //设置item间距
            gridView.setDividerHeight(TeldUtils.dp2px(3.0F));
            //设置listview最小宽度
            gridView.setMinimumWidth(Defaults.mode - TeldUtils.dp2px(30.0F));
        }
        List<ScreeningMode2> list = info.getFilterItem();
        final TeldAutoReLineAdapter adapter;
        // Index size-3 is the first row placed in barLayout2 by refreshViews, so only that row
        // shows the top background.
        if (i == searchConInfos.size() - 3) {
            convertView.findViewById(R.id.charge_topbg).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.charge_topbg).setVisibility(View.GONE);
        }
        final TeldAutoReLineView gridView = (TeldAutoReLineView) convertView.findViewById(R.id.stationcon_gridview);
        try {
            if (info.getSearch4ItemAdapter() != null) {
                View helpView = convertView.findViewById(R.id.charge_helpbg);
                if (TextUtils.isEmpty(info.getDescUrl())) {
                    helpView.setVisibility(View.GONE);
                } else {
                    helpView.setVisibility(View.VISIBLE);
                    helpView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle extras = new Bundle();
                            extras.putString("webTitle", info.getFilterTypeDesc() + "说明");
                            extras.putBoolean("noShareFlag", true);
                            extras.putString("loadUrl", info.getDescUrl());
                            activity.startNextActivity(extras, WebViewActivity.class);
                        }
                    });
                }
                info.getSearch4ItemAdapter().notifyDataSetChanged();
                return convertView;
            }
        } catch (Throwable th) {
        }
        try {

            if (info.getSearch4ItemAdapter() == null) {
                // Any host other than a station search is cast to SetNaviConActivity; a different
                // host type throws ClassCastException, which the outer catch logs, and the row is
                // returned without an adapter or title.
                if (activity instanceof StationSearchActivity) {
                    adapter = new StationScreeningAdapter((StationSearchActivity) activity, list, info.getFilterTypeDesc(), info.getFilterTypeName(), i);
                    info.setSearch4ItemAdapter(adapter);//赋值给帮助对象
                    //添加adapter
                    gridView.setTeldAutoReLineAdapter(adapter);
                } else {
                    adapter = new NaviScreeningAdapter((SetNaviConActivity) activity, list, info.getFilterTypeDesc(), info.getFilterTypeName(), i);
                    info.setSearch4ItemAdapter(adapter);//赋值给帮助对象
                    //添加adapter
                    gridView.setTeldAutoReLineAdapter(adapter);

                }

                //为view绑定点击事件
                gridView.setOnTeldItemClickListener(new ItemActionListener() {
                    @Override
                    public void onItemAction(int position, View view, View delBtn) {
                        if (adapter instanceof StationScreeningAdapter) {
                            ((StationScreeningAdapter) adapter).handleItemClick(view, position);
                        } else if (adapter instanceof NaviScreeningAdapter) {
                            ((NaviScreeningAdapter) adapter).handleItemClick(view, position,gridView);
                        }
                    }
                });
            } else {
                //item list adapter数据更新
                info.getSearch4ItemAdapter().notifyDataSetChanged();
            }

			/*布局设置 end*/

            View helpView = convertView.findViewById(R.id.charge_helpbg);
            // An empty description URL hides the help button; otherwise a click opens the web page
            // titled with the filter description plus "说明", with sharing turned off.
            if (TextUtils.isEmpty(info.getDescUrl())) {
                helpView.setVisibility(View.GONE);
            } else {
                helpView.setVisibility(View.VISIBLE);
                helpView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putString("webTitle", info.getFilterTypeDesc() + "说明");
                        extras.putBoolean("noShareFlag", true);
                        extras.putString("loadUrl", info.getDescUrl());
                        activity.startNextActivity(extras, WebViewActivity.class);
                    }
                });
            }

            ((TextView) convertView.findViewById(R.id.charge_title)).setText(info.getFilterTypeDesc());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onRangeChanged(String leftValue, String rightValue) {
        if (TextUtils.equals(leftValue, this.minPower) && TextUtils.equals(rightValue, this.maxPower)) {
            rangeState = 1;
        }
        if (rangeState == 0) {
            rangeSelectionView.selectRange(minPower, maxPower);
        } else if (rangeState == 1) {
            this.minPower = leftValue;
            this.maxPower = rightValue;
        }
        if (titleText != null) {
            titleText.setText("查看最低功率" + minPower + "kW-" + maxPower + "kW的充电站(适用于直流快充)");
        }

    }

    /**
     * Clears the bounds and the slider selection but leaves the title, the defaults and rangeState
     * unchanged.
     */
    public void reset(){
        this.minPower = "";
        this.maxPower = "";
        if(rangeSelectionView != null)
            rangeSelectionView.selectRange("", "");
    }

    /**
     * true clears the bounds like reset; false reapplies the current bounds, which are empty if
     * they were cleared earlier. Nothing changes if there is no slider.
     */
    public void toggleDefaultRange(boolean defaultRange){
        if(rangeSelectionView != null){
            if(defaultRange){
                this.minPower = "";
                this.maxPower = "";
                rangeSelectionView.selectRange("", "");
            }else {
                rangeSelectionView.selectRange(minPower, maxPower);
            }
        }
    }

    /**
     * Goes back to the defaults recorded in init, or to the ones recorded by the first
     * updatePowerRange call; the bounds are restored even when there is no slider.
     */
    public void restoreDefaultRange(){
        this.minPower = defaultMinPower;
        this.maxPower = defaultMaxPower;
        if(rangeSelectionView != null) {
            rangeSelectionView.selectRange(minPower, maxPower);
            if (titleText != null) {
                titleText.setText("查看最低功率" + minPower + "kW-" + maxPower + "kW的充电站(适用于直流快充)");
            }
        }
    }
}
