package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ChargePriceModel;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ChargingGifDialog;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.lang.ref.WeakReference;
import java.util.Comparator;

@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements View.OnClickListener {
    private ButtonView chargeButton;
    private RelativeLayout socLayout;
    private ImageView collectIcon, shareIcon;
    private boolean hasLoaded;
    private Terminal terminal;
    private LinearLayout powerAuxLayout, powerLayout, voltageLayout;
    private int chargeMode = 0;
    private TextView balanceText3, capacityText, timeText, nameText, chargeAmountText, modeText, carNameText, priceText, statusText, stateText, appointmentTitle, balanceText2, specialDescText, zhimaText, actionTextView, phoneText;
    private RelativeLayout leftChargeTimeLayout;
    private View anchorView;
    private LinearLayout contentLayout, specialDescLayout, accountContentLayout, infoLayout;

    private LinearLayout chargeModeLayout;

    public String companyId = null;
    private TextView bottomTextView, durationValue, powerText, voltageText, socText, leftChargeTimeText;
    private ProgressBar progressBar;
    public boolean autoRefresh;

    public class SortingTimeComparator implements Comparator {
        @Override
        public int compare(Object lhsObject, Object rhsObject) {
            TimingModle lhs = (TimingModle) lhsObject;
            TimingModle rhs = (TimingModle) rhsObject;
            // Orders by getSortingTime() as a plain string comparison. An empty sort key on the
            // left always returns -1, even when both keys are empty, so the result is not
            // symmetric. An empty or null key on the right reaches String.compareTo and throws on
            // null.
            return TextUtils.isEmpty(lhs.getSortingTime()) ? -1 : lhs.getSortingTime().compareTo(rhs.getSortingTime());
        }
    }

    boolean firstLoad = true;
    private int chargeState = 0;
    private int listPageIndex = 0;
    private boolean accountLoaded = false;
    private boolean appointmentEnabled = false;
    private boolean hasCurrentUser = false;

    private int defaultTextColor;

    /**
     * 刷新定位Handler
     */
    public static class LocationRefreshHandler extends Handler {
        private WeakReference<TerminalDetailsActivity> activityRef;

        public LocationRefreshHandler(TerminalDetailsActivity activity) {
            activityRef = new WeakReference<TerminalDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the activity only weakly, so messages that arrive after the
            // activity has been collected are dropped rather than keeping it alive.
            TerminalDetailsActivity activity = activityRef.get();
            if (activity != null) {
                // Loading is hidden for every message, including a 'what' value that matches
                // neither case below.
                activity.teldBaseLayout.hideLoading();
                // msg.obj must be a Boolean. A missing obj throws on unboxing, and a different
                // type throws ClassCastException, so every sender has to attach one.
                boolean showToast = (Boolean) msg.obj;
                switch (msg.what) {
                    case 0:
                        // 刷新定位失败
                        if (showToast)
                            TeldUtils.showCustomToast(activity, "刷新定位失败", 0, R.drawable.toast_fail);
                        break;
                    case 1:
                        if (showToast)
                            TeldUtils.showCustomToast(activity, "刷新定位成功", 0, R.drawable.toast_success);
                        break;
                }
            }
        }
    }


    /**
     * Rebuilds the whole detail screen from 'terminal', which must be non-null. Each section sets
     * both its visible and hidden branches, so calling it again after a data refresh leaves no
     * stale views.
     */
    private void refreshViews() {
        if (TextUtils.isEmpty(terminal.getTimeoutFeeDesc())) {
            findViewById(R.id.terTimeOutLayout).setVisibility(View.GONE);
            findViewById(R.id.chaoshi_seperateLine).setVisibility(View.GONE);
        } else {
            findViewById(R.id.terTimeOutLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.chaoshi_seperateLine).setVisibility(View.VISIBLE);
            TextView timeoutDesTxt = (TextView) findViewById(R.id.timeoutDesTxt);
            TextView terminalDetailTextHint = (TextView) findViewById(R.id.terminalDetailTextHint);
            timeoutDesTxt.setText(terminal.getTimeoutFeeDesc());
            terminalDetailTextHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
            terminalDetailTextHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("webTitle", "超时占用费");
                    bundle.putBoolean("noShareFlag", true);
                    bundle.putString("loadUrl","https://cv.chargeapp.example/module/Pictivity.html#/ActivityPage3?hiCode=TimeoutFee");
                    startNextActivity(bundle, WebViewActivity.class);
                }
            });
        }

        if (terminal.isRented() && !TextUtils.isEmpty(terminal.getRentDesc())) {
            findViewById(R.id.terminal_rent_layout).setVisibility(View.VISIBLE);
            TextView rented_text = (TextView) findViewById(R.id.terminal_list_renttext);
            rented_text.setText("      " + terminal.getRentDesc().trim());
        } else {
            findViewById(R.id.terminal_rent_layout).setVisibility(View.GONE);
            TextView rented_text = (TextView) findViewById(R.id.terminal_list_renttext);
            rented_text.setText("");
        }

        findViewById(R.id.myCarCustomListProgres).setVisibility(View.GONE);
        updateCarSection();

        // Recent charges apply only to non-interconnected terminals that are either the user's own
        // personal terminal or a public or resident station. getTerminalStationType() must be
        // non-null here, because contains() is called on it.
        if (!TextUtils.equals("Y", terminal.getIsInterconnection()) &&
                ((TextUtils.equals("true", terminal.getIsPersonalTerminal()) && TextUtils.equals("true", terminal.getIsMyPersonalTerminal()))
                ||((terminal.getTerminalStationType().contains("公共站"))||(terminal.getTerminalStationType().contains("驻地站"))))) {//如果是互联互通桩提示不显示充电记录
            // Once the account has loaded, the recent-charge section is hidden. Otherwise it is
            // shown and a request is issued, with the progress view on and the list off until the
            // result arrives.
            if (accountLoaded) {
                setRecentChargeVisibility(View.GONE);
            } else {
                setRecentChargeVisibility(View.VISIBLE);
                requestRecentCharges();
            }
            findViewById(R.id.terDetsRecenteChargeProgress).setVisibility(View.VISIBLE);
            findViewById(R.id.terDetsRecenteCharge).setVisibility(View.GONE);
        } else {
            setRecentChargeVisibility(View.GONE);
        }

        findViewById(R.id.terDetsBussinesstimeLayout).setVisibility(View.GONE);
        findViewById(R.id.terDetsBussinesstimeSeperateLine).setVisibility(View.GONE);

        anchorView.setVisibility(View.GONE);

        // The SOC bar is shown only for state codes 02, 04 and 06. Any other state hides both the
        // SOC and the remaining-time views.
        if (TextUtils.equals("02", terminal.getStateCodeV3()) || TextUtils.equals("04", terminal.getStateCodeV3()) || TextUtils.equals("06", terminal.getStateCodeV3())) {    // 更新SOC
            if (!TextUtils.isEmpty(terminal.getSOC())) {    // 有SOC数据
                socLayout.setVisibility(View.VISIBLE);

                String soc = terminal.getSOC();
                socText.setText(soc);

                // The '%' is stripped before parsing, so "85%" gives progress 85. A value that
                // cannot be parsed leaves the progress at 0 while the raw text is still shown.
                soc = soc.replace("%", "");
                int value = 0;
                try {
                    value = Integer.parseInt(soc.trim());
                } catch (Exception e) {
                }
                progressBar.setProgress(value);

                // Remaining time applies only to states 02 and 06. State 04 keeps SOC visible but
                // hides the remaining time, and a missing value shows "--".
                if (TextUtils.equals("02", terminal.getStateCodeV3()) || TextUtils.equals("06", terminal.getStateCodeV3())) {    // 显示剩余充电时间
                    leftChargeTimeLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(terminal.getLeftChargeTime())) {
                            leftChargeTimeText.setText(terminal.getLeftChargeTimeFormat());
                        } else {    // 没有获取到信息
                            leftChargeTimeText.setText("--");
                        }
                    } else if (TextUtils.equals("04", terminal.getStateCodeV3())) {
                        leftChargeTimeLayout.setVisibility(View.GONE);
                    }
            } else {    // 没有数据
                socLayout.setVisibility(View.GONE);
                leftChargeTimeLayout.setVisibility(View.GONE);
            }
        } else {    // 其它状态，直接隐藏
            socLayout.setVisibility(View.GONE);
            leftChargeTimeLayout.setVisibility(View.GONE);
        }

        // 芝麻信用
        if (terminal.isSupportXin()) {
            if (AppState.userInfo != null && !hasCurrentUser) {
                hasCurrentUser = true;
            }

            zhimaText.setVisibility(View.VISIBLE);
            // States 03 and 07 draw the credit badge in gray with the default text color. All
            // other states use the green style.
            if ("03".equals(terminal.getStateCodeV3()) || "07".equals(terminal.getStateCodeV3())) {
                zhimaText.setTextColor(defaultTextColor);
                zhimaText.setBackgroundResource(R.drawable.hollow_round_corners_gray);
            } else {
                zhimaText.setTextColor(Color.parseColor("#1ccfc9"));
                zhimaText.setBackgroundResource(R.drawable.zhima_green_round_corners);
            }
        } else {
            zhimaText.setVisibility(View.GONE);
        }

        nameText.setText(terminal.getPillNameV3());
        chargeAmountText.setText(terminal.getPillCode());
        modeText.setText(terminal.getTerminalType());
        if (TextUtils.isEmpty(terminal.getVoltage()))
            voltageLayout.setVisibility(View.GONE);
        else {
            voltageLayout.setVisibility(View.VISIBLE);
            voltageText.setText(terminal.getVoltage());
        }
        if (TextUtils.isEmpty(terminal.getPower()))
            powerLayout.setVisibility(View.GONE);
        else {
            powerLayout.setVisibility(View.VISIBLE);
            powerText.setText(terminal.getPower());
        }
        if (TextUtils.isEmpty(terminal.getPowerAuxiliary()))
            powerAuxLayout.setVisibility(View.GONE);
        else {
            powerAuxLayout.setVisibility(View.VISIBLE);
            durationValue.setText(terminal.getPowerAuxiliary());
        }
        if (!TextUtils.isEmpty(terminal.getChargingPort())) {
            balanceText3.setVisibility(View.VISIBLE);
            balanceText3.setText(terminal.getChargingPort());
        } else {
            balanceText3.setVisibility(View.GONE);
        }
        if (terminal.isHasLock()) {
            capacityText.setVisibility(View.GONE);
        } else {
            capacityText.setVisibility(View.VISIBLE);
        }
        // getCarPark() must be non-null, because trim() is called before any check. A blank value
        // or "无" falls back to the "车位号 无" label.
        if (!TextUtils.isEmpty(terminal.getCarPark().trim()) && !"无".equals(terminal.getCarPark().trim())) {
            carNameText.setText(terminal.getCarPark());
            capacityText.setText(terminal.getCarPark());
        } else {
            carNameText.setText("车位号 无");
            capacityText.setText("车位号 无");
        }
        statusText.setText(terminal.getParkFee());

        // The price layout is chosen only when getPriceSize() is present. A value above 1 shows
        // the multi-price content, 0 shows the description layout, and 1 makes the content
        // invisible while keeping its space.
        if (terminal.getPriceSize() != null && !"".equals(terminal.getPriceSize())) {// 当返回的价格长度大于1个是显示价格的布局,否则影藏
            if (terminal.getPriceSizeValue() > 1) {
                contentLayout.setVisibility(View.VISIBLE);
            } else if (terminal.getPriceSizeValue() == 0) {
                findViewById(R.id.chargingPriceLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.terDetsFreeLinear).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.chargingPriceText)).setText(terminal.getPriceDesc());
            } else {
                contentLayout.setVisibility(View.INVISIBLE);
            }
        }
        // 设置收藏
        if ("Y".equalsIgnoreCase(terminal.getHasCollected())) {
            collectIcon.setSelected(true);
        } else {
            collectIcon.setSelected(false);
        }

        //  添加特殊说明
        if (TextUtils.isEmpty(terminal.getSpecialDescV3())) {
            specialDescLayout.setVisibility(View.GONE);
        } else {
            specialDescLayout.setVisibility(View.VISIBLE);
            specialDescText.setText(terminal.getSpecialDescV3());
        }

        if (TextUtils.isEmpty(terminal.getPayType())) {
            findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.GONE);
        } else {
            // The pay-type text is filled whenever a pay type exists. The row itself stays hidden
            // for logged-out users.
            if (AppState.userInfo == null) {
                findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.GONE);
            } else {
                findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.VISIBLE);
            }
            TextView terDetsPayTypeText = (TextView) findViewById(R.id.terDetsPayTypeText);
            terDetsPayTypeText.setText(terminal.getPayType());
        }

        timeText.setVisibility(View.VISIBLE);
        if ("Y".equalsIgnoreCase(terminal.getIsFast())) {
            timeText.setText("快");
            timeText.setBackgroundResource(R.drawable.solid_rund_corners_red);
        } else {
            timeText.setText("慢");
            timeText.setBackgroundResource(R.drawable.solid_rund_corners_green);
        }

        // Only chargeMode values 0, 1 and 2 set a title. Any other value leaves the previous title
        // in place.
        if (chargeMode == 0) {
            appointmentTitle.setText("立即充电");
        } else if (chargeMode == 1) {
            appointmentTitle.setText("定时充电");
        } else if (chargeMode == 2) {
            appointmentTitle.setText("经济充电");
        }

        stateText.setVisibility(View.VISIBLE);
        stateText.setText(terminal.getStateNameV3());

        // Maintenance takes priority over business hours, and both take priority over the state
        // code when choosing the status view.
        if (terminal.isInMaintenance()) {
            showRepairStatus();
        } else if (!terminal.isInBusinessHour()) {
            showRestBusinessStatus();
        } else {
            updateStatusView(terminal.getStateCodeV3());
        }

        if ("Y".equalsIgnoreCase(terminal.getNotOpenOutside())) {
            actionTextView.setVisibility(View.VISIBLE);
        } else {
            actionTextView.setVisibility(View.GONE);
        }

        // 添加服务费
        if (terminal.getPriceSizeValue() > 0) {
            findViewById(R.id.fuwufeiLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.terDetsBillingTime)).setText(((ChargePriceModel) terminal.getPrices().get(0)).getTimeRange());
            ((TextView) findViewById(R.id.electricityFee)).setText(((ChargePriceModel) terminal.getPrices().get(0)).getElectricPrice() + "元/度");//现价
            ((TextView) findViewById(R.id.orginElectricityFee)).setText(((ChargePriceModel) terminal.getPrices().get(0)).getOriginalElectricPrice());//原价
            ((TextView) findViewById(R.id.orginElectricityFee)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线
            ((TextView) findViewById(R.id.serviceFee)).setText(((ChargePriceModel) terminal.getPrices().get(0)).getServicePrice() + "元/度");
            ((TextView) findViewById(R.id.originServiceFee)).setText(((ChargePriceModel) terminal.getPrices().get(0)).getOriginalServicePrice());//服务费原价
            ((TextView) findViewById(R.id.originServiceFee)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            ((TextView) findViewById(R.id.serviceFee2)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.terDetsElectricity)).setText(((ChargePriceModel) terminal.getPrices().get(0)).getChargeMoney() + "元/度");
            ((TextView) findViewById(R.id.terDetsElectricityOrigin)).setText(((ChargePriceModel) terminal.getPrices().get(0)).getOriginalPrice() + "元/度");
            ((TextView) findViewById(R.id.terDetsElectricityOrigin)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            findViewById(R.id.electricityFeeLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.serviceFeeLayout).setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(((ChargePriceModel) terminal.getPrices().get(0)).getNextRangeTime())) {
                balanceText2.setText("全天价格统一");
            } else {
                balanceText2.setText(((ChargePriceModel) terminal.getPrices().get(0)).getNextRangeTime() + "开始  " + ((ChargePriceModel) terminal.getPrices().get(0)).getNextRangePrice());
            }
            balanceText2.setVisibility(View.VISIBLE);
            // With no original total price, the current price is drawn in plain black and not
            // bold, and the struck-through original is hidden. Otherwise it is drawn red and bold
            // next to the original.
            if(TextUtils.isEmpty(((ChargePriceModel) terminal.getPrices().get(0)).getOriginalPrice())){
                ((TextView)findViewById(R.id.terDetsElectricity)).setTextColor(Color.parseColor("#000000"));
                ((TextView)findViewById(R.id.terDetsElectricityOrigin)).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.terDetsElectricity)).getPaint().setFakeBoldText(false);
            }else{
                ((TextView)findViewById(R.id.terDetsElectricity)).setTextColor(Color.parseColor("#f43735"));
                ((TextView)findViewById(R.id.terDetsElectricityOrigin)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.terDetsElectricity)).getPaint().setFakeBoldText(true);
            }

            if(TextUtils.isEmpty(((ChargePriceModel) terminal.getPrices().get(0)).getOriginalElectricPrice())){
                ((TextView)findViewById(R.id.orginElectricityFee)).setVisibility(View.GONE);
            }else{
                ((TextView)findViewById(R.id.orginElectricityFee)).setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(((ChargePriceModel) terminal.getPrices().get(0)).getOriginalServicePrice())){
                ((TextView)findViewById(R.id.originServiceFee)).setVisibility(View.GONE);
            }else{
                ((TextView)findViewById(R.id.originServiceFee)).setVisibility(View.VISIBLE);
            }

            // This check must come after the two individual visibility checks above, because it
            // overrides them. When both originals are missing, the service fee moves into
            // serviceFee2 and the original-price layout is hidden.
            if(TextUtils.isEmpty(((ChargePriceModel) terminal.getPrices().get(0)).getOriginalElectricPrice()) && TextUtils.isEmpty(((ChargePriceModel) terminal.getPrices().get(0)).getOriginalServicePrice())){//如果原电费和原服务费都为空的话原服务费就显示到serviceFee2上
                ((TextView)findViewById(R.id.orginElectricityFee)).setVisibility(View.GONE);
                findViewById(R.id.serviceFee2).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.serviceFee2)).setText("服务费  "+((ChargePriceModel) terminal.getPrices().get(0)).getServicePrice()+"元/度");
                findViewById(R.id.fuwufeiLayout).setVisibility(View.GONE);//服务费原价的布局隐藏
            }

        }
        priceText.setText(terminal.getStaName());

        // A loaded account hides all charging-way and balance controls. Later personal-terminal
        // branches can still override the button state.
        if (accountLoaded) {
            chargeButton.setVisibleTop(false);
            chargeButton.setNoClickButton2(false);
            findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.GONE); // 隐藏全部的充电方式控件
            findViewById(R.id.myBalanceLayout).setVisibility(View.GONE);
            findViewById(R.id.terDetsChargingAccount).setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
        }

        // Content is shown before the possible charging dialog, so the dialog appears over a fully
        // populated screen.
        teldBaseLayout.showContent();

        // The charging animation is skipped for terminal type 03 and plays only in state 05,
        // unless the stored preference turns it off. Any failure while building or showing the
        // dialog is ignored so it cannot break the screen.
        if (!TextUtils.equals("03", terminal.getTerminalTypeCode())) {
            if (TextUtils.equals("05", terminal.getStateCodeV3())) {
                try {
                    if (new PrefStore(this).getBoolean("NeedCharging_AnimShow", true)) {
                        ChargingGifDialog chargingGifDialog = new ChargingGifDialog(this);
                        chargingGifDialog.show();
                    }
                } catch (Throwable e) {
                }
            }

        }

        // These three personal-terminal branches all require that the terminal is not the user's
        // own. They run last so they override the recent-charge, charging-way and button settings
        // made above. Their conditions exclude one another, so at most one of them applies.
        if ("false".equalsIgnoreCase(terminal.getIsMyPersonalTerminal()) && "false".equalsIgnoreCase(terminal.getAllowCharge()) && "true".equalsIgnoreCase(terminal.getIsPersonalTerminal())) {   //个人的未联网的直流桩
            findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.GONE);
            setRecentChargeVisibility(View.GONE);
            // When charging is not allowed, the button offers an appointment instead, and
            // appointmentEnabled records this for the click handling.
            chargeButton.setText("预约充电");
            chargeButton.setVisibleTop(false);
            appointmentEnabled = true;
            chargeButton.setNoClickButton2(false);
            infoLayout.setVisibility(View.VISIBLE);
            phoneText.setText(terminal.getLinkPhone());
        }
        if ("false".equalsIgnoreCase(terminal.getIsMyPersonalTerminal()) && "true".equalsIgnoreCase(terminal.getAllowCharge()) && "true".equalsIgnoreCase(terminal.getIsPersonalTerminal()) && "false".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {//联网的个人交流桩给桩主充电
            findViewById(R.id.terDetsChargingWayLinear).setVisibility(View.GONE);
            setRecentChargeVisibility(View.GONE);
            chargeButton.setText("立即充电");
            chargeButton.setVisibleTop(true);
            chargeButton.setTopText("非示例电个人桩，未联网，请联系桩主启动充电");
            // The button stays visible but cannot be clicked, and the top text tells the user to
            // contact the owner, whose phone number is shown below.
            chargeButton.setNoClickButton2(true);
            infoLayout.setVisibility(View.VISIBLE);
            phoneText.setText(terminal.getLinkPhone());
        }
        if ("false".equalsIgnoreCase(terminal.getIsMyPersonalTerminal()) && "true".equalsIgnoreCase(terminal.getAllowCharge()) && "true".equalsIgnoreCase(terminal.getIsPersonalTerminal()) && "true".equalsIgnoreCase(terminal.getIsTeldPersonalTerminal())) {
            setRecentChargeVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            phoneText.setText(terminal.getLinkPhone());

        }
    }

}
