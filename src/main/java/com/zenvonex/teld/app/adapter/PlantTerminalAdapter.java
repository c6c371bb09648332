/*
 * Drives the terminal list on the station details screen, binding each TerminalDetialModel in the
 * public terminals list to a recycled row, or to a single shared empty view when the list has no
 * terminals. The adapter reads and writes much of PlantStationDetailsNewActivity's state directly:
 * search text, power range strings, filter conditions, the screening model and several views. The
 * empty view shows one removable chip per active filter. Removing a chip, or pressing the clear
 * button, changes the activity's filter state and then reloads terminals through
 * activity.loadTerminals. initEmptyView must run before getView is called with an empty list,
 * because it creates the chip adapter that updateEmptyView uses.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.bean.TerminalDetialModel;
import com.zenvonex.teld.app.bean.TerminalScreenConditionsModel;
import com.zenvonex.teld.app.bean.TerminalScreenHomFilterModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.callback.ItemActionListener;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose row count and row content depend on whether terminals is empty; getItem and
 * getItemId are not used to identify rows, so click handlers read terminals by position instead.
 */
public class PlantTerminalAdapter extends BaseAdapter {
    /**
     * The host screen, kept as its concrete type because the adapter reads and changes its public
     * fields and calls its loading and dialog methods.
     */
    private PlantStationDetailsNewActivity activity;
    /**
     * Filled and replaced by the caller, which must call notifyDataSetChanged afterwards; getView
     * reads it by index on each bind.
     */
    public List<TerminalDetialModel> terminals = new ArrayList<>();
    /**
     * Inflated once by initEmptyView and returned from getView as the only row when terminals is
     * empty; while it is null or GONE the list shows no rows at all.
     */
    public View emptyView;
    /**
     * Chip adapter for the empty view's filter tags; it is created together with emptyView, so it
     * stays null until initEmptyView has run.
     */
    private ConditionChipAdapter conditionAdapter;

    /**
     * The cast means the adapter can only be built with a PlantStationDetailsNewActivity; any
     * other Context throws ClassCastException here.
     */
    public PlantTerminalAdapter(Context context) {
        this.activity = (PlantStationDetailsNewActivity) context;
    }


    /**
     * Returns 1 when there are no terminals but a visible empty view exists, so that getView(0)
     * returns emptyView; for example, 0 terminals with a VISIBLE emptyView gives 1, and 0
     * terminals with emptyView null gives 0.
     */
    @Override
    public int getCount() {
        if (terminals.size() <= 0 && emptyView != null && emptyView.getVisibility() != View.GONE) {
            return 1;
        } else {
            return terminals.size();
        }
    }

