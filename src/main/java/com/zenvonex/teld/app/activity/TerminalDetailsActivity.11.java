package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.LockInfoListAdapter;
import com.zenvonex.teld.app.bean.AppointmentDetailsModel;
import com.zenvonex.teld.app.bean.LockCarInfo;
import com.zenvonex.teld.app.bean.TerminalAppointmentChargeModel;
import com.zenvonex.teld.app.bean.ThirdAppModel;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.CancelReasonPopup;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.MyCarCircPerView;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 跳转终端点详细信息
 */
@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements View.OnClickListener {

    private TextView stateText;
    private TextView statusText;
    private LinearLayout chargingAccountLayout;
    private TextView accountTypeText;
    private TextView priceText;
    private boolean hasLoaded;
    private String defaultCarType;
    private PopupWindow popupWindow;
    private TextView hintText;
    private ImageView carIcon; //地锁信息
    private TextView carPlateText;
    private TextView carStatusText;
    private TextView carTypeText;
    private LinearLayout carPriceLayout; //计费layout
    private Button lockButton; //车锁控制按钮
    private TerminalAppointmentChargeModel appointmentCharge;
    private CancelReasonPopup cancelReasonDialog;
    private LockInfoListAdapter infoAdapter;
    private MyCarCircPerView carCircleView;
    private LinearLayout bottomLayout;
    private List<ThirdAppModel> thirdAppList;
    private AppointmentDetailsModel appointmentDetails;
    private PopupWindow bottomPopup;
    public boolean autoRefresh;
    public LockCarInfo lockCarInfo;
    PopupWindow firstPopup; //标题popup
    PopupWindow cancelPopup;
    public View cancelAnchorView;
    private ImageView shareIcon;
    private TextView capacityText;
    private RelativeLayout headerLayout;
    public String companyId = null;
    boolean isFirstLoad = true;
    int selectedIndex = -1;
    private List<String> labelList = new ArrayList<>(2);

    public class TimingComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            TimingModle modle = (TimingModle) o;
            TimingModle modle1 = (TimingModle) o1;
            return TextUtils.isEmpty(modle.getSortingTime()) ? -1
                    : modle.getSortingTime().compareTo(modle1.getSortingTime());
        }
    }

    public static class LocationRefreshHandler extends Handler {
        private WeakReference<TerminalDetailsActivity> activityWeakReference;

        public LocationRefreshHandler(TerminalDetailsActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TerminalDetailsActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.teldBaseLayout.stopRefresh();
                boolean showLoadingFlag = (Boolean) msg.obj;
                switch (msg.what) {
                    case 0:// 定位失败
                        if (showLoadingFlag) {
                            TeldUtils.showCustomToast(activity, "刷新定位失败", 0, R.drawable.toast_fail);
                        }
                        break;
                    case 1:// 定位成功
                        if (showLoadingFlag) {
                            TeldUtils.showCustomToast(activity, "刷新定位成功", 0, R.drawable.toast_success);
                        }
                        break;
                }
            }
        }
    }
    
    /**
     * Syncs the parking-lock header with lockCarInfo. With no lock info the header and separator
     * are hidden and the capacity text is shown instead; otherwise the reverse.
     */
    private void updateLockView() {
        if (lockCarInfo == null) {
            headerLayout.setVisibility(View.GONE);
            findViewById(R.id.lock_seperate_line).setVisibility(View.GONE);
            capacityText.setVisibility(View.VISIBLE);
            return;
        } else {
            capacityText.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.lock_seperate_line).setVisibility(View.VISIBLE);
            // While a raise or lower is in flight the button shows a transient label; returning
            // here keeps a periodic refresh from overwriting it before applyLockInfo confirms the
            // new state.
            String currentLockStr = lockButton.getText().toString();
            if ("降下中...".equalsIgnoreCase(currentLockStr) || "升起中...".equalsIgnoreCase(currentLockStr)) {
                return;
            }
            // Lock code "0" offers lowering and code "1" offers raising, but only when the park
            // state is also "0"; any other combination hides the button.
            if (TextUtils.equals(lockCarInfo.getLockStateCode(), "0")) {
                lockButton.setVisibility(View.VISIBLE);
                lockButton.setText("降下地锁");
            } else if (TextUtils.equals(lockCarInfo.getLockStateCode(), "1")
                    && TextUtils.equals(lockCarInfo.getParkStateCode(), "0")) {
                lockButton.setVisibility(View.VISIBLE);
                lockButton.setText("升起地锁");
            } else {
                lockButton.setVisibility(View.GONE);
            }
            // A null lock state code throws here, because a String switch calls hashCode on its
            // value. The TextUtils.equals checks above tolerate null, but this switch does not.
            switch (lockCarInfo.getLockStateCode()) {
                case "0":
                    carIcon.setImageResource(R.drawable.lock_up);
                    break;
                case "1":
                    carIcon.setImageResource(R.drawable.lock_down);
                    break;
                case "2":
                case "3":
                    carIcon.setImageResource(R.drawable.lock_disable);
                    break;
                default:
                    carIcon.setImageResource(R.drawable.lock_disable);
                    break;
            }
            // labelList must already hold two entries, since set() on an empty list throws
            // IndexOutOfBoundsException. The initial capacity of 2 does not add elements.
            labelList.set(0, lockCarInfo.getLockStateName());
            labelList.set(1, lockCarInfo.getParkStateName());
            infoAdapter.notifyDataSetChanged();//也修改了listItem的文字信息
            carTypeText.setText(lockCarInfo.getFreeTime());
            // An unparsable or missing price falls back to 0 and is shown as free. For example,
            // "5.00" parses to 5.0 and is displayed through trimZeros with the unit 元/次.
            float v = 0.0F;
            try {
                v = Float.parseFloat(lockCarInfo.getPrice());
            } catch (Exception e) {
            }
            if (v != 0.0F) {
                carPriceLayout.setVisibility(View.GONE);
                carPlateText.setVisibility(View.VISIBLE);
                carPlateText.setText(TeldAppUtils.trimZeros(lockCarInfo.getPrice()));
                carPriceLayout.setVisibility(View.VISIBLE);
                carStatusText.setText("元/次");
            } else {
                carPlateText.setVisibility(View.GONE);
                carStatusText.setText("免费");
                carPriceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理地锁信息返回的response
     */
    private void handleLockInfoResponse(String response) {
        // A state of "1" with data applies the lock info. An empty payload or a non-"1" state
        // polls again after 2000 ms through lockRetryHandler message 0.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            if (TextUtils.isEmpty(baseBean.getData())) {
                lockRetryHandler.sendEmptyMessageDelayed(0, 2000);
            }
            else{
                applyLockInfo(JSONObject.parseObject(baseBean.getData().toString(), LockCarInfo.class));
            }
        } else {
            lockRetryHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * 处理地锁操作返回的response
     */
    private void handleLockOperationResponse(String response, int what) {
        // On success, message -1 goes to lockRetryHandler before the button is locked into its
        // in-flight label. hasLoaded records the direction: true means raising (what 12) and false
        // means lowering (what 13). applyLockInfo uses it to decide when the expected state has
        // arrived.
        if (TeldAppUtils.isEqual(TeldAppUtils.parseBaseBean(response).getState(), "1")) {
            lockRetryHandler.sendEmptyMessage(-1);
            switch (what) {
                case 12:
                    TeldUtils.showCustomToast(this, "操作成功,地锁正在升起", 0, R.drawable.toast_success);
                    lockButton.setText("升起中...");
                    lockButton.setEnabled(false);
                    hasLoaded = true;
                    break;
                case 13:
                    TeldUtils.showCustomToast(this, "操作成功,地锁正在降下", 0, R.drawable.toast_success);
                    lockButton.setText("降下中...");
                    lockButton.setEnabled(false);
                    hasLoaded = false;
                    break;
            }
        } else {
            // The response is parsed again as raw JSON so that errcode, data and errmsg can be
            // read. A missing state counts as failure, the same as "0".
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.getString("state") == null || jsonObject.getString("state").equals("0")) //失败
            {
                // Errcode "53" carries a JSON array of order ids in data, which is passed to the
                // unpaid dialog. An empty data field shows nothing at all.
                if (TextUtils.equals(jsonObject.getString("errcode"), "53")){
                    String errData = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(errData)) {
                        List<String> orderIdArray = JSONObject.parseArray(errData, String.class);
                        showUnpaidLockDialog(orderIdArray);
                    }
                } else if (TextUtils.equals(jsonObject.getString("errcode"), "35")) {
                    showRunningLockerOrderDialog();
                } else {
                    // With no server message, a generic toast is chosen by the operation code. Any
                    // what other than 12 or 13 shows no toast.
                    if (TextUtils.isEmpty(jsonObject.getString("errmsg"))) {
                        switch (what) {
                            case 12:
                                TeldUtils.showCustomToast(this, "地锁升起失败", 0, R.drawable.toast_fail);
                                break;
                            case 13:
                                TeldUtils.showCustomToast(this, "地锁降下失败", 0, R.drawable.toast_fail);
                                break;
                        }
                    } else {
                        TeldUtils.showCustomToast(this, jsonObject.getString("errmsg"), 0, R.drawable.toast_fail);
                    }
                }
            }
        }
        // The loading indicator stops on every path, whether the call succeeded or failed.
        teldBaseLayout.stopLoading();
    }

    /**
     * 解析地锁信息,更新界面
     */
    private void applyLockInfo(LockCarInfo lockCarInfo) {
        if (lockCarInfo != null) {
            // As in updateLockView, a null lock state code throws at the switch below.
            defaultCarType = lockCarInfo.getLockStateCode();
            switch (lockCarInfo.getLockStateCode()) {
                case "0":
                    carIcon.setImageResource(R.drawable.lock_up);
                    break;
                case "1":
                    carIcon.setImageResource(R.drawable.lock_down);
                    break;
                case "2":
                case "3":
                    carIcon.setImageResource(R.drawable.lock_disable);
                    break;
                default:
                    carIcon.setImageResource(R.drawable.lock_disable);
                    break;
            }
            // Raising is complete only when hasLoaded is true and the code is "0". Lowering is
            // complete when hasLoaded is false and the code is "1".
            if (hasLoaded && TextUtils.equals(lockCarInfo.getLockStateCode(), "0")) {
                lockButton.setVisibility(View.VISIBLE);
                lockButton.setText("降下地锁");
                lockButton.setEnabled(true);
                this.lockCarInfo = lockCarInfo;
                TeldUtils.showCustomToast(this, "地锁升起成功", 0, R.drawable.toast_success);
            } else if (!hasLoaded && TextUtils.equals(lockCarInfo.getLockStateCode(), "1")) {
                if (TextUtils.equals(lockCarInfo.getParkStateCode(), "0")) {
                    lockButton.setVisibility(View.VISIBLE);
                    lockButton.setText("升起地锁");
                    lockButton.setEnabled(true);
                    TeldUtils.showCustomToast(this, "地锁降下成功", 0, R.drawable.toast_success);
                    this.lockCarInfo = lockCarInfo;
                } else if (TextUtils.equals(lockCarInfo.getParkStateCode(), "1")) {
                    lockButton.setVisibility(View.GONE);
                    lockButton.setText("升起地锁");
                    lockButton.setEnabled(true);
                    TeldUtils.showCustomToast(this, "地锁降下成功", 0, R.drawable.toast_success);
                    this.lockCarInfo = lockCarInfo;
                }
            } else {
                // 状态尚未变化，稍后再次查询
                lockButton.setEnabled(false);
                lockRetryHandler.sendEmptyMessageDelayed(0, 2000);
            }
            // The labels are refreshed even while polling continues, so the list shows
            // intermediate states.
            labelList.set(0, lockCarInfo.getLockStateName());
            labelList.set(1, lockCarInfo.getParkStateName());
            infoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the full-screen result popup and captures its child views. Skin 1 gets the skin1 ring
     * background; every other skin value uses skin2.
     */
    private void initLoadingPopup() {
        View loadingView = LayoutInflater.from(this).inflate(R.layout.popw_charge_result_loading, null);
        popupWindow = new PopupWindow(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        carCircleView = (MyCarCircPerView) loadingView.findViewById(R.id.resultRoundView);
        carCircleView.setMiddleColor(getResources().getColor(R.color.white));
        bottomLayout = (LinearLayout) loadingView.findViewById(R.id.zhimaLayout);
        carCircleView.setOutSideRoundColor(getResources().getColor(R.color.result_blackcolor));
        if(AppState.skinType==1){   //皮肤一
            carCircleView.setOutSideRoundBlackgroundColor( getResources().getColor(R.color.skin1));
        }else{
            carCircleView.setOutSideRoundBlackgroundColor(getResources().getColor(R.color.skin2));
        }
        carCircleView.setOutSideRadius(12);
        hintText = (TextView) loadingView.findViewById(R.id.resultTime);
    }

    /**
     * 检测是否安装第三方APP
     */
    private void openThirdApp(String packageName, String downLoadUrl) {
        // An installed package is launched directly. Otherwise a null download URL shows an error
        // toast instead of starting a VIEW intent.
        if (isPackageInstalled(this, packageName)) {
            PackageManager packageManager = getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and startActivity then receives null.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } else {
            // 未安装时打开下载地址
            if (downLoadUrl == null) {
                TeldUtils.showToast(this, "服务器异常", 0);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downLoadUrl));
                startActivity(intent);
            }
        }
    }

    // 检测是否安装了某个App
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            // NameNotFoundException is the only signal used to mean not installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Always uses the first entry of thirdAppList, so the list must be non-null and non-empty
     * before this is called. The orderId argument becomes the confirm button's text.
     */
    private void showThirdAppDialog(String orderId) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setButtonTexts(orderId, "取消");
        confirmDialog.setDescription("此终端需要使用\"" + thirdAppList.get(0).getThridAppName() + "\"启动充电 ");
        confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                openThirdApp(thirdAppList.get(0).getAndroidPackage(), thirdAppList.get(0).getAndroidDownload());
                confirmDialog.dismiss();
            }
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Empty order ids are ignored. A logged-out user gets the login prompt instead of the request.
     * Request code 21 identifies this renewal in the shared web callback.
     */
    public void renewOrder(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            if (AppState.userInfo == null) {
                showLoginDialog();
                return;
            }
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            WebHelper helper = new WebHelper();
            helper.setServiceIp(UrlConfig.basesgUrl);
            helper.setModule("api/invoke?SID=BaseApi-App0304_RenewCRS");
            helper.setMethod(WebHelper.WebMethod.POST);
            helper.setNeedSIDFlag(1);
            List<WebParam> params = new ArrayList<>();
            JSONObject param = new JSONObject();
            param.put("orderID", orderId);
            params.add(new WebParam("param", param.toJSONString()));
            WebListAsset asset = new WebListAsset(TerminalDetailsActivity.this, params, helper, 21);
            connWebService(asset);
        }
    }

    /**
     * On success the terminal details are reloaded so the extended appointment is shown. On
     * failure the server's errmsg is shown as the toast.
     */
    public void handleExtendAppointmentResult(String response) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            TeldUtils.showCustomToast(this, "延长预约成功", 0, R.drawable.toast_success);
            loadTerminalDetails();
        } else {
            TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
        }
        teldBaseLayout.stopLoading();
    }

    /**
     * isOpen selects the full menu, which includes item2 (renew), or the reduced layout without
     * it. That is why the item2 listener is attached only when isOpen is true.
     */
    private void initTitlePopup(boolean isOpen) {
        View contentView;
        if (isOpen) {
            contentView = LayoutInflater.from(TerminalDetailsActivity.this).inflate(R.layout.layout_terminaldetail_titlepop, null);
        } else {
            contentView = LayoutInflater.from(TerminalDetailsActivity.this).inflate(R.layout.layout_terminaldetail_titlepop_less, null);
        }
        // 标题点击弹框
        firstPopup = new PopupWindow(TeldUtils.dp2px(140.0F), LayoutParams.WRAP_CONTENT);
        contentView.findViewById(R.id.pop_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPopup.dismiss();
                // The anchor view fades in while the bottom popup is shown, and the popup's
                // dismiss listener fades it back out.
                fadeView(cancelAnchorView, 0.0f, 1.0f);
                bottomPopup.showAtLocation(findViewById(R.id.terDetsStartCharge), Gravity.BOTTOM, 0, 0);
            }
        });
        if (isOpen) {
            contentView.findViewById(R.id.pop_item2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firstPopup.dismiss();
                    if (AppState.userInfo == null) {
                        showLoginDialog();
                        return;
                    }
                    if (appointmentCharge != null) {
                        // An unparsable continue-minute value falls back to 0 minutes instead of
                        // aborting the renewal dialog.
                        int minuteInt = 0;
                        try {
                            minuteInt = Integer.parseInt(appointmentCharge.getContinueOrderMinute());
                        } catch (Exception e) {
                        }
                        TeldAppUtils.showRenewDialog(TerminalDetailsActivity.this, appointmentCharge.getOrderID(),
                                appointmentCharge.getOrderChargeStartTime(), minuteInt, appointmentCharge.getContinueOrderPrice());
                    }
                }
            });
        }
        contentView.findViewById(R.id.pop_item3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPopup.dismiss();
                if (AppState.userInfo == null) {
                    showLoginDialog();
                    return;
                } else {
                    // loadCancelReasons runs before the dialog is shown. Exceptions from show or
                    // resetSelection are swallowed so that a failed dialog does not crash the
                    // activity.
                    loadCancelReasons();
                    if (cancelReasonDialog != null) {
                        try {
                            cancelReasonDialog.show();
                            cancelReasonDialog.resetSelection();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        firstPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeView(cancelAnchorView, 1.0f, 0.0f);
            }
        });
        // A focusable popup with a non-null background drawable can be dismissed by touching
        // outside it or pressing back.
        firstPopup.setOutsideTouchable(true);
        firstPopup.setFocusable(true);
        firstPopup.setContentView(contentView);
        firstPopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Same menu as initTitlePopup, but driven by orderStatus and appointmentDetails. Status 1 gets
     * the full menu with renew. Statuses 1 and 3 get cancel on item3; any other status turns item3
     * into an extend-appointment entry.
     */
    private void initTitlePopupCompact(int orderStatus) {
        View contentView;
        if (orderStatus == 1) {
            contentView = LayoutInflater.from(TerminalDetailsActivity.this).inflate(R.layout.layout_terminaldetail_titlepop, null);
        } else {
            contentView = LayoutInflater.from(TerminalDetailsActivity.this).inflate(R.layout.layout_terminaldetail_titlepop_less, null);
        }
        // 标题点击弹框
        cancelPopup = new PopupWindow(TeldUtils.dp2px(140.0F), LayoutParams.WRAP_CONTENT);
        contentView.findViewById(R.id.pop_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopup.dismiss();
                fadeView(cancelAnchorView, 0.0f, 1.0f);
                bottomPopup.showAtLocation(findViewById(R.id.terDetsStartCharge), Gravity.BOTTOM, 0, 0);
            }
        });
        if (orderStatus == 1) {
            contentView.findViewById(R.id.pop_item2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelPopup.dismiss();
                    if (AppState.userInfo == null) {
                        showLoginDialog();
                        return;
                    }
                    if (appointmentDetails != null) {
                        int minuteInt = 0;
                        try {
                            minuteInt = Integer.parseInt(appointmentDetails.getContinueOrderMinute());
                        } catch (Exception e) {
                        }
                        TeldAppUtils.showRenewDialog(TerminalDetailsActivity.this, appointmentDetails.getOrderId(),
                                appointmentDetails.getStartTime(), minuteInt, appointmentDetails.getContinueOrderPrice());
                    }
                }
            });
        }
        // Unlike initTitlePopup, cancel here also requires appointmentDetails to be loaded.
        if (orderStatus==1 || orderStatus ==3) {
            contentView.findViewById(R.id.pop_item3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPopup.dismiss();
                    if (AppState.userInfo == null) {
                        showLoginDialog();
                    } else {
                        if (appointmentDetails != null) {
                            loadCancelReasons();
                            if (cancelReasonDialog != null) {
                                try {
                                    cancelReasonDialog.show();
                                    cancelReasonDialog.resetSelection();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            });
        } else {
            ((TextView) contentView.findViewById(R.id.pop_item3_text)).setText("延长预约");
            ((ImageView) contentView.findViewById(R.id.pop_item3_image)).setBackgroundResource(R.drawable.terminal_continue_appointment);
            contentView.findViewById(R.id.pop_item3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPopup.dismiss();
                    if (AppState.userInfo == null) {
                        showLoginDialog();
                        return;
                    }
                    if (appointmentDetails != null) {
                        int minuteInt = 0;
                        try {
                            minuteInt = Integer.parseInt(appointmentDetails.getContinueOrderMinute());
                        } catch (Exception e) {
                        }
                        TeldAppUtils.showRenewDialog(TerminalDetailsActivity.this, appointmentDetails.getOrderId(),
                                appointmentDetails.getStartTime(), minuteInt, appointmentDetails.getContinueOrderPrice());
                    }
                }
            });
        }
        cancelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeView(cancelAnchorView, 1.0f, 0.0f);
            }
        });
        cancelPopup.setOutsideTouchable(true);
        cancelPopup.setFocusable(true);
        cancelPopup.setContentView(contentView);
        cancelPopup.setBackgroundDrawable(new ColorDrawable());
    }
}
