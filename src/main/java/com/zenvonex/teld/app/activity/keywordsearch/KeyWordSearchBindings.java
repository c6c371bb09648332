/*
 * Holds the static binding adapters used by the search row layouts, plus an instance whose
 * onItemClick runs a Runnable supplied at construction. A layout can call that method without
 * knowing what the click does. Each static method is independent and writes its arguments into a
 * single view.
 */
package com.zenvonex.teld.app.activity.keywordsearch;

import android.graphics.Paint;
import android.view.View;
import android.widget.RatingBar;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.StationTagAdapter2;
import com.zenvonex.teld.app.bean.StationCustomColorHelper;
import com.zenvonex.teld.app.widget.TextCoupView;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.List;

/**
 * The binding adapters of the keyword search rows (the station row of ChargeStationItemBinding),
 * and the click handler of a title tip row (SearchTipsItemBinding).
 */
public class KeyWordSearchBindings {

    private final Runnable clickAction;

    public KeyWordSearchBindings(Runnable clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * A null action makes the click do nothing.
     */
    public void onItemClick() {
        if (clickAction != null) {
            clickAction.run();
        }
    }

    /** A terminal badge, "慢"/"快"/"P" on the left and "idle/total" on the right. */
    public static void bindCoupon(TextCoupView view, String title, String idleNum, String count, boolean slow, int maxLabelLength) {
        view.setState(slow);
        // The right side reads idle over total; for example, idleNum "3" and count "8" give "3/8".
        view.setContent(title, idleNum + "/" + count, maxLabelLength);
    }

    /** The tag row and its separator show only when the station has tags. */
    public static void bindVisibility(View view, List<StationCustomColorHelper> tags) {
        // Both null and an empty list hide the view.
        view.setVisibility(tags == null || tags.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    public static void setCircleImage(TeldImageView view, String imageUrl) {
        view.setRectValue(10);
        ImageLoader.loadImage(view, imageUrl, R.drawable.default_image_circle);
    }

    /** Fills the wrapping tag view; each row keeps its own StationTagAdapter2. */
    public static void bindTags(TeldAutoReLineView view, List<StationCustomColorHelper> tags) {
        StationTagAdapter2 adapter;
        // A recycled view keeps its StationTagAdapter2, so the adapter and the 5 dp dividers are
        // set up only on the first bind. Later binds only replace the items.
        if (view.getTeldAutoRelineAdapter() instanceof StationTagAdapter2) {
            adapter = (StationTagAdapter2) view.getTeldAutoRelineAdapter();
        } else {
            adapter = new StationTagAdapter2(view.getContext());
            view.setDividerHeight(TeldUtils.dp2px(5));
            view.setDividerWidth(TeldUtils.dp2px(5));
            view.setTeldAutoReLineAdapter(adapter);
        }
        // Clearing first keeps tags from an earlier bind of a recycled row from showing. A null
        // list leaves the row empty.
        adapter.items.clear();
        if (tags != null) {
            adapter.items.addAll(tags);
        }
        adapter.notifyDataSetChanged();
    }

    public static void setRatingValue(RatingBar bar, float score) {
        // A step of 0.1 keeps fractional scores such as 4.3 from being rounded to the bar's
        // default step.
        bar.setStepSize(0.1f);
        bar.setRating(score);
    }

    /** flags is added to anti-aliasing, e.g. Paint.STRIKE_THRU_TEXT_FLAG for the old price. */
    public static void setPaintFlags(android.widget.TextView view, int flags) {
        // setFlags replaces every paint flag, so anti-aliasing is set again together with the
        // requested flag.
        view.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | flags);
    }
}