    /**
     * Always null, so callers must not depend on getItem; rows are bound from terminals by
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Always 0, so row ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rebuilds the chip list from the activity's current filters and sets the empty view's texts,
     * with one text set when the network is up and another when it is down; it is called from
     * getView each time the empty row is bound.
     */
    private void updateEmptyView() {
        // Cleared first so that each rebuild starts from the activity's state and repeated binds
        // never leave duplicate chips.
        conditionAdapter.filterList.clear();
        // Without a network connection no chips are built, so the empty view shows only the
        // failure prompt.
        if (TeldUtils.isNetworkConnected(activity)) {
            // A non-empty search string becomes a chip whose type name, code and name all equal
            // the text; the chip click handler later tells it apart from other chips by this
            // three-way match.
            if (activity.searchEdit != null) {
                String searchText = activity.searchEdit.getText().toString();
                if (!TextUtils.isEmpty(searchText)) {
                    TerminalScreenHomFilterModel searchChip = new TerminalScreenHomFilterModel();
                    searchChip.setFilterTypeName(searchText);
                    searchChip.setFilterItemCode(searchText);
                    searchChip.setFilterItemName(searchText);
                    conditionAdapter.filterList.add(searchChip);
                }
            }
            // Turns each filter condition into chips. The power condition gives at most one range
            // chip, and every other condition gives one chip per selected item.
            for (int i = 0; i < activity.filterConditions.size(); i++) {
                TerminalScreenConditionsModel endModel = activity.filterConditions.get(i);


                // The power condition is matched by the literal type name "power" and is handled
                // by range comparison, not by selected items.
                if (TextUtils.equals(endModel.getFilterTypeName(), "power")) {
                    int priceMinInt = 0;
                    int priceMaxInt = 0;
                    int homMinInt = 0;
                    int homMaxInt = 0;
                    // Both parses share one try, so if powerMin fails to parse then minPower is
                    // never read and both stay 0; the same holds for the max pair below.
                    try {
                        priceMinInt = Integer.parseInt(activity.powerMin);
                        homMinInt = Integer.parseInt(activity.minPower);
                    } catch (Throwable e) {

                    }
                    try {
                        priceMaxInt = Integer.parseInt(activity.powerMax);
                        homMaxInt = Integer.parseInt(activity.maxPower);
                    } catch (Throwable e) {

                    }
                    // A chip is added only when the chosen range is narrower than the full range.
                    // Example: powerMin "60", minPower "0", powerMax "120", maxPower "360" gives
                    // 60 > 0, so a "60KW-120KW" chip is added; with the full 0 to 360 range no
                    // chip is added.
                    if (priceMinInt > homMinInt || priceMaxInt < homMaxInt) {
                        TerminalScreenHomFilterModel priceModel = new TerminalScreenHomFilterModel();
                        priceModel.setFilterTypeName(activity.powerMin + "KW" + "-" + activity.powerMax + "KW");
                        priceModel.setFilterItemCode(activity.powerMin + "KW" + "-" + activity.powerMax + "KW");
                        priceModel.setFilterItemName(activity.powerMin + "KW" + "-" + activity.powerMax + "KW");
                        conditionAdapter.filterList.add(priceModel);
                    }
                    // Skips the selected-item loop, so the power condition never produces item
                    // chips.
                    continue;
                }
                // Each selected item becomes a chip that keeps its condition's type name and its
                // own code and name; the click handler uses these to find the item again.
                for (int j = 0; j < endModel.getFilterItem().size(); j++) {
                    if (endModel.getFilterItem().get(j).isSelectedFlag()) {
                        TerminalScreenHomFilterModel boModel = new TerminalScreenHomFilterModel();
                        boModel.setFilterTypeName(endModel.getFilterTypeName());
                        boModel.setFilterItemCode(endModel.getFilterItem().get(j).getItemCode());
                        boModel.setFilterItemName(endModel.getFilterItem().get(j).getItemName());
                        conditionAdapter.filterList.add(boModel);
                    }
                }
            }
            // With at least one chip, the clear button and the tap-to-remove prompt are shown;
            // with no chips, both are hidden and the prompt is blanked.
            if (emptyView != null && conditionAdapter.filterList.size() > 0) {
                ((TextView) emptyView.findViewById(R.id.layout_nodata_textview)).setText("没有符合筛选条件的终端");
                ((TextView) emptyView.findViewById(R.id.layoutPromptText)).setText("可点击以下标签，进行删除操作");
                emptyView.findViewById(R.id.terminalClearBt).setVisibility(View.VISIBLE);
                emptyView.invalidate();
            } else {
                ((TextView) emptyView.findViewById(R.id.layout_nodata_textview)).setText("没有符合筛选条件的终端");
                ((TextView) emptyView.findViewById(R.id.layoutPromptText)).setText("");
                emptyView.findViewById(R.id.terminalClearBt).setVisibility(View.GONE);
            }
            conditionAdapter.notifyDataSetChanged();
        } else {
            // Network failure text replaces the filter texts, and the clear button is hidden
            // because no chips were built.
            if (emptyView != null) {
                ((TextView) emptyView.findViewById(R.id.layout_nodata_textview)).setText("获取数据失败");
                ((TextView) emptyView.findViewById(R.id.layoutPromptText)).setText("请检查一下：网络是否畅通？");
                emptyView.findViewById(R.id.terminalClearBt).setVisibility(View.GONE);
                emptyView.invalidate();
            }
            conditionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 没有终端数据时，显示的提示信息页面
     */
    public void initEmptyView() {
        // Runs only the first time; later calls keep the existing empty view, chip adapter and
        // listeners.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_terminalsearch_nodata, null);
            Button terminalClearBt = (Button) emptyView.findViewById(R.id.terminalClearBt);
            TeldAutoReLineView autoReLineView = (TeldAutoReLineView) emptyView.findViewById(R.id.conditionAutoReLineView);
            // Created here and only here, which is why updateEmptyView depends on this method
            // having been called first.
            conditionAdapter = new ConditionChipAdapter(activity);
            autoReLineView.setDividerHeight(TeldUtils.dp2px(8.0F));
            autoReLineView.setDividerWidth(TeldUtils.dp2px(8.0F));
            autoReLineView.setHorizontalCenterFlag(true);
            autoReLineView.setMaxLines(3);
            autoReLineView.setTeldAutoReLineAdapter(conditionAdapter);
            // Handles a tap on a chip. It works out whether the chip came from search text, the
            // power range or a selectable item, undoes that filter in the activity, removes the
            // chip and reloads terminals with the same freeFirstFlag.
            autoReLineView.setOnTeldItemClickListener(new ItemActionListener() {
                @Override
                public void onItemAction(final int position, View view, View itemActionView) {

                    // Read before the list is changed, because each branch below removes the chip
                    // at this same position.
                    final TerminalScreenHomFilterModel homFilterModel = conditionAdapter.filterList.get(position);

                    if (activity.searchEdit != null) {
                        String searchText = activity.searchEdit.getText().toString();
                        // A search chip is recognised by all three fields equalling the current
                        // search text; clearing the text and reloading then drops that filter, and
                        // the method returns early.
                        if (TextUtils.equals(homFilterModel.getFilterItemCode(), searchText) && TextUtils.equals(homFilterModel.getFilterTypeName(), searchText) && TextUtils.equals(homFilterModel.getFilterItemName(), searchText)) {
                            activity.searchEdit.setText("");
                            conditionAdapter.filterList.remove(position);
                            conditionAdapter.notifyDataSetChanged();
                            activity.loadTerminals(activity.freeFirstFlag, true);
                            return;
                        }
                    }
                    // Rebuilds the power chip's label from the current range strings, so a chip
                    // matches only while powerMin and powerMax still hold the values it was made
                    // from.
                    String powerMinMax = activity.powerMin + "KW" + "-" + activity.powerMax + "KW";
                    for (int i = 0; i < activity.filterConditions.size(); i++) {
                        // For the power chip the range is reset to the full minPower to maxPower
                        // span and pushed back to the range selector; a failure there is logged
                        // and the chip is still removed.
                        if (TextUtils.equals(homFilterModel.getFilterTypeName(), powerMinMax)) {
                            try {
                                activity.powerMin = activity.minPower;
                                activity.powerMax = activity.maxPower;
                                activity.rangeSelectionView.selectRange(activity.minPower, activity.maxPower);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            conditionAdapter.filterList.remove(position);
                            conditionAdapter.notifyDataSetChanged();
                            activity.loadTerminals(activity.freeFirstFlag, true);
                            return;
                        }
                        // Skips conditions whose type name differs from the chip's, so the item
                        // search below runs only inside the matching condition.
                        if (!activity.filterConditions.get(i).getFilterTypeName().equals(conditionAdapter.filterList.get(position).getFilterTypeName())) {
                            continue;
                        }
                        // Finds the item by code within the matching condition; if no code
                        // matches, nothing is toggled but the chip is still removed below.
                        for (int j = 0; j < activity.filterConditions.get(i).getFilterItem().size(); j++) {
                            if (activity.filterConditions.get(i).getFilterItem().get(j).getItemCode().equals(conditionAdapter.filterList.get(position).getFilterItemCode())) {
                                // Toggles the item instead of clearing it; since chips are built
                                // only from selected items, the toggle deselects it. The
                                // condition's own list adapter is then refreshed so its view
                                // matches.
                                activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(!activity.filterConditions.get(i).getFilterItem().get(j).isSelectedFlag());
                                try {
                                    activity.filterConditions.get(i).getDetailFilterItemAdapter().notifyDataSetChanged();
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                                // Deselects the matching home filter, matched by both type name
                                // and item code, in the screening model and refreshes its tag, so
                                // the screening view and the chip list agree.
                                for (int k = 0; k < activity.screenModel.getHomeFilter().size(); k++) {
                                    if (activity.screenModel.getHomeFilter().get(k).getFilterTypeName().equals(conditionAdapter.filterList.get(position).getFilterTypeName()) && activity.screenModel.getHomeFilter().get(k).getFilterItemCode().equals(conditionAdapter.filterList.get(position).getFilterItemCode())) {
                                        boolean selected = !activity.screenModel.getHomeFilter().get(k).isSelectedFlag();
                                        activity.screenModel.getHomeFilter().get(k).setSelectedFlag(selected);
                                        activity.terminalScreenView.refreshFilterTags(false, activity.screenModel.getHomeFilter().get(k));
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // 只处理第一个类型匹配的筛选条件
                        break;
                    }
                    // Shared exit for item chips and for chips that matched nothing: remove the
                    // chip, reload with the current filters, then refresh this list and the
                    // activity's pager.
                    conditionAdapter.filterList.remove(position);
                    conditionAdapter.notifyDataSetChanged();
                    activity.loadTerminals(activity.freeFirstFlag, true);
                    notifyDataSetChanged();
                    activity.pagerAdapter.notifyDataSetChanged();
                }
            });
            // The clear button resets every filter at once through the activity, refreshes all
            // tags (passing true and no single model), reloads, and refreshes this list and the
            // pager.
            terminalClearBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.resetFilter();
                    activity.terminalScreenView.refreshFilterTags(true, null);
                    activity.loadTerminals(activity.freeFirstFlag, true);
                    notifyDataSetChanged();
                    activity.pagerAdapter.notifyDataSetChanged();
                }
            });
            // Makes the list run getCount again now that emptyView exists, so an empty terminal
            // list can show the empty row.
            notifyDataSetChanged();
        }
    }

    /**
     * Binds either the empty view or one terminal row. Visibility, colours and texts are set again
     * on every call because recycled rows keep whatever state the previous terminal left on them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The filter container is shown only on tab 1 and only when it holds child views; this is
        // re-evaluated each time any row is bound.
        if (activity.detailLayout.currentTab == 1 && activity.detailLayout.filterContainer.getChildCount() > 0) {
            activity.detailLayout.filterContainer.setVisibility(View.VISIBLE);
        } else {
            activity.detailLayout.filterContainer.setVisibility(View.GONE);
        }
        // With no terminals the single row is the empty view; its chips and texts are rebuilt
        // before it is returned.
        if (terminals.size() <= 0) {
            updateEmptyView();
            return emptyView;
        }
        ViewHolder holder = null;
        // A recycled view holding layout_failurebtn or terminalClearBt is not a terminal row (it
        // may be the empty view), so a fresh row is inflated instead of reading a ViewHolder tag
        // it does not have.
        if (convertView == null || convertView.findViewById(R.id.layout_failurebtn) != null || convertView.findViewById(R.id.terminalClearBt) != null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.plant_station_terminal_detail_adapter, parent, false);
            // Each new row gets its own ParkListAdapter; the cast to ParkListAdapter further down
            // depends on this.
            convertView.findViewById(R.id.terminal_detail_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ((TeldAutoReLineView) convertView.findViewById(R.id.terminalParkList)).setTeldAutoReLineAdapter(new ParkListAdapter(activity));
            bindViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Colours are looked up on each bind and passed to the branches below; lightGrayColor is
        // the one setUnavailableColors applies.
        final int lightGrayColor = activity.getBaseContext().getResources().getColor(R.color.textcolor_unable);
        final int deepGrayColor = activity.getBaseContext().getResources().getColor(R.color.textcolor_deep);
        final int darkGrayColor = activity.getBaseContext().getResources().getColor(R.color.textcolor_dark);
        // Captured as final so the move-car and state-image click listeners act on the terminal
        // bound here.
        final TerminalDetialModel terminal = terminals.get(position);

        String strTerminalName = terminal.getTerminalName();
        holder.nameText.setText(strTerminalName);
        // SOC and remaining-time sections start hidden on every bind; only the SOC branch below
        // shows them again.
        holder.socLayout.setVisibility(View.GONE);
        holder.fullTimeLayout.setVisibility(View.GONE);
        // The rent banner needs getRented equal to "true" (any case) and a non-empty description;
        // otherwise it is hidden so a recycled row does not keep another terminal's banner.
        if ("true".equalsIgnoreCase(terminal.getRented()) && !TextUtils.isEmpty(terminal.getRentDesc())) {
            convertView.findViewById(R.id.terminal_list_layout).setVisibility(View.VISIBLE);
            TextView iconTextView = (TextView) convertView.findViewById(R.id.terminal_list_renttext);
            iconTextView.setText("      " + terminal.getRentDesc());
        } else {
            convertView.findViewById(R.id.terminal_list_layout).setVisibility(View.GONE);
        }
        // Colouring priority: a personal terminal whose isTeldPersonalTerminal is "false" gets
        // normal colours whatever its state; otherwise codes 03 and 07 are greyed; all other codes
        // get normal colours plus state-based badges.
        if ("true".equalsIgnoreCase(terminal.getIsPersonalTerminal()) && "false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {
            holder.nameText.setBackgroundResource(R.drawable.solid_rund_corners_brown);
            holder.typeTitle.setTextColor(deepGrayColor);
            holder.interfaceTitle.setTextColor(deepGrayColor);
            holder.terminalCode.setTextColor(darkGrayColor);
            holder.terminalType.setTextColor(darkGrayColor);
            holder.terminalInterface.setTextColor(darkGrayColor);
            holder.voltageText.setTextColor(darkGrayColor);
            holder.powerText.setTextColor(darkGrayColor);
            holder.powerAuxText.setTextColor(darkGrayColor);
            holder.voltageValue.setTextColor(deepGrayColor);
            holder.powerValue.setTextColor(deepGrayColor);
            holder.powerAuxValue.setTextColor(deepGrayColor);
            holder.openText.setBackgroundResource(R.drawable.hollow_round_corners_orange);
            holder.openText.setTextColor(activity.getBaseContext().getResources().getColor(R.color.spcolor1));
            holder.supportXinText.setBackgroundResource(R.drawable.blue_round_corners);
            holder.supportXinText.setTextColor(activity.getBaseContext().getResources().getColor(R.color.light_blue));
            holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
            holder.collectIcon.setImageResource(R.drawable.plant_collected_flag);
            //快慢
            if ("Y".equalsIgnoreCase(terminal.getIsFast())) {
                holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_red);
            } else {
                holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_green);
            }
        } else if (TextUtils.equals("03", terminal.getStateCode()) || TextUtils.equals("07", terminal.getStateCode())) {
            // Greys the row for codes 03 and 07; the same codes also mark the park list
            // unavailable further down.
            setUnavailableColors(holder, lightGrayColor);

        } else {
            // Normal colours for any state code other than 03 and 07, followed by the state badge
            // and the SOC section.
            holder.socText.setText("");
            holder.socLayout.setVisibility(View.GONE);
            holder.nameText.setBackgroundResource(R.drawable.solid_rund_corners_brown);
            holder.typeTitle.setTextColor(deepGrayColor);
            holder.interfaceTitle.setTextColor(deepGrayColor);
            holder.terminalCode.setTextColor(darkGrayColor);
            holder.terminalType.setTextColor(darkGrayColor);
            holder.terminalInterface.setTextColor(darkGrayColor);
            holder.voltageText.setTextColor(darkGrayColor);
            holder.powerText.setTextColor(darkGrayColor);
            holder.powerAuxText.setTextColor(darkGrayColor);
            holder.voltageValue.setTextColor(deepGrayColor);
            holder.powerValue.setTextColor(deepGrayColor);
            holder.powerAuxValue.setTextColor(deepGrayColor);
            holder.openText.setBackgroundResource(R.drawable.hollow_round_corners_orange);
            holder.openText.setTextColor(activity.getBaseContext().getResources().getColor(R.color.spcolor1));
            holder.supportXinText.setBackgroundResource(R.drawable.blue_round_corners);
            holder.supportXinText.setTextColor(activity.getBaseContext().getResources().getColor(R.color.light_blue));
            holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
            holder.collectIcon.setImageResource(R.drawable.plant_collected_flag);
            // State badge: 01 green, 04 and 05 blue, and every other code grey, where the fast or
            // slow badge is also greyed. For 01, 04 and 05 the fast or slow badge is red when
            // getIsFast is "Y" and green otherwise.
            switch (terminal.getStateCode()) {
                case "01":
                    holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_green);
                    //快慢
                    if ("Y".equalsIgnoreCase(terminal.getIsFast())) {
                        holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_red);
                    } else {
                        holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_green);
                    }
                    break;
                case "04":
                case "05":
                    holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_blue);
                    //快慢
                    if ("Y".equalsIgnoreCase(terminal.getIsFast())) {
                        holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_red);
                    } else {
                        holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_green);
                    }
                    break;
                default:
                    holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                    holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
                }
                // The SOC section is used only for codes 02, 04 and 06, and only when an SOC value
                // is present; the remaining time falls back to "--" when empty.
                if (TextUtils.equals("02", terminal.getStateCode()) || TextUtils.equals("04", terminal.getStateCode()) || TextUtils.equals("06", terminal.getStateCode())) {
                    if (TextUtils.isEmpty(terminal.getSOC())) {
                        holder.socText.setText("--");
                        holder.socLayout.setVisibility(View.GONE);
                        holder.fullTimeLayout.setVisibility(View.GONE);
                    } else {
                        holder.socLayout.setVisibility(View.VISIBLE);
                        holder.fullTimeLayout.setVisibility(View.VISIBLE);
                        holder.socText.setText(terminal.getSOC());
                        if (TextUtils.isEmpty(terminal.getLeftChargeTime())) {
                            holder.fullTimeText.setText("--");
                        } else {
                            holder.fullTimeText.setText(terminal.getLeftChargeTime());
                        }
                        try {
                            // Drops the last character of SOC before parsing, so "80%" gives
                            // progress 80; a value that does not parse hides the SOC section and
                            // leaves the shown text in place.
                            holder.socProgress.setProgress(Integer.parseInt(terminal.getSOC().substring(0, terminal.getSOC().length() - 1)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.socLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.socText.setText("");
                    holder.socLayout.setVisibility(View.GONE);
                    holder.fullTimeLayout.setVisibility(View.GONE);
                }
            }
            // For code 04 the remaining time is always hidden. The move-car button appears when
            // there is a charging user id and either no one is logged in or the logged-in user's
            // id differs from it.
            if (TextUtils.equals("04", terminal.getStateCode())) {
                holder.fullTimeLayout.setVisibility(View.GONE);
            // The first test handles the logged-out case before the else-if dereferences
            // AppState.userInfo.
            if (AppState.userInfo == null && !TextUtils.isEmpty(terminal.getChargeUserId())) {
                holder.moveCarText.setVisibility(View.VISIBLE);
                holder.stationStateLayout.setVisibility(View.VISIBLE);
                holder.stationStateImage.setVisibility(View.INVISIBLE);
            } else if (!TextUtils.isEmpty(terminal.getChargeUserId()) && !AppState.userInfo.getUserID().equals(terminal.getChargeUserId())) {
                holder.moveCarText.setVisibility(View.VISIBLE);
                holder.stationStateLayout.setVisibility(View.VISIBLE);
                holder.stationStateImage.setVisibility(View.INVISIBLE);
            } else {
                holder.moveCarText.setVisibility(View.INVISIBLE);
                holder.stationStateLayout.setVisibility(View.GONE);
                holder.stationStateImage.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.moveCarText.setVisibility(View.INVISIBLE);
            holder.stationStateLayout.setVisibility(View.GONE);
            holder.stationStateImage.setVisibility(View.INVISIBLE);
        }

        // Set on every bind so the listener always refers to this row's terminal; logged-out users
        // are sent to login, and logged-in users open a chat with the charging user.
        holder.moveCarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(terminal.getChargeUserId())) {
                    if (AppState.userInfo == null) {
                        activity.startNextActivity(null, LoginActivity.class);
                    } else {
                        activity.showChatDialog(terminal.getChargeUserId(), terminal.getChargeUserName());
                    }
                }
            }
        });


        // The state name is written for every terminal, including those whose badge colour was set
        // by setUnavailableColors.
        holder.stateText.setText(terminal.getStateName());

        // The park list adapter is reused across rebinds; its unavailable flag and items are
        // replaced for each terminal.
        ParkListAdapter parkListAdadpter = (ParkListAdapter) holder.parkList.getTeldAutoRelineAdapter();
        if (TextUtils.equals("03", terminal.getStateCode()) || TextUtils.equals("07", terminal.getStateCode())) {
            parkListAdadpter.unavailable = true;
        } else {
            parkListAdadpter.unavailable = false;
        }
        // Cleared before adding so a recycled row shows only this terminal's park entries.
        parkListAdadpter.items.clear();
        parkListAdadpter.items.addAll(terminal.getPlantTerminalListModels());
        parkListAdadpter.notifyDataSetChanged();
        // The collected flag image was already chosen grey or normal above; here only its
        // visibility follows getCollected.
        if ("Y".equalsIgnoreCase(terminal.getCollected())) {
            holder.collectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.collectIcon.setVisibility(View.INVISIBLE);
        }

        holder.terminalCode.setText(terminal.getTerminalCode());
        holder.terminalType.setText(terminal.getTerminalType());
        holder.terminalInterface.setText(terminal.getChargeInterface());


        //不对外开放
        if ("Y".equalsIgnoreCase(terminal.getNotOpenOutside()))
            holder.openText.setVisibility(View.VISIBLE);
        else {
            holder.openText.setVisibility(View.GONE);
        }
        // Both badges are forced visible on each bind; their text is 快 when getIsFast is "Y" and 慢
        // otherwise.
        holder.fastOrSlowText.setVisibility(View.VISIBLE);
        holder.stateText.setVisibility(View.VISIBLE);
        //快慢
        if ("Y".equalsIgnoreCase(terminal.getIsFast())) {
            holder.fastOrSlowText.setText("快");
        } else {
            holder.fastOrSlowText.setText("慢");
        }
        if ("true".equalsIgnoreCase(terminal.getSupportXin())) {
            holder.supportXinText.setVisibility(View.VISIBLE);
        } else {
            holder.supportXinText.setVisibility(View.GONE);
        }

        // Each of voltage, power and auxiliary power hides its whole layout when empty, so no
        // label appears without a value.
        if (TextUtils.isEmpty(terminal.getVoltage())) {
            holder.voltageLayout.setVisibility(View.GONE);
        } else {
            holder.voltageLayout.setVisibility(View.VISIBLE);
            holder.voltageText.setText(terminal.getVoltage());
        }
        if (TextUtils.isEmpty(terminal.getPower())) {
            holder.powerLayout.setVisibility(View.GONE);
        } else {
            holder.powerLayout.setVisibility(View.VISIBLE);
            holder.powerText.setText(terminal.getPower());
        }
        if (TextUtils.isEmpty(terminal.getPowerAuxiliary())) {
            holder.powerAuxLayout.setVisibility(View.GONE);
        } else {
            holder.powerAuxLayout.setVisibility(View.VISIBLE);
            holder.powerAuxText.setText(terminal.getPowerAuxiliary());
        }

        //检修 和维护队显示维护状态，修灰
        if (terminal.isInMaintenance()) {
            // Maintenance takes priority over business hours. Both show the state image, hide
            // move-car and grey the row, overriding colours set above even for code 04 or personal
            // terminals.
            holder.moveCarText.setVisibility(View.INVISIBLE);
            holder.stationStateLayout.setVisibility(View.VISIBLE);
            holder.stationStateImage.setVisibility(View.VISIBLE);
            holder.stationStateImage.setImageResource(R.drawable.termina_repair);
            setUnavailableColors(holder, lightGrayColor);
        } else if (!terminal.isInBusinessHour()) {//营业时间
            // Outside business hours the rest image is shown and the row greyed, in the same way
            // as the maintenance branch.
            holder.moveCarText.setVisibility(View.INVISIBLE);
            holder.stationStateLayout.setVisibility(View.VISIBLE);
            holder.stationStateImage.setVisibility(View.VISIBLE);
            holder.stationStateImage.setImageResource(R.drawable.termina_rest_business);
            setUnavailableColors(holder, lightGrayColor);
        } else {
            // Keeps stationStateLayout for code 04 because the move-car block above may have shown
            // it; for other codes it is hidden, and the state image is always hidden.
            if (!TextUtils.equals("04", terminal.getStateCode())) {
                holder.stationStateLayout.setVisibility(View.GONE);
            }
            holder.stationStateImage.setVisibility(View.GONE);
        }

        // The tip depends on the terminal's current flags: maintenance shows a repair message, and
        // outside business hours the hours are shown only when a description exists.
        holder.stationStateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (terminal.isInMaintenance()) {
                    activity.showTipDialog("工程师正在紧急抢修设备，请先选择其他终端充电");
                } else if (!terminal.isInBusinessHour() && !TextUtils.isEmpty(terminal.getBusinessHourDesc())) {
                    activity.showTipDialog("营业时间：" + terminal.getBusinessHourDesc());
                }
            }
        });
        // Opens the terminal details screen for the tapped row and sets the activity's
        // needReloadList flag before leaving.
        holder.lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.needReloadList = true;
                // Reads terminals at click time rather than using the captured terminal, so the
                // code passed is whatever sits at this position when tapped.
                TerminalDetialModel t = terminals.get(position);
                Bundle b = new Bundle();
                b.putString("terminalCode", t.getTerminalCode());
                b.putString("terminalJson", "");
                b.putString("umengPathStr", "stationDetailsActivity_terminallistview");
                activity.startNextActivity(b, TerminalDetailsActivity.class);
            }
        });

        return convertView;
    }

    /**
     * Applies the grey scheme to every text, badge and the collected icon; callers run it after
     * the normal colours so the grey wins.
     */
    private void setUnavailableColors(ViewHolder holder, int lightGrayColor) {
    holder.nameText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
    holder.typeTitle.setTextColor(lightGrayColor);
    holder.interfaceTitle.setTextColor(lightGrayColor);
    holder.terminalCode.setTextColor(lightGrayColor);
    holder.terminalType.setTextColor(lightGrayColor);
    holder.terminalInterface.setTextColor(lightGrayColor);
    holder.openText.setTextColor(lightGrayColor);
    holder.supportXinText.setTextColor(lightGrayColor);
    holder.voltageText.setTextColor(lightGrayColor);
    holder.powerText.setTextColor(lightGrayColor);
    holder.powerAuxText.setTextColor(lightGrayColor);
    holder.voltageValue.setTextColor(lightGrayColor);
    holder.powerValue.setTextColor(lightGrayColor);
    holder.powerAuxValue.setTextColor(lightGrayColor);
    holder.collectIcon.setImageResource(R.drawable.plant_collected_flag_gray);
    holder.stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
    holder.openText.setBackgroundResource(R.drawable.hollow_round_corners_gray);
    holder.supportXinText.setBackgroundResource(R.drawable.hollow_round_corners_gray);
    holder.fastOrSlowText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
}

    /**
     * Looks up each child view once when the row is inflated and stores it in the holder, so later
     * binds of a recycled row skip findViewById; it also sets a software layer on view2.
     */
    private void bindViews(View convertView, ViewHolder holder) {
        convertView.findViewById(R.id.view2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        holder.nameText = (TextView) convertView.findViewById(R.id.terminalName);
        holder.collectIcon = (ImageView) convertView.findViewById(R.id.terminalCollcetFlagImage);
        holder.typeTitle = (TextView) convertView.findViewById(R.id.terminalTypeTit);
        holder.interfaceTitle = (TextView) convertView.findViewById(R.id.terminalInterFaceTit);
        holder.terminalCode = (TextView) convertView.findViewById(R.id.terminalNumber);
        holder.terminalType = (TextView) convertView.findViewById(R.id.terminalType);
        holder.terminalInterface = (TextView) convertView.findViewById(R.id.terminalInterFace);
        holder.parkList = (TeldAutoReLineView) convertView.findViewById(R.id.terminalParkList);
        holder.openText = (TextView) convertView.findViewById(R.id.terminalOpen);
        holder.stateText = (TextView) convertView.findViewById(R.id.terminalState);
        holder.fastOrSlowText = (TextView) convertView.findViewById(R.id.terminalFastOrSlow);
        holder.moveCarText = (TextView) convertView.findViewById(R.id.terminalMoveCar);
        holder.supportXinText = (TextView) convertView.findViewById(R.id.supportXinTextView);
        holder.voltageLayout = (LinearLayout) convertView.findViewById(R.id.voltageLayout);
        holder.powerLayout = (LinearLayout) convertView.findViewById(R.id.powerLayout);
        holder.powerAuxLayout = (LinearLayout) convertView.findViewById(R.id.powerAuxiliaryLayout);
        holder.voltageText = (TextView) convertView.findViewById(R.id.voltageText);
        holder.powerText = (TextView) convertView.findViewById(R.id.powerText);
        holder.powerAuxText = (TextView) convertView.findViewById(R.id.powerAuxiliaryText);
        holder.voltageValue = (TextView) convertView.findViewById(R.id.voltage);
        holder.powerValue = (TextView) convertView.findViewById(R.id.power);
        holder.powerAuxValue = (TextView) convertView.findViewById(R.id.powerAuxiliary);
        holder.stationStateImage = (ImageView) convertView.findViewById(R.id.stationStateImage);
        holder.stationStateLayout = (RelativeLayout) convertView.findViewById(R.id.stationStateLayout);
        holder.lineLayout = (LinearLayout) convertView.findViewById(R.id.terminalLineLayout);
        holder.socLayout = (LinearLayout) convertView.findViewById(R.id.terminalSOCLayout);
        holder.socProgress = (ProgressBar) convertView.findViewById(R.id.terminalSOCPBText);
        holder.fullTimeLayout = (LinearLayout) convertView.findViewById(R.id.terminalFullTimeLayout);
        holder.fullTimeText = (TextView) convertView.findViewById(R.id.terminalFullTimeText);
        holder.socText = (TextView) convertView.findViewById(R.id.terminalSOCText);
        holder.rentText = (TextView) convertView.findViewById(R.id.terminal_list_renttext);

    }

    /**
     * Per-row cache of child views, stored as the row's tag by getView and read back when the row
     * is recycled.
     */
    final class ViewHolder {
        TextView nameText;
        ImageView collectIcon;
        TextView typeTitle;
        TextView interfaceTitle;
        TextView terminalCode;
        TextView terminalType;
        TextView terminalInterface;
        TeldAutoReLineView parkList;
        TextView openText;
        TextView stateText;
        TextView fastOrSlowText;
        TextView moveCarText;
        TextView supportXinText;
        LinearLayout voltageLayout;
        LinearLayout powerLayout;
        LinearLayout powerAuxLayout;
        TextView voltageText;
        TextView powerText;
        TextView powerAuxText;
        TextView voltageValue;
        TextView powerValue;
        TextView powerAuxValue;
        RelativeLayout stationStateLayout;
        ImageView stationStateImage;
        LinearLayout lineLayout;
        LinearLayout socLayout;
        TextView rentText;
        ProgressBar socProgress;
        LinearLayout fullTimeLayout;
        TextView fullTimeText;
        TextView socText;

    }
}
