/*
 * Feeds an XListView with charging appointment orders held in the public orders list, and shows a
 * single no-data placeholder row when that list is empty. getView fills each order's name, state
 * text and colour, start time and a contact button. For personal-terminal orders it calls
 * adjustLabelLayout to place the button beside the name, and tapping the button opens
 * showCallConfirm. After each filled row it posts throttleRefresh, which calls the base
 * notifyDataSetChanged again until the list's visible range has stayed the same for more than 60
 * checks in a row. The position and counter fields keep that state between calls.
 */
package com.zenvonex.teld.app.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargingAppointmentActivity;
import com.zenvonex.teld.app.bean.TerminalAppointmentResult;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldTextView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约充电数据Adapter
 *
 */
public class AppointmentListAdapter extends BaseAdapter {

    /**
     * Used as the Context for inflation, resources and dialogs, and to start the call activity.
     */
    private ChargingAppointmentActivity activity;
    /**
     * Read by throttleRefresh to compare first and last visible positions between refreshes.
     */
    XListView listView;
    /**
     * The adapter reads this list directly on every call and never copies it, so changes show
     * after the next notifyDataSetChanged.
     */
    public List<TerminalAppointmentResult> orders = new ArrayList<TerminalAppointmentResult>();

    public AppointmentListAdapter(ChargingAppointmentActivity context,
                                  XListView listView) {
        activity = context;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so the placeholder view has a position to be drawn
        // at.
        return orders.size() <= 0 ? 1 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        // The placeholder position has no order behind it, so it returns null instead of indexing
        // an empty list.
        return (position < orders.size()) ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the base class and leaves the throttle counters alone, so the throttle
        // state carries over across data changes.
        super.notifyDataSetChanged();
    }

    int firstVisiblePosition = 0;
    int lastVisiblePosition = 0;
    /**
     * Counts the throttleRefresh calls in a row that found the same visible range; any change
     * resets it to zero.
     */
    int unchangedScrollCount = 0;

    /**
     * Created on the thread that builds the adapter, so posted refreshes run on that thread's
     * looper after the current layout pass.
     */
    Handler handler = new Handler();

    /**
     * Each filled row schedules this, and the refresh it triggers fills rows again, so it repeats
     * until the visible range stops changing. For example, if rows 0–5 stay visible, calls 1 to 60
     * still refresh, and the 61st returns without refreshing.
     */
    private void throttleRefresh() {

        int newFirstPos = this.listView.getFirstVisiblePosition();
        int newLastPos = this.listView.getLastVisiblePosition();

        if (firstVisiblePosition == newFirstPos && lastVisiblePosition == newLastPos) {
            unchangedScrollCount++;
            if (unchangedScrollCount > 60)
                return;
        } else {
            firstVisiblePosition = newFirstPos;
            lastVisiblePosition = newLastPos;
            unchangedScrollCount = 0;
        }
        // Calls the base method directly, so the throttle counters are not touched by this
        // refresh.
        super.notifyDataSetChanged();
    }

