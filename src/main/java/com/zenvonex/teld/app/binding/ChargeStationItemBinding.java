/*
 * Binds one charge-station list row to a StationInfo. The constructor pulls the row's views out of
 * the inflated layout by binding slot. setStationInfo stores the station, sets a dirty bit and
 * asks for a rebind. executeBindings then reads the station's fields from one snapshot of the
 * dirty bits, turns its booleans and counts into View visibility codes, and pushes text, image,
 * rating, tags and terminal and parking counts into the views, mostly through
 * KeyWordSearchBindings helpers. Bit 2 comes from markAllDirty and bit 1 from setStationInfo, and
 * either one rebinds the whole row.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchBindings;
import com.zenvonex.teld.app.bean.StationCustomColorHelper;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.widget.TextCoupView;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.List;

public class ChargeStationItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to binding slots 23 to 29 for views that carry an id instead of a binding
     * tag; mapBindings puts each such view at its mapped index.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout collectionLinear1;
    /**
     * Starts at -1, with all bits set, so hasPendingBindings is true even before the constructor's
     * markAllDirty replaces it with 2; every read and write of it happens under
     * synchronized(this).
     */
    private long mDirtyFlags = -1;
    /**
     * The only bound variable. setStationInfo writes it outside the lock, and executeBindings
     * reads it once at the start.
     */
    private StationInfo mStationInfo;
    public final LinearLayout rootLayout;

    public final LinearLayout linearLayout;
    public final TeldAutoReLineView labelsLayout;
    public final View labelsView;
    public final TextView distanceText;
    public final TextView nameText;
    public final TextView businessHourText;
    private final TextView lastChargeTimeText;
    private final LinearLayout nowPriceLayout;
    private final TextView nowPriceText;
    private final TextView originalPriceText;
    private final TextView priceText;
    public final TeldImageView stationImage;
    public final RelativeLayout stationInfoLayout;
    public final RatingBar scoreBar;
    public final View separatorView;
    public final View recommendView;
    public final TextCoupView fastTerminalView;
    public final TextCoupView slowTerminalView;
    public final TextCoupView fastParkView;
    public final TextCoupView slowParkView;
    public final LinearLayout couponLayout1;
    public final LinearLayout couponLayout2;
    private final TextView tipsText;

    private  final TextView nextTimeText;
    private final TextView nextPriceText;

    private final RelativeLayout lastChargeLayout;
    private final LinearLayout priceRowLayout;
    public final RelativeLayout imageLayout;

    static {
        sViewsWithIds.put(R.id.imageLayout, 23);
        sViewsWithIds.put(R.id.linearLayout, 24);
        sViewsWithIds.put(R.id.text_couplayout1, 25);
        sViewsWithIds.put(R.id.station_info, 26);
        sViewsWithIds.put(R.id.text_couplayout2, 27);
        sViewsWithIds.put(R.id.collection_linear1, 28);
        sViewsWithIds.put(R.id.sepline, 29);
    }


    public ChargeStationItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are 30 slots, indices 0 to 29: 0 is the root, 1 to 22 are views tagged for
        // binding, and 23 to 29 come from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
        this.collectionLinear1 = (LinearLayout) bindings[28];
        this.rootLayout = (LinearLayout) bindings[0];
        // setTag(null) clears the binding tag on each tagged view; the id-mapped views
        // (imageLayout, linearLayout, couponLayout1 and 2, stationInfoLayout, collectionLinear1,
        // separatorView) are only stored.
        this.rootLayout.setTag(null);
        this.labelsView = (View) bindings[21];
        this.labelsView.setTag(null);
        this.stationImage = (TeldImageView) bindings[1];
        this.stationImage.setTag(null);
        imageLayout = (RelativeLayout) bindings[23];

        this.linearLayout = (LinearLayout) bindings[24];

        this.nowPriceLayout = (LinearLayout) bindings[11];
        this.nowPriceLayout.setTag(null);

        this.tipsText = (TextView) bindings[12];
        this.tipsText.setTag(null);

        this.nowPriceText = (TextView) bindings[13];
        this.nowPriceText.setTag(null);

        this.originalPriceText = (TextView) bindings[14];
        this.originalPriceText.setTag(null);

        this.priceText = (TextView) bindings[15];
        this.priceText.setTag(null);

        this.lastChargeLayout = (RelativeLayout) bindings[16];
        this.lastChargeLayout.setTag(null);

        this.priceRowLayout = (LinearLayout) bindings[17];
        this.priceRowLayout.setTag(null);

        this.nextTimeText = (TextView) bindings[18];
        this.nextTimeText.setTag(null);

        this.nextPriceText = (TextView) bindings[19];
        this.nextPriceText.setTag(null);
        this.lastChargeTimeText = (TextView) bindings[20];
        this.lastChargeTimeText.setTag(null);

        this.recommendView = (View) bindings[2];
        this.recommendView.setTag(null);

        this.businessHourText = (TextView) bindings[3];
        this.businessHourText.setTag(null);

        this.separatorView = (View) bindings[29];

        this.labelsLayout = (TeldAutoReLineView) bindings[22];
        this.labelsLayout.setTag(null);
        this.stationInfoLayout = (RelativeLayout) bindings[26];

        this.scoreBar = (RatingBar) bindings[6];
        this.scoreBar.setTag(null);
        this.slowTerminalView = (TextCoupView) bindings[8];
        this.slowTerminalView.setTag(null);
        this.fastTerminalView = (TextCoupView) bindings[7];
        this.fastTerminalView.setTag(null);
        this.fastParkView = (TextCoupView) bindings[9];
        this.fastParkView.setTag(null);
        this.slowParkView = (TextCoupView) bindings[10];
        this.slowParkView.setTag(null);

        this.couponLayout1 = (LinearLayout) bindings[25];
        this.couponLayout2 = (LinearLayout) bindings[27];


        this.distanceText = (TextView) bindings[4];
        this.distanceText.setTag(null);

        this.nameText = (TextView) bindings[5];
        this.nameText.setTag(null);

        // setRootTag links the root view back to this binding, and markAllDirty then schedules the
        // first executeBindings.
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Overwrites the flags with 2 rather than ORing. In executeBindings this value both
            // rebinds the station views and applies the paint flags on originalPriceText.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 3 is the stationInfo variable, the same id passed to notifyPropertyChanged. Any other
        // id returns false, and a value for id 3 that is not a StationInfo fails at the cast.
        if (3 == variableId) {
            setStationInfo((StationInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setStationInfo(StationInfo StationInfo) {
        // A null station is accepted and binds as an empty row; see the defaults in
        // executeBindings.
        this.mStationInfo = StationInfo;
        synchronized (this) {
            // ORing keeps a pending bit 2 from markAllDirty, so a station set before the first
            // bind still gets the paint flags applied.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        // Schedules executeBindings instead of binding right away, so the views change on a later
        // pass.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a setStationInfo that arrives during the bind sets
        // bits for the next pass and is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        StationInfo stationInfo = this.mStationInfo;
        // These defaults stand when stationInfo is null. All strings stay null and all counts 0,
        // so the counts show "0", the recommend, now-price, business-hour, price-row and
        // last-charge views are gone, priceText is shown, and fastTerminalView is invisible.
        int recommendVisibility = 0;
        int nowPriceLayoutVisibility = 0;
        int priceTextVisibility = 0;
        int fastTerminalVisibility = 0;
        int businessHourVisibility = 0;
        int priceRowVisibility = 0;
        int lastChargeVisibility = 0;
        int slowParkVisibility = 0;
        int fastParkVisibility = 0;
        int slowTerminalVisibility = 0;
        float scoreFloat = 0;
        int maxLabelLength = 0;
        List<StationCustomColorHelper> customerList = null;
        String imageUrl = null;
        String tipsText = null;
        String fastTerminalCount = null;
        String slowTerminalCount = null;
        String fastTerminalIdleNum = null;
        String parkTitle = null;
        String nowPrice = null;
        String price = null;
        String slowParkCount = null;
        String fastParkCount = null;
        String fastParkIdleNum = null;
        String originalPriceUnit = null;
        String slowTerminalIdleNum = null;
        String name = null;
        String displayText = null;
        String slowTerminalTitle = null;
        String fastTerminalTitle = null;
        String slowParkIdleNum = null;
        String nextTimeUnit = null;
        String nextPriceUnit = null;
        String lastChargeTimeUnit = null;

        // Bits 1 and 2 share one path. Any pending change rereads the whole station and resets
        // every view below, with no tracking per field.
        if ((3 & dirtyFlags) != 0) {
            boolean isRecommend = false;
            boolean notBusinessHour = false;
            boolean displayNowPrice = false;
            int fastParkNum = 0;
            int slowTerminalNum = 0;
            boolean displayLastRelative = false;
            int fastTerminalNum = 0;
            int slowParkNum = 0;
            boolean showPrice = false;
            if (stationInfo != null) {
                imageUrl = stationInfo.getImageUrl();
                slowTerminalIdleNum = stationInfo.getSlowTerminalIdleNum();
                maxLabelLength = stationInfo.getMaxLabelLength();
                isRecommend = stationInfo.isRecommend();
                slowParkIdleNum = stationInfo.getSlowParkIdleNum();
                nowPrice = stationInfo.getNowPrice();
                parkTitle = stationInfo.getP();
                displayNowPrice = stationInfo.isDisplayNowPrice();
                price = stationInfo.getPrice();
                nextTimeUnit = stationInfo.getNextTimeUnit();
                displayText = stationInfo.getDistanceTips();
                fastTerminalTitle = stationInfo.getFastTitle();
                originalPriceUnit = stationInfo.getOriginalPriceUnit();
                scoreFloat = stationInfo.getScoreF();
                fastTerminalNum = stationInfo.getFastTerminalNum();
                slowTerminalTitle = stationInfo.getSlowTitle();
                slowTerminalNum = stationInfo.getSlowTerminalNum();
                nextPriceUnit = stationInfo.getNextPriceUnit();
                fastTerminalIdleNum = stationInfo.getFastTerminalIdleNum();
                slowParkNum = stationInfo.getSlowParkNum();
                displayLastRelative = stationInfo.isDisplayLastRelative();
                tipsText = stationInfo.getTextTips();
                notBusinessHour = stationInfo.isNotBusinessHour();
                lastChargeTimeUnit = stationInfo.getLastChargeTimeUnit();
                customerList = stationInfo.getCustomerList();
                fastParkIdleNum = stationInfo.getFastParkIdleNum();
                name = stationInfo.getName();
                fastParkNum = stationInfo.getFastParkNum();
                showPrice = stationInfo.isDisplayPrice();
            }

            // Each block like this ORs a bit above 2 that records which branch of a boolean was
            // taken. Only bits 1 and 2 are tested afterwards, so these bits do not change which
            // views get updated.
            if ((3 & dirtyFlags) != 0) {
                if (isRecommend) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((3 & dirtyFlags) != 0) {
                if (displayNowPrice) {
                    dirtyFlags |= 0x800L | 8L;
                } else {
                    dirtyFlags |= 0x400L | 4L;
                }
            }
            if ((3 & dirtyFlags) != 0) {
                if (displayLastRelative) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            if ((3 & dirtyFlags) != 0) {
                if (notBusinessHour) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((3 & dirtyFlags) != 0) {
                if (showPrice) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            // Visibility codes are the View constants: 0 is VISIBLE, 8 is GONE and 4 is INVISIBLE.
            recommendVisibility = isRecommend ? 0 : 8;
            // The now-price layout and the plain priceText exclude each other: displayNowPrice
            // true gives 0 and 8, and false gives 8 and 0.
            nowPriceLayoutVisibility = displayNowPrice ? 0 : 8;
            priceTextVisibility = displayNowPrice ? 8 : 0;
            // A terminal or parking type counts as present only when its number is above zero, so
            // a negative number is treated like zero.
            boolean hasFastTerminal = fastTerminalNum > 0;
            // Counts are turned into text whether or not their view will be visible, so a hidden
            // view still receives "0".
            fastTerminalCount = String.valueOf(fastTerminalNum);
            slowTerminalCount = String.valueOf(slowTerminalNum);
            boolean hasSlowTerminal = slowTerminalNum > 0;
            boolean hasSlowPark = slowParkNum > 0;
            slowParkCount = String.valueOf(slowParkNum);
            lastChargeVisibility = displayLastRelative ? 0 : 8;
            businessHourVisibility = notBusinessHour ? 0 : 8;
            boolean hasFastPark = fastParkNum > 0;
            fastParkCount = String.valueOf(fastParkNum);
            priceRowVisibility = showPrice ? 0 : 8;
            if ((3 & dirtyFlags) != 0) {
                if (hasFastTerminal) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((3 & dirtyFlags) != 0) {
                if (hasSlowTerminal) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if ((3 & dirtyFlags) != 0) {
                if (hasSlowPark) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((3 & dirtyFlags) != 0) {
                if (hasFastPark) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // The fast terminal uses INVISIBLE, so it keeps its layout space, while the slow
            // terminal and both parking views use GONE and collapse. For example, fast 0 and slow
            // 3 give 4 and 0, and slow 0 gives 8.
            fastTerminalVisibility = hasFastTerminal ? 0 : 4;
            slowTerminalVisibility = hasSlowTerminal ? 0 : 8;
            slowParkVisibility = hasSlowPark ? 0 : 8;
            fastParkVisibility = hasFastPark ? 0 : 8;
        }

        if ((3 & dirtyFlags) != 0) {
            // labelsView and labelsLayout both receive customerList, which stays null when
            // stationInfo is null.
            KeyWordSearchBindings.bindVisibility(this.labelsView, customerList);
            KeyWordSearchBindings.setCircleImage(this.stationImage, imageUrl);
            this.nowPriceLayout.setVisibility(nowPriceLayoutVisibility);
            TextViewBindingAdapter.setText(this.tipsText, tipsText);
            TextViewBindingAdapter.setText(this.nowPriceText, nowPrice);
            TextViewBindingAdapter.setText(this.originalPriceText, originalPriceUnit);
            TextViewBindingAdapter.setText(this.priceText, price);
            this.priceText.setVisibility(priceTextVisibility);
            this.lastChargeLayout.setVisibility(lastChargeVisibility);
            this.priceRowLayout.setVisibility(priceRowVisibility);
            TextViewBindingAdapter.setText(this.nextTimeText, nextTimeUnit);
            TextViewBindingAdapter.setText(this.nextPriceText, nextPriceUnit);
            TextViewBindingAdapter.setText(this.lastChargeTimeText, lastChargeTimeUnit);
            this.recommendView.setVisibility(recommendVisibility);

            this.businessHourText.setVisibility(businessHourVisibility);
            KeyWordSearchBindings.bindTags(this.labelsLayout, customerList);
            KeyWordSearchBindings.setRatingValue(this.scoreBar, scoreFloat);
            this.slowTerminalView.setVisibility(slowTerminalVisibility);
            // The boolean argument is true for both slow views and false for both fast views. The
            // two parking views share parkTitle and differ only in their idle and total counts.
            // Every call gets the same maxLabelLength.
            KeyWordSearchBindings.bindCoupon(this.slowTerminalView, slowTerminalTitle, slowTerminalIdleNum, slowTerminalCount, true, maxLabelLength);
            this.fastTerminalView.setVisibility(fastTerminalVisibility);
            KeyWordSearchBindings.bindCoupon(this.fastTerminalView, fastTerminalTitle, fastTerminalIdleNum, fastTerminalCount, false, maxLabelLength);
            this.fastParkView.setVisibility(fastParkVisibility);
            KeyWordSearchBindings.bindCoupon(this.fastParkView, parkTitle, fastParkIdleNum, fastParkCount, false, maxLabelLength);
            this.slowParkView.setVisibility(slowParkVisibility);
            KeyWordSearchBindings.bindCoupon(this.slowParkView, parkTitle, slowParkIdleNum, slowParkCount, true, maxLabelLength);
            TextViewBindingAdapter.setText(this.distanceText, displayText);
            TextViewBindingAdapter.setText(this.nameText, name);
        }
        // only on the initial bind
        if ((2 & dirtyFlags) != 0) {
            // Bit 2 is set only by markAllDirty, so this runs again whenever markAllDirty is
            // called and never after setStationInfo alone.
            KeyWordSearchBindings.setPaintFlags(this.originalPriceText, 16);
        }
    }

    public static ChargeStationItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout tag. A null tag fails equals and reaches the
        // exception, whose message then shows "null".
        if ("layout/adapter_search_charge_station_0".equals(view.getTag())) {
            return new ChargeStationItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
