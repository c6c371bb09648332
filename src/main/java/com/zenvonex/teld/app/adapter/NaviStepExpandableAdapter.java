/*
 * Binds a list of route step models to an expandable list, with each step as a group row and its
 * sub-steps as child rows. setStepList swaps the list and notifies, and the count and lookup
 * methods read through it, treating a missing list, step or sub-step list as empty. getGroupView
 * first resets a reused row to defaults. It then picks the icon, texts, marker layout and row
 * height from the step's kind: start, end, charge station, return or plain turn. Charge-station
 * rows open the station detail screen when tapped. getChildView shows each sub-step's turn icon
 * and description and draws the connector line only under the last child.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.bean.TeldNaviStepModel;
import com.zenvonex.teld.app.bean.TeldNaviSubStepModel;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.NaviRouteUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Ids are plain positions and hasStableIds is false, so the list view rebinds rows by position
 * after each data change instead of tracking items.
 */
public class NaviStepExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Null until setStepList is called, and every count and lookup method then reports an empty
     * list.
     */
    private List<TeldNaviStepModel> stepList;
    private Context context;

    public NaviStepExpandableAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return stepList == null ? 0 : stepList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any missing level (list, step or sub-step list) yields zero children; otherwise the
        // count is the size of that step's sub-step list.
        return stepList == null ? 0 : stepList.get(groupPosition) == null ? 0 : stepList.get(groupPosition).getmSubStepList() == null ? 0 : stepList.get(groupPosition).getmSubStepList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return stepList == null ? null : stepList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Mirrors getChildrenCount: a null at any level returns null, which getChildView checks
        // before binding.
        return stepList == null ? null : stepList.get(groupPosition) == null ? null : stepList.get(groupPosition).getmSubStepList() == null ? null : stepList.get(groupPosition).getmSubStepList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so children in different groups share ids; with
        // unstable ids the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final TeldNaviStepModel step = (TeldNaviStepModel) getGroup(groupPosition);
        // The holder is created once per inflated row and stored in its tag, so a recycled
        // convertView skips the findViewById lookups.
        NaviGroupViewHolder h = null;
        if (convertView != null) {
            h = (NaviGroupViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.layout_navi_parent_item_view, null);
            h = new NaviGroupViewHolder(convertView);
            convertView.setTag(h);
        }
        // Every optional view is reset first because a recycled row may still show a charge
        // station's badges, arrow or smaller text from an earlier bind.
        h.stepDescribe.setVisibility(View.VISIBLE);
        h.socIndicator.setVisibility(View.GONE);
        h.socDescribe.setVisibility(View.GONE);
        h.moneyDescribe.setVisibility(View.GONE);
        h.stationType.setVisibility(View.GONE);
        h.rightArrow.setVisibility(View.GONE);
        h.stepDescribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The first matching kind wins, so a step flagged as both start and charge station is
        // drawn only as a start; unmatched steps get a turn icon chosen from icontype.
        if (step.isStartPoint()) {
            h.startPoint.setBackgroundResource(R.drawable.navi_start_charactor);
            h.stepDescribe.setText(step.getAddress());
            h.milesTextStart.setText(step.getLeftVerticalDistance_2());
        } else if (step.isEndPoint()) {
            h.endPoint.setBackgroundResource(R.drawable.navi_stop_charactor);
            h.stepDescribe.setText(step.getAddress());
        } else if (step.isChargeStation()) {
            h.rightArrow.setVisibility(View.VISIBLE);
            h.milesTextMiddle.setText(step.getLeftVerticalDistance_2());
            h.middlePoint.setBackgroundResource(R.drawable.navi_dianzhan_red);
            h.socDescribe.setVisibility(View.VISIBLE);
            h.socDescribe.setText(step.getStationDes2());
            h.moneyDescribe.setVisibility(View.VISIBLE);
            h.moneyDescribe.setText(step.getStationDes3());
            h.stepDescribe.setText(step.getPriceDes());
            // Charge-station rows use 13sp, and the reset above puts every other row back to 14sp.
            h.stepDescribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // The operator-type badge appears only when its string is non-empty; otherwise it
            // stays GONE from the reset.
            if (!TextUtils.isEmpty(step.getStationInfo().getOperateTypeString())) {
                h.stationType.setVisibility(View.VISIBLE);
                h.stationType.setText(step.getStationInfo().getOperateTypeString());
            }
        } else if (step.isReturnPoint()) {
            h.endPoint.setBackgroundResource(R.drawable.route_return_image);
            h.stepDescribe.setText(step.getAddress());
        } else {
            h.leftImage.setImageResource(NaviRouteUtils.getTurnIconRes(step.getIcontype()));
            h.stepDescribe.setText(step.getStepDes());
        }
        // Special steps never show the expand arrow, even when they have sub-steps. Return points
        // and other special non-station steps show the starting SOC, and only that last branch
        // replaces the description with the address.
        if (step.isSpecialStep()) {
            if (step.isChargeStation()) {
                h.arrowIndicator.setVisibility(View.INVISIBLE);
                h.socIndicator.setVisibility(View.GONE);
            } else if (step.isReturnPoint()) {
                h.arrowIndicator.setVisibility(View.INVISIBLE);
                h.socIndicator.setVisibility(View.VISIBLE);
                h.socIndicator.setText(step.getStartSocPercent());
            } else {
                h.arrowIndicator.setVisibility(View.INVISIBLE);
                h.socIndicator.setVisibility(View.VISIBLE);
                h.socIndicator.setText(step.getStartSocPercent());
                h.stepDescribe.setText(step.getAddress());
            }
        } else {
            // A normal step shows an up arrow when expanded and a down arrow when collapsed, but
            // only if it has sub-steps.
            if (step.getmSubStepList().size() > 0) {
                h.arrowIndicator.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    h.arrowIndicator.setImageResource(R.drawable.navi_up_arrow);
                } else {
                    h.arrowIndicator.setImageResource(R.drawable.navi_down_arrow);
                }
            } else {
                h.arrowIndicator.setVisibility(View.INVISIBLE);
            }
        }
        // All five marker layouts are hidden, then exactly one is shown. A positive left distance
        // takes priority, so a start point with distance 3 shows the mileage layout, not the start
        // marker. The plain full line is the fallback.
        if (step != null) {
            h.roadName.setText(step.getRoadNameSpanned());
            h.wholeLine.setVisibility(View.INVISIBLE);
            h.milesLayout.setVisibility(View.INVISIBLE);
            h.middleLayout.setVisibility(View.INVISIBLE);
            h.startLayout.setVisibility(View.INVISIBLE);
            h.endLayout.setVisibility(View.INVISIBLE);
            if (step.getLeftVerticalDistance() > 0) {
                h.milesLayout.setVisibility(View.VISIBLE);
                h.milesText.setText(step.getFormatLeftVerticalDistance());
            } else if (step.isStartPoint()) {
                h.startLayout.setVisibility(View.VISIBLE);
            } else if (step.isEndPoint()) {
                h.endLayout.setVisibility(View.VISIBLE);
            } else if (step.isMiddleWayPoint()) {
                h.middleLayout.setVisibility(View.VISIBLE);
            } else if (step.isReturnPoint()) {
                h.endLayout.setVisibility(View.VISIBLE);
            } else {
                h.wholeLine.setVisibility(View.VISIBLE);
            }
        }
        // line1 is hidden only when an expanded step has children, leaving the child rows to draw
        // the connector. A collapsed or childless step keeps it visible.
        if (isExpanded) {
            if (step.getmSubStepList().size() < 1) {
                h.line1.setVisibility(View.VISIBLE);
            } else {
                h.line1.setVisibility(View.INVISIBLE);
            }
        } else {
            h.line1.setVisibility(View.VISIBLE);
        }
        // Row height depends on whether the SOC text fits on one line: its measured width is
        // compared with Defaults.mode minus 70dp. For example, at density 3 with Defaults.mode at
        // 1080 the limit is 870px, so 900px of text gives 125dp and 600px gives 115dp.
        if (step.isChargeStation()) {
            int width = Defaults.mode - TeldUtils.dp2px(70.0F);
            double textWidth = h.socDescribe.getPaint().measureText(h.socDescribe.getText().toString());
            LinearLayout.LayoutParams nP = (LinearLayout.LayoutParams) h.normalLayout.getLayoutParams();
            RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) h.leftLayout.getLayoutParams();
            if (textWidth < width) {
                nP.height = TeldUtils.dp2px(115.0F);
                lP.height = TeldUtils.dp2px(115.0F);
            } else {
                nP.height = TeldUtils.dp2px(125.0F);
                lP.height = TeldUtils.dp2px(125.0F);
            }
        } else {
            // Non-station rows get a fixed 70dp, overwriting any taller height the reused view
            // kept from a station bind.
            LinearLayout.LayoutParams nP = (LinearLayout.LayoutParams) h.normalLayout.getLayoutParams();
            RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) h.leftLayout.getLayoutParams();
            nP.height = TeldUtils.dp2px(70.0F);
            lP.height = TeldUtils.dp2px(70.0F);
        }
        // A listener is set on every bind, so a recycled row always acts on its current step; only
        // charge stations open the station detail screen; other rows drop it so the list handles taps.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before navigation. The station id and coordinates
                // are passed as strings, with the personal-terminal flag set to false.
                if (step.isChargeStation()) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("accessType", "RoutePlanMapAutoActivity");
                    EventTracker.trackEventWithParams(context, context.getString(R.string.id_stationDetail_source), data);
                    Bundle bundle = new Bundle();
                    bundle.putString("stationId", step.getStationInfo().getId());
                    bundle.putString("stationLat", step.getStationInfo().getLat() + "");
                    bundle.putString("stationLon", step.getStationInfo().getLng() + "");
                    bundle.putBoolean("isPersonalTerminal", false);
                    Intent intent = new Intent(context, PlantStationDetailsNewActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        if (!step.isChargeStation()) {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows use a simpler holder filled inline, reused through the tag in the same way as
        // group rows.
        NaviChildViewHolder h = null;
        if (convertView != null) {
            h = (NaviChildViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.layout_navi_child_item_view, null);
            h = new NaviChildViewHolder();
            h.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
            h.stepDescribe = (TextView) convertView.findViewById(R.id.step_describe);
            h.line = convertView.findViewById(R.id.line1);
            convertView.setTag(h);
        }
        TeldNaviSubStepModel subStep = (TeldNaviSubStepModel) getChild(groupPosition, childPosition);
        if (subStep != null) {
            // Special sub-steps hide the icon, but it is still set, so the right image is already
            // in place if a later bind makes it visible.
            if (subStep.isSpecialPoint()) {
                h.leftImage.setVisibility(View.GONE);
            } else {
                h.leftImage.setVisibility(View.VISIBLE);
            }
            h.leftImage.setImageResource(NaviRouteUtils.getTurnIconRes(subStep.getIconType()));
            h.stepDescribe.setText(subStep.getDes());
        }
        // Only the last child draws the line, closing the group's vertical segment.
        if (!isLastChild) {
            h.line.setVisibility(View.INVISIBLE);
        } else {
            h.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * The given list is stored as is and the list redraws at once. Later changes to it appear only
     * after another notify.
     */
    public void setStepList(List<TeldNaviStepModel> list) {
        stepList = list;
        notifyDataSetChanged();
    }

    private class NaviChildViewHolder {
        ImageView leftImage;
        TextView stepDescribe;
        View line;
    }

    /**
     * Holds every view a group row toggles. Because getGroupView writes all of these on each bind,
     * a recycled row shows nothing from the step it showed before.
     */
    private class NaviGroupViewHolder {
        ImageView leftImage;
        TextView roadName;
        TextView stepDescribe;
        View line1;
        View wholeLine;
        View milesLayout;
        View middleLayout;
        View startLayout;
        View endLayout;
        TextView milesText;
        TextView socIndicator;
        ImageView arrowIndicator;
        TextView socDescribe;
        TextView moneyDescribe;
        RelativeLayout normalLayout;
        RelativeLayout leftLayout;
        TextView stationType;
        View startPoint;
        View middlePoint;
        View endPoint;
        TextView milesTextStart;
        TextView milesTextMiddle;
        ImageView rightArrow;

        public NaviGroupViewHolder(View view) {
            leftImage = (ImageView) view.findViewById(R.id.left_image);
            roadName = (TextView) view.findViewById(R.id.roadname);
            stepDescribe = (TextView) view.findViewById(R.id.step_describe);
            line1 = view.findViewById(R.id.line1);
            wholeLine = view.findViewById(R.id.whole_line);
            milesLayout = view.findViewById(R.id.miles_layout);
            middleLayout = view.findViewById(R.id.middle_layout);
            startLayout = view.findViewById(R.id.start_layout);
            endLayout = view.findViewById(R.id.end_layout);
            milesText = (TextView) view.findViewById(R.id.miles_text);
            socIndicator = (TextView) view.findViewById(R.id.soc_indicator);
            arrowIndicator = (ImageView) view.findViewById(R.id.arrow_indicator);
            socDescribe = (TextView) view.findViewById(R.id.step_yujisoc_des);
            moneyDescribe = (TextView) view.findViewById(R.id.step_yujimoney_des);
            normalLayout = (RelativeLayout) view.findViewById(R.id.normal_layout);
            leftLayout = (RelativeLayout) view.findViewById(R.id.leftlayout);
            stationType = (TextView) view.findViewById(R.id.station_type);
            startPoint = view.findViewById(R.id.start_point);
            middlePoint = view.findViewById(R.id.middle_point);
            endPoint = view.findViewById(R.id.end_point);
            milesTextStart = (TextView) view.findViewById(R.id.miles_text_start);
            milesTextMiddle = (TextView) view.findViewById(R.id.miles_text_mid);
            rightArrow = (ImageView) view.findViewById(R.id.imgRightArrow);
        }
    }
}
