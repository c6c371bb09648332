/*
 * Binds three records of two months through the adapter. The rows are filled from its public
 * rechargeRecords list, while the section data comes from a PinnedSectionIndexer built from month
 * titles and per-month counts. Each position is bound fresh with no view to reuse. The checks read
 * which of the month title, the row line and the bottom line each row shows, and the edge type
 * reported for a position.
 */
package com.zenvonex.teld.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.RechargeRecordInfo;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The recharge record screen groups records by month: only the first record of a month shows
 * the month title, and the last record of a month is the edge the pinned header pushes against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeRecordAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static RechargeRecordInfo record(String month, String time) {
        RechargeRecordInfo info = new RechargeRecordInfo();
        info.setOperateMonth(month);
        info.setOperateTime(time);
        info.setTypeCode("01");
        info.setChargeStateCode("01");
        info.setMoney("100");
        return info;
    }

    @Test
    public void monthTitleShowsOnlyOnTheFirstRecordOfEachMonth() {
        // The counts 2 and 1 must match the records added below: positions 0 and 1 fall in the
        // first section and position 2 in the second.
        RechargeRecordAdapter adapter = new RechargeRecordAdapter(context,
                new PinnedSectionIndexer(new String[]{"2024年03月", "2024年02月"}, new int[]{2, 1}));
        adapter.rechargeRecords.add(record("2024年03月", "2024-03-09T10:00:00"));
        // This time has a space where the other records have a T, and the row still shows it cut
        // to month.day hour:minute.
        adapter.rechargeRecords.add(record("2024年03月", "2024-03-01 08:30:00"));
        adapter.rechargeRecords.add(record("2024年02月", "2024-02-20T18:05:00"));
        FrameLayout parent = new FrameLayout(context);

        View first = adapter.getView(0, null, parent);
        TextView title = (TextView) first.findViewById(R.id.group_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("2024年03月", title.getText().toString());
        // rows inside a month are divided by the row line
        assertEquals(View.VISIBLE, first.findViewById(R.id.select_line).getVisibility());

        View second = adapter.getView(1, null, parent);
        assertEquals(View.GONE, second.findViewById(R.id.group_title).getVisibility());
        assertEquals("03.01 08:30", ((TextView) second.findViewById(R.id.recharge_time)).getText().toString());
        // the month ends here; the next month's title brings its own lines
        assertEquals(View.GONE, second.findViewById(R.id.select_line).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.select_bottom_line).getVisibility());

        View third = adapter.getView(2, null, parent);
        assertEquals("2024年02月", ((TextView) third.findViewById(R.id.group_title)).getText().toString());
        assertEquals(View.VISIBLE, third.findViewById(R.id.select_bottom_line).getVisibility());

        // Position 1 is the last record of its month and reports 2, the edge the pinned header is
        // pushed by; position 0, inside the month, reports 1.
        assertEquals(2, adapter.getSectionEdgeType(1));
        assertEquals(1, adapter.getSectionEdgeType(0));
    }
}
