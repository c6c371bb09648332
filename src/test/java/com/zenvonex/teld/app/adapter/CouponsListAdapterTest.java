/*
 * Checks the coupon adapter on its own, outside any screen. Rows come straight from getView with a
 * bare FrameLayout as parent, and the assertions read visibility, selection and text from the
 * views it returns. The third constructor argument picks the tab, which decides the placeholder
 * wording when the list is empty. One test passes a bound row back as the view to reuse. Another
 * changes a coupon by clicking its row and then rebinds the same view to see the change.
 */
package com.zenvonex.teld.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CouponsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The coupon lists of the coupon screens and of the coupon chooser share this adapter: an empty
 * tab keeps one placeholder row, and the chosen coupon is the one row marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponsListAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    /**
     * Every coupon gets the same discount and a title formed from its id, so only the selected
     * flag differs between the tests.
     */
    private static CouponsModel coupon(String id, boolean selected) {
        CouponsModel c = new CouponsModel();
        c.setId(id);
        c.setTitle("coupon " + id);
        c.setDiscount("8.5");
        c.setSelcet(selected);
        return c;
    }

    @Test
    public void emptyTabShowsOnePlaceholderRowNamingTheTab() {
        CouponsListAdapter adapter = new CouponsListAdapter(context, new ArrayList<CouponsModel>(), 3);

        // An empty list still counts one row, the no-data layout, and its text is chosen by tab 3.
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, parent);
        assertEquals("没有已过期的优惠券",
                ((TextView) row.findViewById(R.id.layout_nodata_textview1)).getText().toString());
    }

    @Test
    public void onlyTheSelectedCouponIsMarked() {
        List<CouponsModel> coupons = new ArrayList<CouponsModel>(Arrays.asList(coupon("a", false), coupon("b", true)));
        CouponsListAdapter adapter = new CouponsListAdapter(context, coupons, 1);

        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, parent);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.coupons_choice).getVisibility());
        // a recycled row takes the state of the row it is bound to
        View second = adapter.getView(1, first, parent);
        assertEquals(View.VISIBLE, second.findViewById(R.id.coupons_choice).getVisibility());
        assertTrue(second.findViewById(R.id.coupons_choice).isSelected());
    }

    @Test
    public void arrowOpensTheConditionsAndUnusableRowsTellWhy() {
        CouponsModel c = coupon("a", false);
        c.setLimitCondition(new ArrayList<String>(Arrays.asList("仅限快充", "满50元可用")));
        c.setNotUseReason("未到使用时间");
        CouponsListAdapter adapter = new CouponsListAdapter(context, new ArrayList<CouponsModel>(Arrays.asList(c)), 2);

        // Before any click the conditions are collapsed, while the not-use reason already shows
        // because this coupon has one set.
        View row = adapter.getView(0, null, parent);
        TextView condition = (TextView) row.findViewById(R.id.coupons_condition);
        assertEquals(View.GONE, condition.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.coupons_not_use_reason).getVisibility());

        // The click sets the coupon's open flag, and rebinding the same row reads that flag and
        // expands the conditions. Each condition appears on its own line as a middle dot, a space
        // and the text, with a newline after the last one too.
        row.findViewById(R.id.coupons_arrow).performClick();
        row = adapter.getView(0, row, parent);
        assertTrue(c.isOpen());
        assertEquals(View.VISIBLE, condition.getVisibility());
        assertEquals("\u00B7 仅限快充\n\u00B7 满50元可用\n", condition.getText().toString());
    }
}
