package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AppointmentDetailsModel;
import com.zenvonex.teld.app.bean.RecentlyChargeModel;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements
        View.OnClickListener {
    private Terminal terminal;
    private TextView stateText, timeText,actionTextView,businessTimeTitle,nameText,capacityText, rightActionText,addressLabelText,chargeAmountText,appointmentTitle;
    private RelativeLayout addressLayout, appointmentReasonLayout;
    private ImageView appointmentIcon,appointmentMoreImage;
    private LinearLayout contentLayout,chargeModeLayout;
    boolean firstLoad = true;
    private ButtonView chargeButton;
    public boolean autoRefresh;
    private AppointmentDetailsModel appointmentDetails;
    int selectedIndex = -1;
    private List<TimingModle> timingList = new ArrayList<TimingModle>();
    private ArrayList<TimingModle> timingList2;
    private ArrayList<TimingModle> extraTimings = new ArrayList<>();
    private int chargeState = 0;
    private int listPageIndex = 0;
    private boolean hasLoaded;
    private int maxPower;
    private int defaultTextColor;
    private boolean delayedRefresh = false;
    private TextView appointmentReasonLabel, appointmentReasonText;
    private boolean dataLoaded = false, appointmentLoaded = false;
    public List<RecentlyChargeModel> recentCharges = null;
    private View anchorView;
    private boolean isHandlerRunning = false;
    public View cancelAnchorView;

    PopupWindow cancelPopup;

    @Override
    public void callAsynWebJsonBack(int requestCode, String respone) {
        super.callAsynWebJsonBack(requestCode, respone);
        switch (requestCode) {
            // Once request 35003 returns, the car section is rebuilt only if a car list is
            // available.
            case 35003:
                if (AppState.myCarList != null) {
                    updateCarSection();
                }
                break;
        }
    }

    public String companyId = null;

    private void refreshAppointmentView() {

        if (appointmentDetails != null) {
            appointmentIcon.setVisibility(View.GONE);
            findViewById(R.id.terminalAppointmentTimeLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.terminalAppointmentTime)).setText(appointmentDetails.getStartTime());
            addressLayout.setVisibility(View.VISIBLE);
            addressLabelText.setText(appointmentDetails.getStateName());
            //根据服务器的code显示对应文字的颜色
            switch (appointmentDetails.getStateCode()) {
                case "11":
                    addressLabelText.setTextColor(getResources().getColor(R.color.skin1));
                    break;
                case "12":
                    addressLabelText.setTextColor(getResources().getColor(R.color.skin1));
                    break;
                case "13":
                    addressLabelText.setTextColor(getResources().getColor(R.color.spcolor2));
                    break;
                case "14":
                    addressLabelText.setTextColor(getResources().getColor(R.color.gray_pile));
                    break;
                case "03":
                    addressLabelText.setTextColor(getResources().getColor(R.color.spcolor2));
                    break;
                case "04":
                    addressLabelText.setTextColor(getResources().getColor(R.color.spcolor2));
                    break;
                case "06":
                    addressLabelText.setTextColor(getResources().getColor(R.color.spcolor2));
                    break;
            }

            // 充电失败或者预约失败、预约取消显示原因
            if ("13".equals(appointmentDetails.getStateCode())){
                appointmentReasonLayout.setVisibility(View.VISIBLE);
                //充电失败原因
                appointmentReasonLabel.setText("充电失败原因");
                appointmentReasonText.setText(appointmentDetails.getOrderDealDesc());
                //不显示取消时间
                findViewById(R.id.terminalAppointmentCancelTimeLayout).setVisibility(View.GONE);
            }else if ("03".equals(appointmentDetails.getStateCode())){
                appointmentReasonLayout.setVisibility(View.VISIBLE);
                //预约失败原因
                appointmentReasonLabel.setText("预约失败原因");
                appointmentReasonText.setText(appointmentDetails.getOrderDealDesc());
                //不显示取消时间
                findViewById(R.id.terminalAppointmentCancelTimeLayout).setVisibility(View.GONE);
            }else if ("04".equals(appointmentDetails.getStateCode())) {
                appointmentReasonLayout.setVisibility(View.VISIBLE);
                //预约取消原因
                appointmentReasonLabel.setText("预约取消原因");
                appointmentReasonText.setText(appointmentDetails.getOrderDealDesc());
                findViewById(R.id.terminalAppointmentCancelTimeLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.terminalAppointmentCancelTimeStatic)).setText("预约取消时间");
                ((TextView) findViewById(R.id.terminalAppointmentCancelTime)).setText(appointmentDetails.getCancelTime());

            } else {
                appointmentReasonLayout.setVisibility(View.GONE);
                //不显示取消时间
                findViewById(R.id.terminalAppointmentCancelTimeLayout).setVisibility(View.GONE);
            }
            // The order matters. The first branch needs both flags, so the two single-flag
            // branches below only see one flag true. The final else-if is the case where neither
            // flag is set, and only then is the plain icon shown.
            if (appointmentDetails.isContinueOrder() && appointmentDetails.isCanCancel()) {
                // Popup modes: 1 means both continue and cancel are allowed, 2 means continue
                // only, and 3 means cancel only. Every mode shares the same fade and drop-down on
                // click.
                initTitlePopupCompact(1);
                appointmentMoreImage.setVisibility(View.VISIBLE);
                appointmentMoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fadeView(cancelAnchorView, 0.0f, 1.0f);
                        cancelPopup.showAsDropDown(appointmentMoreImage);
                    }
                });
            } else if (appointmentDetails.isContinueOrder()) {
                initTitlePopupCompact(2);
                appointmentMoreImage.setVisibility(View.VISIBLE);
                appointmentMoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fadeView(cancelAnchorView, 0.0f, 1.0f);
                        cancelPopup.showAsDropDown(appointmentMoreImage);
                    }
                });
            } else if (appointmentDetails.isCanCancel()) {
                initTitlePopupCompact(3);
                appointmentMoreImage.setVisibility(View.VISIBLE);
                appointmentMoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fadeView(cancelAnchorView, 0.0f, 1.0f);
                        cancelPopup.showAsDropDown(appointmentMoreImage);
                    }
                });
            } else if (!appointmentDetails.isContinueOrder() && !appointmentDetails.isCanCancel()) {
                appointmentMoreImage.setVisibility(View.GONE);
                appointmentIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestAppointmentDetail(String orderId) {
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);
        helper.setModule("api/invoke?SID=BaseApi-App0304_GetCRSDetail");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> wps = new ArrayList<WebParam>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        JSONObject param = new JSONObject();
        param.putAll(params);
        wps.add(new WebParam("param", param.toJSONString()));
        connWebService(helper, wps, 111);
    }

    private void handleAppointmentDetail(String respone) {
        BaseBean baseBean;
        baseBean = TeldAppUtils.parseBaseBean(respone);
        // Only state "1" counts as success. Any other state shows the server's errmsg and leaves
        // appointmentLoaded false, so tryFinishRefresh cannot take its delayed branch.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            String dataString = baseBean.getData();

            try {
                // An empty data string keeps any previous appointmentDetails but still marks the
                // appointment as loaded. The refresh can finish while the appointment view keeps
                // its old content.
                if (TextUtils.isEmpty(dataString)) {
                } else {
                    appointmentDetails = JSONObject.parseObject(dataString, AppointmentDetailsModel.class);
                }
                appointmentLoaded = true;
                tryFinishRefresh();

            } catch (Exception e) {
                teldBaseLayout.hideLoading();
                appointmentLoaded = false;
            }
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
            teldBaseLayout.hideLoading();
            appointmentLoaded = false;
        }
    }

    /**
     * Reports the cancellation back to the caller as RESULT_OK under the key "appointmentResult",
     * after forcing the state to 04. This is the same code that refreshAppointmentView shows as a
     * cancel with its reason and time. It does nothing if the detail was never loaded.
     */
    private void setAppointmentCancelled() {
        if (appointmentDetails != null) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            appointmentDetails.setStateCode("04");
            appointmentDetails.setStateName("预约已取消");
            bundle.putSerializable("appointmentResult", appointmentDetails);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
    }

    private void tryFinishRefresh() {
        // Both branches need dataLoaded. In the first, the extra clause with terminal and
        // isHasLock is already covered by dataLoaded && appointmentLoaded, so only those two flags
        // decide. With delayedRefresh set, nothing repaints until both the terminal data and the
        // appointment detail have arrived.
        if (delayedRefresh && ((dataLoaded && appointmentLoaded) || (dataLoaded && appointmentLoaded && terminal != null && !terminal.isHasLock()))) {
            if (terminal != null) {
                refreshViews();
                // Each flag is cleared once its view has been repainted. A later response then
                // cannot trigger a repaint from half-fresh data.
                dataLoaded = false;
            }
            if (appointmentDetails != null) {
                refreshAppointmentView();
                appointmentLoaded = false;
            }
            // The "refresh succeeded" toast appears only once per manual refresh. isHandlerRunning
            // is reset right after it is shown.
            if (isHandlerRunning){
                TeldUtils.showCustomToast(TerminalDetailsActivity.this, "刷新成功", 0, R.drawable.toast_success);
                isHandlerRunning =false;
            }
            teldBaseLayout.hideLoading();
        } else if (!delayedRefresh && (dataLoaded || (dataLoaded && terminal != null && !terminal.isHasLock()))) {
            if (terminal != null) {
                refreshViews();
                dataLoaded = false;
            }
            if (isHandlerRunning){
                TeldUtils.showCustomToast(TerminalDetailsActivity.this, "刷新成功", 0, R.drawable.toast_success);
                isHandlerRunning =false;
            }
            teldBaseLayout.hideLoading();
        }
    }

    /**
     * 显示终端维修
     */
    private void showRepairStatus() {
        anchorView.setVisibility(View.VISIBLE);
        anchorView.setBackgroundResource(R.drawable.termina_repair);
        resetTabStyles();
        anchorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageDialog("工程师正在紧急抢修设备，请先选择其他终端充电");
            }
        });
        chargeButton.setTopText("终端正在维修中，请选择其他终端充电");
        // Sets the button state for a terminal that cannot be charged, which is the same call used
        // outside business hours.
        setButtonState(true, true);
    }

    /**
     * 显示歇业状态
     */
    private void showRestBusinessStatus() {
        anchorView.setVisibility(View.VISIBLE);
        anchorView.setBackgroundResource(R.drawable.termina_rest_business);
        anchorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageDialog("营业时间：" + terminal.getBusinessHourDesc());
            }
        });
        //营业时间外不允许充电
        if (!terminal.isOutBusinessHourAllowCharge()) {
            chargeButton.setTopText("终端不在营业时间，请选择其他终端充电");
            setButtonState(true, true);
        } else {
            updateStatusView(terminal.getStateCodeV3());
        }
        resetTabStyles();
        businessTimeTitle.setVisibility(View.GONE);
        findViewById(R.id.terDetsBussinesstimeLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.terDetsBussinesstimeSeperateLine).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.terDetsBussinesstime)).setText(terminal.getBusinessHourDesc());
    }

    /**
     * 重置字体颜色和边框颜色等
     */
    private void resetTabStyles() {
        stateText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
        timeText.setBackgroundResource(R.drawable.solid_rund_corners_grey_2dp);
        actionTextView.setTextColor(defaultTextColor);
        actionTextView.setBackgroundResource(R.drawable.hollow_round_corners_gray);
        chargeAmountText.setTextColor(defaultTextColor);
        nameText.setBackgroundResource(R.drawable.solid_rund_corners_grey);
        capacityText.setTextColor(defaultTextColor);
        applyTextTheme(false);
        rightActionText.setTextColor(defaultTextColor);
        rightActionText.setBackgroundResource(R.drawable.hollow_round_corners_gray);
    }

    /**
     * 显示提示信息的弹出框
     *
     * @param msg 显示的信息
     */
    private void showMessageDialog(String msg) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.lockWithConfirmText("知道了");
        dialog.setLocked(true);
        dialog.setDescription(msg);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 跳转登录界面
     */
    private void goToLogin() {
        // selectedIndex is set to 0 before leaving, and the login screen is asked to return to the
        // main activity afterward.
        selectedIndex = 0;
        Bundle bundle = new Bundle();
        bundle.putBoolean("returnmainActivityFlag", true);
        startNextActivity(bundle, LoginActivity.class);
    }

    /**
     * 设置最近充电记录入口的显示状态，并先禁止点击
     **/
    private void setRecentChargeVisibility(int visibility){
        findViewById(R.id.terDetsRecenteChargeLayout).setVisibility(visibility);
        ((LinearLayout) findViewById(R.id.terDetsRecenteChargeLayout))
                .setEnabled(false);
    }
     /**
     * 请求该终端的最近充电记录
     *
     */
    private void requestRecentCharges() {
        // Without a terminal or a pile code, no request is sent, and the count is shown as 0
        // straight away.
        if (terminal != null && !TextUtils.isEmpty(terminal.getPillCode())) {
            WebHelper helper = new WebHelper();
            helper.setServiceIp(UrlConfig.basesgUrl);
            helper.setModule("api/invoke?SID=BaseApi-App0307_ChargeListByPile");
            helper.setMethod(WebHelper.WebMethod.POST);
            helper.setNeedSIDFlag(0);

            List<WebParam> wps = new ArrayList<WebParam>();
            HashMap<String, String> params = new HashMap<String, String>();
            // Only the first page of 50 records is requested here. Further pages are left to the
            // next screen, which receives the total page count.
            params.put("itemNumPerPage", "50");//设置充电桩充电记录默认50条
            params.put("pageNum", "1");
            params.put("TerminalCode", terminal.getPillCode());
            params.put("keyword", "");
            params.put("confirmFilter", "");
            JSONObject param = new JSONObject();
            param.putAll(params);
            wps.add(new WebParam("param", param.toJSONString()));
            connWebService(helper, wps, 105);
        } else {
            findViewById(R.id.terDetsRecenteChargeProgress).setVisibility(View.GONE);
            findViewById(R.id.terDetsRecenteCharge).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.terDetsRecenteCharge)).setText("0");
        }
    }

    private void handleRecentChargeResponse(String respone) {
        findViewById(R.id.terDetsRecenteChargeProgress).setVisibility(View.GONE);
        findViewById(R.id.terDetsRecenteCharge).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.terDetsRecenteCharge)).setText("0");
        BaseBean baseBean = TeldAppUtils.parseBaseBean(respone);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            String str = baseBean.getData();
            try {
                if (!TextUtils.isEmpty(str)) {
                    JSONObject ch = JSONObject.parseObject(baseBean.getData().toString());
                    // The itemCount is shown as the record count. The page count is stored in
                    // maxPower and passed on as "totaPage" when the recent-charge list is opened.
                    int itemCount = ch.getIntValue("itemCount");
                    maxPower = ch.getInteger("pageCount");
                    ((TextView) findViewById(R.id.terDetsRecenteCharge)).setText(itemCount + "");
                    // This line throws if "rows" is absent. The catch below then leaves
                    // recentCharges unchanged, while the count already set stays on screen.
                    String chargerecodeStr = ch.getString("rows").toString();
                    if (!TextUtils.isEmpty(chargerecodeStr)) {
                        recentCharges = JSONArray.parseArray(chargerecodeStr, RecentlyChargeModel.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ((LinearLayout) findViewById(R.id.terDetsRecenteChargeLayout))
                        .setEnabled(true);
                ((LinearLayout) findViewById(R.id.terDetsRecenteChargeLayout))
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("recentlyChargeModels", (Serializable) recentCharges);
                                bundle.putString("terminalCode", terminal.getPillCode());
                                bundle.putString("terminalId", terminal.getPillID());
                                bundle.putInt("totaPage", maxPower);
                                startNextActivity(bundle, RecentlyChargeTerminalActivity.class);
                            }
                        });
            }
        }
    }


    /**
     * 按排序时间比较，排序时间为空的排在前面
     */
    public class SortingTimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            TimingModle timing1 = (TimingModle) o1;
            TimingModle timing2 = (TimingModle) o2;

            return TextUtils.isEmpty(timing1.getSortingTime()) ? -1 : timing1.getSortingTime().compareTo(timing2.getSortingTime());
        }
    }

    /**
     * 定位刷新结果处理
     */
    public static class LocationRefreshHandler extends Handler{

        private WeakReference<TerminalDetailsActivity> activityRef;

        public LocationRefreshHandler(TerminalDetailsActivity activity){
            activityRef = new WeakReference<TerminalDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TerminalDetailsActivity activity = activityRef.get();
            if(activity == null){
                return;
            }

            activity.teldBaseLayout.hideRefreshLoading();
            // msg.obj must be a Boolean. A null or another type fails on the unboxing cast. what 0
            // means failure and 1 means success, and any other value only hides the refresh
            // spinner.
            boolean isShowToast = (boolean) msg.obj;
            switch (msg.what){
                case 0:
                    if(isShowToast) {
                        TeldUtils.showCustomToast(activity, "刷新定位失败", 0, R.drawable.toast_fail);
                    }
                    break;
                case 1:
                    if(isShowToast) {
                        TeldUtils.showCustomToast(activity, "刷新定位成功", 0, R.drawable.toast_success);
                    }
                    break;
            }
        }
    };
}
