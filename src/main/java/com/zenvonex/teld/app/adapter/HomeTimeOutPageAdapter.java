/*
 * Shows occupancy-fee tips as pages of a ViewPager, one page for each list entry. instantiateItem
 * inflates a page and uses isTimeout to pick the overdue panel or the reminder panel. It then uses
 * isCharging to set the action button's look, text and target. Button clicks go through
 * openCharging or openTerminalDetails, which both start screens through the host MainActivity's
 * startNextActivity. Each page view is its own key object, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CaptureActivity;
import com.zenvonex.teld.app.activity.ChargingActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.bean.ChargingTimeOutTipBean;
import com.zenvonex.teld.app.utils.AppState;

import java.util.List;

/**
 * 主界面占用费提示pageview适配器
 */
public class HomeTimeOutPageAdapter extends PagerAdapter {

    private MainActivity activity;
    private List<ChargingTimeOutTipBean> timeOutTips;

    public HomeTimeOutPageAdapter(MainActivity activity, List<ChargingTimeOutTipBean> timeOutTips){
        this.activity=activity;
        this.timeOutTips=timeOutTips;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, the same as an empty list, so instantiateItem is never
        // asked for a position in that case.
        return timeOutTips==null? 0: timeOutTips.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the inflated page view itself as the key, so identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the page is attached only by the container.addView call near
        // the end of this method.
        final  View view =  LayoutInflater.from( activity).inflate(R.layout.layout_homemid_timeout, null);
        RelativeLayout layoutMid1=(RelativeLayout) view.findViewById(R.id.timeout_middle_layout_1);
        LinearLayout layoutMid2=(LinearLayout) view.findViewById(R.id.timeout_middle_layout_2);
        // A null entry still produces a page, but with the layout's default contents and no click
        // listener on the button.
        final  ChargingTimeOutTipBean chargingTimeOutTipBean=timeOutTips.get(position);
        if(chargingTimeOutTipBean!=null){
            if (chargingTimeOutTipBean.isTimeout()){
                //超时界面
                layoutMid1.setVisibility(View.GONE);
                layoutMid2.setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.timeout_time)).setText(chargingTimeOutTipBean.timeOutLength()+"分钟");
                ((TextView)view.findViewById(R.id.timeout_fee)).setText(chargingTimeOutTipBean.getTimeoutFreeCost());
            } else {//超时提醒界面(需要充电)
                // In the reminder branch timeOutLength goes through Math.abs, so a value of -15 is
                // shown as "15分钟".
                layoutMid1.setVisibility(View.VISIBLE);
                layoutMid2.setVisibility(View.GONE);
                ((TextView)view.findViewById(R.id.timeout_time_to_charge)).setText((Math.abs(chargingTimeOutTipBean.timeOutLength()))+"分钟");
                ((TextView)view.findViewById(R.id.timeout_yuan_perminite)).setText("占用费单价："+chargingTimeOutTipBean.getUnitPrice());
            }
            // isCharging is checked separately from isTimeout, so either button state can appear
            // with either panel.
            if(chargingTimeOutTipBean.isCharging()){//设备正在充电
                ((Button)view.findViewById(R.id.btn_timeout)).setBackgroundResource(R.drawable.layout_orrange_selector);
                ((Button)view.findViewById(R.id.btn_timeout)).setText("充电中");
                ((Button)view.findViewById(R.id.btn_timeout)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        openCharging();
                    }
                });
                ((TextView)view.findViewById(R.id.timetout_charg_tips)).setText("充电后请尽快挪车");
            }else{
                ((Button)view.findViewById(R.id.btn_timeout)).setBackgroundResource(R.drawable.btn_greenelect_selector);
                ((Button)view.findViewById(R.id.btn_timeout)).setText("去充电");
                ((Button)view.findViewById(R.id.btn_timeout)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The bean is captured as a final local, so each page's button opens the
                        // terminal of its own entry.
                        openTerminalDetails(chargingTimeOutTipBean.getTerminalCode());
                    }
                });
                ((TextView)view.findViewById(R.id.timetout_charg_tips)).setText("请尽快充电或者挪车");
            }
        }
        container.addView(view);
        return view;
    }

    /**
     * TextUtils.equals is null-tolerant. A chargingState of exactly "0" opens ChargingActivity
     * with an empty bundle. Any other value, including null, opens CaptureActivity with
     * needChargingFlag set to true.
     */
    private void openCharging(){
        if(TextUtils.equals(AppState.userInfo.getChargingState(),"0")){
            Bundle  bundle=new Bundle();
            activity.startNextActivity(bundle, ChargingActivity.class);
        }else{
            Bundle  bundle=new Bundle();
            bundle.putBoolean("needChargingFlag",true);
            activity.startNextActivity(bundle, CaptureActivity.class);
        }
    }

    private void openTerminalDetails(String terminalCode){
        Bundle bundle=new Bundle();
        bundle.putString("terminalCode", terminalCode);
        bundle.putString("tag", "1");
        activity.startNextActivity(bundle, TerminalDetailsActivity.class);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned as this page's key.
        container.removeView((View) object);
    }
}