    @SuppressLint({"InflateParams", "ResourceAsColor"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;

        // The empty case always inflates a fresh placeholder and never reuses convertView.
        if (this.orders.size() <= 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
            // Sets the placeholder height to Defaults.state minus 140dp, so it fills the list area
            // below that offset.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(140.0f)));

            TextView text1 = (TextView) view.findViewById(R.id.layout_nodata_textview1);// 文字内容
            TextView text2 = (TextView) view.findViewById(R.id.layout_nodata_textview2);
            ImageView img = (ImageView) view.findViewById(R.id.layout_nodata_img);
            img.setBackgroundResource(R.drawable.nodata_appointment);
            img.setVisibility(View.VISIBLE);
            text1.setText("还没有预约哦~");
            text2.setText("快来预约充电吧");

        } else {
            ViewHolder viewHolder = null;
            //当view加载出来时，判断是否是无数据文件，如果是则不能使用缓存中的view
            view = (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) != null) ? null : convertView;

            if (view == null) {
                view = LayoutInflater.from(activity).inflate(
                        R.layout.adapter_my_charging_message, null);
                viewHolder = new ViewHolder();
                viewHolder.stationNameLayout = (LinearLayout) view.findViewById(R.id.station_name_linear);
                viewHolder.userNameView = (TeldTextView) view.findViewById(R.id.user_name);
                viewHolder.contactView = (TextView) view.findViewById(R.id.contact_car_friends);
                viewHolder.pileStateView = (TextView) view.findViewById(R.id.pile_state);
                viewHolder.orderTimeView = (TextView) view.findViewById(R.id.order_time);
                view.setTag(viewHolder);
            } else {
                // Only views inflated by the branch above reach here, so the tag is always a
                // ViewHolder.
                viewHolder = (ViewHolder) view.getTag();
            }

            // Personal-terminal orders show only the station name; other orders show it joined to
            // the terminal name with a hyphen.
            if (this.orders.get(position).isPersonalTerminalOrder()) {
                viewHolder.userNameView.setText(this.orders.get(position).getStationName());
            } else {
                viewHolder.userNameView.setText(this.orders.get(position).getStationName() + "-"
                        + this.orders.get(position).getTerminalName());
            }

            if (this.orders.get(position).isPersonalTerminalOrder()) {
                // A null state code becomes an empty string so the switch does not throw; codes
                // not listed change neither colour nor button position.
                switch (this.orders.get(position).getStateCode() == null ? "" : this.orders.get(position).getStateCode()) {
                    case "01":
                        // The width level sets how much room the name gets before the contact
                        // button: level 6 allows the base width, and level 4 allows 30dp more.
                        adjustLabelLayout(viewHolder.userNameView, viewHolder.contactView, 6);
                        viewHolder.pileStateView.setTextColor(activity.getResources().getColor(R.color.skin1));
                        break;
                    case "06":
                        adjustLabelLayout(viewHolder.userNameView, viewHolder.contactView, 4);
                        viewHolder.pileStateView.setTextColor(activity.getResources().getColor(R.color.spcolor2));
                        break;
                    case "02":
                        adjustLabelLayout(viewHolder.userNameView, viewHolder.contactView, 4);
                        viewHolder.pileStateView.setTextColor(activity.getResources().getColor(R.color.gray_pile));
                        break;
                    case "03":
                        adjustLabelLayout(viewHolder.userNameView, viewHolder.contactView, 4);
                        viewHolder.pileStateView.setTextColor(activity.getResources().getColor(R.color.spcolor2));
                        break;
                    case "04":
                        adjustLabelLayout(viewHolder.userNameView, viewHolder.contactView, 5);
                        viewHolder.pileStateView.setTextColor(activity.getResources().getColor(R.color.spcolor2));
                        break;
                }
            } else {
                // 非个人桩订单，站名宽度占满
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.userNameView.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;

                // These codes only choose the state text colour, because the contact button is
                // hidden for these orders.
                switch (this.orders.get(position).getStateCode() == null ? "" : this.orders.get(position).getStateCode()) {
                    case "11":
                    case "12":
                        viewHolder.pileStateView.setTextColor(activity.getResources().getColor(R.color.skin1));
                        break;
                    case "13":
                    case "03":
                    case "04":
                    case "06":
                        viewHolder.pileStateView.setTextColor(activity.getResources().getColor(R.color.spcolor2));
                        break;
                    case "14":
                        viewHolder.pileStateView.setTextColor(activity.getResources().getColor(R.color.gray_pile));
                        break;
                }
            }
            viewHolder.pileStateView.setText(this.orders.get(position).getStateName());

            try {
                // The input pattern is reformatted to month-day-time with Chinese unit characters,
                // dropping the year; a parse failure is swallowed and the time text is left
                // unchanged.
                final String orderTime = TeldAppUtils.convertDateFormat(this.orders.get(position).getStartTime(),
                        "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm:ss");
                viewHolder.orderTimeView.setText(orderTime);
            } catch (Exception e) {
            }

            if (!this.orders.get(position).isPersonalTerminalOrder()) {
                viewHolder.contactView.setVisibility(View.GONE);
            } else {
                viewHolder.contactView.setVisibility(View.VISIBLE);
                viewHolder.contactView.setText("联系桩主");
            }

            // The number is captured per row, so every click handler dials the number of its own
            // order, even on recycled views.
            final String tel = this.orders.get(position).getLinkTel();
            
            viewHolder.contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	showCallConfirm(tel);
                }
            });

            // Skin types 1 and 2 restyle the contact button; any other value leaves its current
            // style.
            switch (AppState.skinType) {
                case 1:
                    Drawable blueDrawable = activity.getResources()
                            .getDrawable(R.drawable.telephone_skin1);
                    // setCompoundDrawables draws a drawable only at the bounds already set on it,
                    // so the bounds are set to its minimum size first.
                    blueDrawable.setBounds(0, 0,
                            blueDrawable.getMinimumWidth(),
                            blueDrawable.getMinimumHeight());
                    viewHolder.contactView.setCompoundDrawables(blueDrawable, null, null, null);
                    viewHolder.contactView.setTextColor(activity.getResources()
                            .getColor(R.color.skin1));
                    viewHolder.contactView
                            .setBackgroundResource(R.drawable.rectangle_blue);
                    break;
                case 2:
                    Drawable pinkDrawable = activity.getResources()
                            .getDrawable(R.drawable.telephone_skin2);
                    pinkDrawable.setBounds(0, 0,
                            pinkDrawable.getMinimumWidth(),
                            pinkDrawable.getMinimumHeight());
                    viewHolder.contactView.setCompoundDrawables(pinkDrawable, null, null, null);
                    viewHolder.contactView
                            .setTextColor(activity.getResources().getColor(R.color.skin2));
                    viewHolder.contactView
                            .setBackgroundResource(R.drawable.rectangle_pink);
                    break;
            }

            // Posting defers the refresh until after the current getView pass instead of starting
            // it from inside it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    throttleRefresh();
                }
            });
        }
        return view;
    }


    /**
     * Caches a row's child views in the view tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        LinearLayout stationNameLayout;
        TeldTextView userNameView;
        TextView contactView;
        TextView pileStateView;
        TextView orderTimeView;
    }

    /**
     * @param title 站名控件
     * @param content 联系按钮
     * @param widthLevel 宽度等级：取值范围（1-6）
     */
    private void adjustLabelLayout(TeldTextView title, TextView content,
                                   int widthLevel) {

        // 联系按钮与站名最后一行的左间距
        int leftMargin = TeldUtils.dp2px(10.0f);
        // 每行默认最大宽度
        int baseWidth = Defaults.mode
                - TeldUtils.dp2px(145.0f);
        // 每个等级的间距
        int gradeMargin = TeldUtils.dp2px(15.0f);
        // 站名的最大可用宽度，随等级增减
        int maxUseableWidth = baseWidth + (6 - widthLevel) * gradeMargin;
        // 显示最大宽度
        title.setMaxWidth(maxUseableWidth);
        // 最后一行文字宽度及总行数
        int lastLineWidth = (int) title.getLastLineWidth();
        int lineCount = title.getTotalLineCount();
        // 一行的高度
        int lineHeight = title.getTextLineHeight();

        // The params object is changed in place; invalidate below is called afterwards to redraw
        // the button.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content
                .getLayoutParams();

        // The button needs 95dp beside the last line. For example, with a 200px limit and 95dp
        // equal to 120px, a last line of 90px wraps, because 210 ≥ 200, and the button moves to a
        // new line.
        if (lastLineWidth + TeldUtils.dp2px(80 + 15) >= maxUseableWidth) {// 此时换行，按钮位置：lineCount + 1
            // With 2 lines of 40px each, the button sits 80px down, starting at the left edge
            // under the name.
            params.topMargin = lineHeight * lineCount;
            params.leftMargin = 0;
        } else {// 无额外换行.按钮位置：lineCount
            // Without wrapping, the same 2 lines put the button 40px down, on the last line, 10dp
            // after its text.
            params.topMargin = lineHeight * (lineCount - 1);
            params.leftMargin = (int) title.getLastLineWidth() + leftMargin;
        }

        content.invalidate();
    }

    /**
     * The call starts only when the user confirms; either button closes the dialog.
     */
    private void showCallConfirm(final String phone) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("是否拨打电话  " + phone);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                // ACTION_CALL dials at once without showing the dialer, which Android allows only
                // when the CALL_PHONE permission has been granted.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + phone));
                activity.startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
}
