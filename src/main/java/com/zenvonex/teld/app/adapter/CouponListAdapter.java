/*
 * Shows coupons from the public coupons list, using the ChoiceVolumeMainActivity only to inflate
 * rows. removeCoupon and addCoupon edit that list by index but do not notify the list view, so a
 * refresh has to be triggered after them. Each row shows the coupon balance and a description
 * built from its applyTo value and time range.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChoiceVolumeMainActivity;
import com.zenvonex.teld.app.bean.UseCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {

    private ChoiceVolumeMainActivity activity;
    public List<UseCoupon> coupons;

    public CouponListAdapter(ChoiceVolumeMainActivity activity) {
        this.activity = activity;
        coupons = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    /**
     * An index at or past the end is ignored rather than thrown on.
     */
    public void removeCoupon(int position){
        if(position < coupons.size())
            coupons.remove(position);
    }

    public void addCoupon(int position, UseCoupon coupon){
        // An index past the end becomes an append: with 3 coupons, position 7 adds at index 3.
        if(position > coupons.size()){
            position = coupons.size();
        }
        coupons.add(position, coupon);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates only when there is no recycled view; the text views are looked up on every
            // call because no holder is kept.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.layout_mycouponslist_item, null);
        }
        UseCoupon coupon = coupons.get(position);
        TextView textview1 = (TextView) convertView
                .findViewById(R.id.mycouponlist_lefttextview);
        TextView textview2 = (TextView) convertView
                .findViewById(R.id.mycouponlist_lefttextviewmoney);
        TextView textview3 = (TextView) convertView
                .findViewById(R.id.mycouponlist_lefttextviewdes);

        textview2.setText(coupon.getBalance());

        String applyTo = coupon.getApplyTo();

        // An empty or null applyTo still writes a leading newline, so the time range sits on the
        // second line as in the labelled cases. A non-empty value outside the three cases sets
        // nothing, leaving a recycled row's old description.
        if (!TextUtils.isEmpty(applyTo)) {
            switch (applyTo) {
                case "electric":
                    textview3.setText("仅适用于电费\n" + coupon.getTimeRange());
                    break;
                case "service":
                    textview3.setText("仅适用于服务费\n" + coupon.getTimeRange());
                    break;
                case "electricAndService":
                    textview3.setText("适用于电费和服务费\n" + coupon.getTimeRange());
                    break;
            }
        } else {
            textview3.setText("\n" + coupon.getTimeRange());
        }

        return convertView;
    }

}
