/*
 * Binds a list of balance or deposit records, and an empty list shows a single placeholder row
 * instead. The adapter reads `depositMode` from the hosting `BalanceDetailsActivity` on every
 * bind. That flag switches the placeholder text, the money format and whether group titles appear.
 * For real rows, the shared `PinnedSectionIndexer` decides whether a row opens a section and which
 * divider it draws. The caller fills the public `records` list. The placeholder's "query other
 * dates" button forwards its click to the `ButtonClickListener` given to the constructor.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.BalanceDetailsActivity;
import com.zenvonex.teld.app.bean.BalanceRecordInfo;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

public class BalanceRecordAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    BalanceDetailsActivity activity;
    public List<BalanceRecordInfo> records = new ArrayList<>();
    public PinnedSectionIndexer sectionIndexer;
    private int selectedPosition = -1;
    private int monthRange = 1;

    public BalanceRecordAdapter(Context context, PinnedSectionIndexer sectionIndexer, int monthRange, ButtonClickListener clickListener) {
        this.context = context;
        // The context is cast to `BalanceDetailsActivity`, so any other context throws a
        // `ClassCastException` here; `getView` later reads `activity.depositMode`.
        activity = (BalanceDetailsActivity) context;
        records = new ArrayList<>();
        this.sectionIndexer = sectionIndexer;
        this.monthRange = monthRange;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Reports one row when `records` is empty, so that the placeholder view is still drawn.
        return records.size() <= 0 ? 1 : records.size();
    }

    @Override
    public Object getItem(int i) {
        // When the list is empty, position 0 is the placeholder and has no record, so this returns
        // null for it.
        if (records == null || i >= records.size()) {
            return null;
        }
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (records.size() <= 0) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_balance_nodata, viewGroup, false);
            // The placeholder's height is `Defaults.state` minus 50dp converted to pixels, so it
            // can fill the list area.
            view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(50.0F)));
            TextView tv = (TextView) view.findViewById(R.id.layout_nodata_textview1);
            //区分押金记录与余额记录
            if (!activity.depositMode) {
                tv.setText("近1月还没有记录");
            } else {
                tv.setText("还没有押金记录哦~");
            }
            ImageView im = (ImageView) view.findViewById(R.id.layout_nodata_img);
            im.setBackgroundResource(R.drawable.nodata_balance_details);
            im.setVisibility(View.VISIBLE);

            // Only balance mode gets the button; in deposit mode it keeps whatever visibility the
            // layout gives it.
            if (!activity.depositMode) {
                Button btn = (Button) view.findViewById(R.id.layout_nodatabutton);
                btn.setVisibility(View.VISIBLE);
                btn.setText("查询其他日期");
                btn.setOnClickListener(this);
                btn.setTextColor(context.getResources().getColorStateList(R.color.topbarright_text));
                btn.setBackgroundResource(R.drawable.button_hollowgray_selector);
            }
            // In balance mode this replaces the text set above: range 1 means one month, 2 means
            // three months, 3 means six months, 4 means no records at all, and any other value
            // falls back to one month.
            if (!activity.depositMode) {
                switch (monthRange) {
                    case 1:
                        tv.setText("近1月还没有记录");
                        break;
                    case 2:
                        tv.setText("近3月还没有记录");
                        break;
                    case 3:
                        tv.setText("近6月还没有记录");
                        break;
                    case 4:
                        tv.setText("没有记录");
                        break;
                    default:
                        tv.setText("近1月还没有记录");
                        break;
                }
            }
        } else {
            // A recycled placeholder carries the no-data text view and has no holder tag. It is
            // dropped so that a record row is inflated instead of reading a null holder.
            if (view != null && view.findViewById(R.id.layout_nodata_textview1) != null) {
                view = null;
            }
            BalanceViewHolder holder;
            if (view == null) {
                // Inflating with a null parent means the root layout parameters from the XML are
                // not applied.
                view = LayoutInflater.from(context).inflate(R.layout.adapter_balance_record, null);
                holder = new BalanceViewHolder();
                holder.groupTitle = (TextView) view.findViewById(R.id.group_title);
                holder.typeText = (TextView) view
                        .findViewById(R.id.balance_type);
                holder.timeText = (TextView) view.findViewById(R.id.balance_time);
                holder.moneyText = (TextView) view.findViewById(R.id.balance_money);
                holder.selectLine = view.findViewById(R.id.select_line);
                //标题分割线
                holder.titleSeparatorLeft = view.findViewById(R.id.select_city_title_sep1);
                holder.titleSeparatorRight = view.findViewById(R.id.select_city_title_sep2);

                holder.bottomLine = view.findViewById(R.id.select_bottom_line);
                view.setTag(holder);
            } else {
                holder = (BalanceViewHolder) view.getTag();
            }
            BalanceRecordInfo record = records.get(i);
            // A null type name, time or money field skips its `setText`, so the view keeps the
            // text it already holds.
            if (record.getTypeName() != null) {
                holder.typeText.setText(record.getTypeName());
            }
            if (record.getOperateTime() != null) {
                holder.timeText.setText(record.getOperateTime());
            }
            // Balance mode shows the record's ready-made money description, while deposit mode
            // appends "元" to the raw money value.
            if (!activity.depositMode) {
                if (record.getMoneyDesc() != null) {
                    holder.moneyText.setText(record.getMoneyDesc());
                }
            } else {
                if (record.getMoney() != null) {
                    holder.moneyText.setText(record.getMoney() + "元");
                }
            }
            // Codes 01, 02 and 04 use the dark text color and 03 red; any other code keeps the
            // recycled row's color. A null type code is treated as any other code.
            switch (record.getTypeCode() == null ? "" : record.getTypeCode()) {
                case "01":
                case "02":
                case "04":
                    holder.moneyText.setTextColor(context.getResources().getColorStateList(R.color.textcolor_dark));
                    break;
                case "03":
                    holder.moneyText.setTextColor(0xffff3333);
                    break;
            }
            //判断分组
            int section = sectionIndexer.getSectionForPosition(i);
            // A row opens its section when the section's first position equals its own. For
            // example, with sections starting at 0 and 3, row 3 passes this test. In deposit mode
            // the title stays hidden but the separators still show.
            if (sectionIndexer.getPositionForSection(section) == i) {
                if (!activity.depositMode) {
                    holder.groupTitle.setVisibility(View.VISIBLE);
                    holder.groupTitle.setText(record.getOperateMonth());
                } else {
                    holder.groupTitle.setVisibility(View.GONE);
                }
                holder.titleSeparatorLeft.setVisibility(View.VISIBLE);
                holder.titleSeparatorRight.setVisibility(View.VISIBLE);
            } else {
                holder.groupTitle.setVisibility(View.GONE);
                holder.titleSeparatorLeft.setVisibility(View.GONE);
                holder.titleSeparatorRight.setVisibility(View.GONE);

            }
            //全section的底线
            int section1 = sectionIndexer.getSectionForPosition(i + 1);
            //判断是之中的线还是下面的线，true为下面的线
            if (sectionIndexer.getPositionForSection(section1) != i + 1) {
                // The code treats -1 from the indexer for position i+1 as the end of the list.
                // That row draws the full bottom line instead of the inner divider.
                if (section1 == -1) {
                    //最后一项，底线
                    holder.bottomLine.setVisibility(View.VISIBLE);
                    holder.selectLine.setVisibility(View.GONE);
                } else {
                    holder.selectLine.setVisibility(View.VISIBLE);
                    holder.bottomLine.setVisibility(View.GONE);
                }
            } else {
                // The next row starts a new section and brings its own title separators, so this
                // row draws neither line.
                holder.selectLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
            }
        }
        return view;
    }

    //返回0：无效位置；2：分组内最后一项；1：其他项
    public int getSectionType(int i) {
        // Returns 0 for a negative position or when `i` equals `selectedPosition`, and any other
        // call resets `selectedPosition` to -1. For example, if the next section starts at 5, then
        // `i = 4` yields 2. In the last section the next start is -1, so every row yields 1.
        int poi_position = 0;
        if (i >= 0 && (selectedPosition == -1 || selectedPosition != i)) {
            selectedPosition = -1;
            int section = sectionIndexer.getSectionForPosition(i);
            int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);
            if (nextSectionPosition != -1 && i == nextSectionPosition - 1) {
                poi_position = 2;
            } else {
                poi_position = 1;
            }
        }
        return poi_position;
    }

    /**
     * The `section` argument is used directly as an index into `records`, and the title comes from
     * that record's operate month. Any exception while finding or setting the header text is
     * swallowed.
     */
    public void bindGroupTitle(View headerView, int section, int alpha) {
        if (headerView != null && records != null && records.size() != 0 && section < records.size()) {
            String title = records.get(section).getOperateMonth();
            try {
                TextView tv = (TextView) headerView.findViewById(R.id.group_title);
                tv.setText(title);
            } catch (Exception e) {

            }
        }
    }

    //button点击事件处理：
    public interface ButtonClickListener {
        public void click(View v);
    }

    /**
     * `onClick` forwards without a null check, so the constructor needs a non-null listener
     * whenever the placeholder button can appear.
     */
    private ButtonClickListener clickListener;

    @Override
    public void onClick(View view) {
        clickListener.click(view);
    }

    /**
     * Caches the row's child views and is stored as the view tag, so recycled rows skip the
     * `findViewById` lookups.
     */
    private class BalanceViewHolder {
        TextView groupTitle;
        TextView timeText;
        TextView typeText;
        TextView moneyText;
        View selectLine;
        View titleSeparatorLeft;
        View titleSeparatorRight;
        View bottomLine;
    }
}
