package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.CompanyAccount;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.callback.LocationMapListener;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.LocationSettingsHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.CarPlateDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 设备详情
 */
@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements View.OnClickListener {


    int selectedIndex = -1;
    boolean firstLoad = true;
    private ImageView shareIcon;
    private RelativeLayout headerLayout;
    private Terminal terminal;

    private CarPlateDialog carPlateDialog;
    private TextView appointmentTitle;
    private ButtonView chargeButton;
    private TextView accountTypeText;      //用户类型
    private AccountInfo accountInfo;
    private AccountPersonal personalAccount;
    private TextView creditMoneyText;        //信用额度
    private RelativeLayout balanceLayout;
    private TextView balanceLabelText;
    private LinearLayout creditLayout;
    private TextView balanceText;
    private LinearLayout chargingAccountLayout;
    private PopupWindow popupWindow;

    private List<TimingModle> timingList = new ArrayList<>();
    private ArrayList<TimingModle> timingList2;
    private ArrayList<TimingModle> extraTimings = new ArrayList<>();
    private TextView businessTimeTitle;
    private int chargeMode;
    private int chargeState = 0;
    private int accountType2;        //用户类型    1:个人账户；2：车企账户；3、芝麻信用
    public  boolean       autoRefresh;
    private AMapLocation  currentLocation;
    private String        carNumber;
    private String accountId;
    private boolean isLocationGranted = false;

    private LocationRefreshHandler locationHandler = new LocationRefreshHandler(this);
    public  String                companyId = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * Holds the activity only weakly, so a location result that arrives after the activity is gone
     * is dropped instead of keeping it alive.
     */
    public static class LocationRefreshHandler extends Handler {
        private WeakReference<TerminalDetailsActivity> activityRef;

        public LocationRefreshHandler(TerminalDetailsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TerminalDetailsActivity activity = activityRef.get();
            if (activity != null) {
                activity.teldBaseLayout.hideLoading();
                // msg.obj must be a Boolean; locateAndRefresh always sends one, and any other
                // sender must do the same or the cast fails.
                boolean showToast = (Boolean) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (showToast) {
                            TeldUtils.showCustomToast(activity, "刷新定位失败", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                        }
                        break;
                    case 1:
                        if (showToast) {
                            TeldUtils.showCustomToast(activity, "刷新定位成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        // Request 818 appends one charge-time slot; chargeState is bumped first so every slot
        // added here gets a fresh id, counting up from 1 over the life of the activity.
        if (requestCode == 818) {
            chargeState++;
            TimingModle timing = new TimingModle();
            String startTime = data.getExtras().getString("startTime");
            String endTime = data.getExtras().getString("endTime");
            timing.setStartFlag(data.getExtras().getInt("startFlag"));
            timing.setEndFlag(data.getExtras().getInt("endFlag"));
            timing.setStartTime(startTime);
            timing.setEndTime(endTime);
            // Sort key is the start flag followed by the start time as text, e.g. flag 0 and
            // "08:30" give "008:30"; SortingTimeComparator orders slots by comparing these
            // strings.
            timing.setSortingTime(timing.getStartFlag() + timing.getStartTime());
            timing.setId(chargeState);
            timingList.add(timing);
            refreshView();
        } else if (requestCode == 898) {
            // Request 898 replaces the whole extra slot list with the one returned by the picker
            // rather than merging; a missing extra makes the list null.
            extraTimings = (ArrayList<TimingModle>) data.getExtras().getSerializable("pickTimeList");
            refreshView();
        } else if (requestCode == 868) {
            Bundle bundle = data.getExtras();
            // The charging-account layout is refreshed before the bundle is read, so it runs even
            // when the result carries no extras.
            updateChargingLayout();
            if(bundle != null) {
                accountInfo = (AccountInfo)bundle.getSerializable("companyList");
                // Account type 1 is the personal account: its balance and credit come from
                // personalAccount, and autoRefresh is turned on only for this type.
                if (bundle.getInt("type") == 1) {
                    autoRefresh = true;
                    accountType2 = 1;
                    companyId = "";
                    accountTypeText.setText("个人账户");
                    if(AppState.userInfo != null){
                        balanceLayout.setVisibility(View.VISIBLE);
                        balanceLabelText.setText("账  户  余  额");
                        // A null balance shows "--" and skips the credit row entirely, leaving
                        // creditLayout in whatever state it had before.
                        if(personalAccount.getBalance() == null) {
                            balanceText.setText("--");
                        } else {
                            balanceText.setText(personalAccount.getBalance() + "元");
                            // The credit row is shown only when creditUsable is exactly "1"; an
                            // empty available amount still shows the row, with "--".
                            if (TextUtils.equals(personalAccount.getCreditUsable(), "1")){
                                creditLayout.setVisibility(View.VISIBLE);
                                if (TextUtils.isEmpty(personalAccount.getCreditAvailableMoney())) {
                                    creditMoneyText.setText("--");
                                } else {
                                    creditMoneyText.setText(personalAccount.getCreditAvailableMoney() + "元");
                                }
                            } else {
                                creditLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (bundle.getInt("type") == 2) {
                    autoRefresh = false;
                    accountType2 = 2;
                    companyId = bundle.getString("companyId");
                    CompanyAccount ca = findCompanyAccount(companyId);
                    if (ca != null) {
                        // Account type "1" shows just the company name; otherwise the enterprise
                        // name comes first, with the company name in brackets when it is not
                        // empty.
                        if (TextUtils.equals(ca.getAccountType(), "1")){
                            accountTypeText.setText(ca.getCompanyName());
                        }else if (TextUtils.isEmpty(ca.getCompanyName())) {
                            accountTypeText.setText(ca.getEnterpriseName() + ca.getCompanyName());
                        } else {
                            accountTypeText.setText(ca.getEnterpriseName() + "(" + ca.getCompanyName() + ")");
                        }
                    } else {
                        accountTypeText.setText(bundle.getString("name"));
                    }
                    if(AppState.userInfo != null){
                        balanceLayout.setVisibility(View.INVISIBLE);
                        balanceLabelText.setText("账  户  余  额");
                        // Credit is shown only when the account both has credit ("1") and is of
                        // account type "2"; any other combination hides the row.
                        if(ca != null && !TextUtils.isEmpty(ca.getBalance())) {
                            balanceText.setText(ca.getBalance() + "元");
                            if (TextUtils.equals(ca.getHasCredit(), "1") && TextUtils.equals(ca.getAccountType(), "2")){
                                creditLayout.setVisibility(View.VISIBLE);
                                if (TextUtils.isEmpty(ca.getCreditAvailableMoney())) {
                                    creditMoneyText.setText("--");
                                } else {
                                    creditMoneyText.setText(ca.getCreditAvailableMoney() + "元");
                                }
                            } else {
                                creditLayout.setVisibility(View.GONE);
                            }
                        } else {
                            balanceText.setText("--");
                        }
                    }
                } else if(bundle.getInt("type") == 3) {
                    autoRefresh = false;
                    accountType2 = 3;
                    companyId = "";
                    creditLayout.setVisibility(View.GONE);
                    accountTypeText.setText("芝麻信用·免充值");
                    balanceLabelText.setText("信用免充值额度");
                    if(accountInfo != null && accountInfo.getZhimaCredit() != null) {
                        balanceLayout.setVisibility(View.INVISIBLE);
                        if(!TextUtils.isEmpty(accountInfo.getZhimaCredit().getCreditMoney())) {
                            balanceText.setText(accountInfo.getZhimaCredit().getCreditMoney() + "元");
                        } else {
                            // When the quota is empty, a fixed default of 100.00 yuan is shown.
                            balanceText.setText("100.00元");
                        }
                    }
                }
                // Runs for every account type, including values other than 1–3, as long as the
                // result carries a bundle.
                refreshZhimaTips();
            }
        } else if (requestCode == 888) {
            // chargingWay 0 means immediate charging, 1 timed charging and 2 economy charging; any
            // other value leaves the screen unchanged.
            chargeMode = data.getExtras().getInt("chargingWay");
            if (chargeMode == 0 || chargeMode == 2) {
                if (chargeMode == 2) {
                    appointmentTitle.setText("经济充电");
                    chargeButton.setText("启动经济充电");
                } else {
                    chargeButton.setText("立即充电");
                    appointmentTitle.setText("立即充电");
                }
                // The timing panel is hidden for immediate and economy charging; only timed mode
                // (1) shows it.
                findViewById(R.id.terDetsTimingLayout).setVisibility(View.GONE);
                if (terminal != null) {
                    // Maintenance is checked before business hours, and both before the terminal
                    // state, so a terminal under repair always shows the repair status whatever
                    // its state code.
                    if (terminal.isInMaintenance()) {
                        showRepairStatus();
                    } else if (!terminal.isInBusinessHour()) {
                        showRestBusinessStatus();
                    } else {
                        switch (terminal.getStateCodeV3()) {
                            case "01":
                                chargeButton.setTopText("请插枪后刷新页面");
                                setButtonState(true, true);
                                break;
                            case "02":
                                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                                setButtonState(true, true);
                                break;
                            case "03":
                                chargeButton.setTopText("终端离网，请选择其他终端充电");
                                setButtonState(true, true);
                                break;
                            // Unlike the other busy states, "04" only sets the hint text here and
                            // leaves the button's visibility and enabled state as they were.
                            case "04":
                                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                                break;
                            case "05":
                                // In state "05", a rented terminal with a rent limit can start
                                // only when the rent allows charging; otherwise the rent hint is
                                // shown and the button disabled.
                                if (terminal.isRented() && terminal.isRentLimit()) {
                                    if (terminal.isRentCanCharge()) {
                                        setButtonState(false, false);
                                    } else {
                                        setButtonState(true, true);
                                        chargeButton.setTopText(terminal.getRentHint());
                                    }
                                } else {
                                    setButtonState(false, false);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (chargeMode == 1) {
                appointmentTitle.setText("定时充电");
                chargeButton.setText("启动定时充电");
                findViewById(R.id.terDetsTimingLayout).setVisibility(View.VISIBLE);
                PrefStore prefStore = new PrefStore(this);
                // Saved times under the key "times" are copied to "TerminalDetailsActivity_Times"
                // and then removed, so this copy happens only once. The fallback reads
                // "TerminalDetailsActivity_times" with a lower-case t, which is a different key
                // from the one written here.
                String times= prefStore.getString("times", "");
                if(!TextUtils.isEmpty(times)){
                    prefStore.putString("TerminalDetailsActivity_Times",times).remove("times").commit();
                }else{
                    times = prefStore.getString("TerminalDetailsActivity_times", "");
                }
                if (times != null && !"".equals(times)) {
                    try {
                        // A parse failure is ignored and leaves timingList at its earlier value; a
                        // successful parse replaces the list, including slots added through
                        // request 818.
                        timingList=JSONObject.parseArray(times,TimingModle.class);
                        if(timingList!=null){
                            refreshTimingStates(timingList);
                        }
                    } catch (Exception e) {
                    }
                    refreshView();
                }
                if (terminal != null) {
                    if (terminal.isInMaintenance()) {
                        showRepairStatus();
                    } else if (!terminal.isInBusinessHour()) {
                        showRestBusinessStatus();
                    } else {
                        switch (terminal.getStateCodeV3()) {
                            case "01":
                                chargeButton.setTopText("请插枪后刷新页面并设置充电时间");
                                setButtonState(true, true);
                                break;
                            case "02":
                                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                                setButtonState(true, true);
                                break;
                            case "03":
                                chargeButton.setTopText("终端离网，请选择其他终端充电");
                                setButtonState(true, true);
                                break;
                            case "04":
                                chargeButton.setTopText("终端使用中，请选择其他终端充电");
                                setButtonState(true, true);
                                break;
                            case "05":
                                if (terminal.isRented() && terminal.isRentLimit()) {
                                    if (terminal.isRentCanCharge()) {
                                        setButtonState(false, false);
                                    } else {
                                        setButtonState(true, true);
                                        chargeButton.setTopText(terminal.getRentHint());
                                    }
                                } else {
                                    // With timing slots already in place, the button is enabled
                                    // and the method returns at once; this is the last step of the
                                    // branch.
                                    if (timingList2 != null && timingList2.size() > 0) {
                                        setButtonState(false, false);
                                        return;
                                    }
                                    chargeButton.setTopText("请设置充电时间");
                                    setButtonState(true, true);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else if (requestCode == 1) {
            // Request 1 returns the picked car; it is applied only while the plate dialog is still
            // showing.
            if (data != null) {
                Bundle bundle = data.getExtras();
                String carName = bundle.getString("carName");
                String carId = bundle.getString("carID");
                String carImage = bundle.getString("carImage");
                boolean isOtherCar = bundle.getBoolean("isOtherCar");
                if (carPlateDialog != null && carPlateDialog.isShowing()) {
                    carPlateDialog.setCarId(carId);
                    carPlateDialog.setOtherCar(isOtherCar);
                    carPlateDialog.setCarImage(carImage);
                    carPlateDialog.setCarName(carName);
                    loadCarInfo(carId);
                    MyCarListModel car = findMyCarByType(carId);
                    // A licence needs at least 3 characters to be split; shorter, empty or unknown
                    // ones keep the plate the dialog already had.
                    if (car == null || TextUtils.isEmpty(car.getCarLicense())
                            || car.getCarLicense().length() <= 2) {
                        return;
                    }
                    // The first character is the province prefix and the rest the city part, e.g.
                    // a 7-character plate splits 1 + 6.
                    String carNumberProvince = car.getCarLicense().substring(0, 1);
                    String carNumberCity = car.getCarLicense().substring(1);
                    carPlateDialog.setCarNumber(carNumberCity, carNumberProvince);
                }
            }
        }
    }

    /**
     * showTop controls the hint above the button, and disableButton makes the main button
     * unclickable; the two are passed separately because some states show a hint without
     * disabling.
     */
    private void setButtonState(boolean showTop, boolean disableButton) {
        chargeButton.setVisibleTop(showTop);
        chargeButton.setNoClickButton2(disableButton);
    }

    private void loadLastErrorOrder() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper web = new WebHelper();
        web.setServiceIp(UrlConfig.BASE_API_HOST);
        web.setModule("api/invoke?SID=BaseApi-App0308_GetLastErrOrder");
        web.setMethod(WebHelper.WebMethod.POST);
        web.setNeedSIDFlag(1);
        List<WebParam> webParams = new ArrayList<>();
        // Request id 210 identifies this response in the shared web-service callback; it carries
        // no parameters.
        connWebService(web, webParams, 210);
    }

    private boolean isLocationValid() {
        currentLocation = LocationHelper.getCurrentLocation((Context) this);
        // A coordinate of 0.1 or less in either axis counts as no fix, so (0,0) and negative
        // latitudes or longitudes are rejected as well. This also refreshes currentLocation as a
        // side effect.
        return !(currentLocation == null || currentLocation.getLatitude() <= 0.1f || currentLocation.getLongitude() <= 0.1f);
    }

    /**
     * Uses the currentLocation cached by isLocationValid and does not fetch a new fix.
     */
    private boolean isNearTerminal() {
        if (currentLocation != null) {
            LatLng startPoint = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            LatLng endPoint = null;
            try {
                // If the terminal's lat or lng is missing or not a number, endPoint stays null and
                // the user is treated as not near.
                endPoint = new LatLng(Double.parseDouble(terminal.getLat()), Double.parseDouble(terminal.getLng()));
            } catch (Exception e) {
            }
            if (endPoint != null) {
                float distance = LocationHelper.calculateDistance(startPoint, endPoint);
                // Near means within 1000 units, as returned by calculateDistance, of the terminal;
                // the boundary value counts as near.
                if (distance <= 1000.0f) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * chargeType 1 raises the ground lock and 2 lowers it; any other value shows a dialog with no
     * description that does nothing on confirm.
     */
    private void showChargeFeeConfirm(final int chargeType, String price, String excessTime) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        if (chargeType == 1) {
            dialog.setDescription("升起地锁需收费" + TeldAppUtils.trimZeros(price) + "元，" + excessTime + "分钟内重复操作只收费一次，确定升起吗？");
        } else if (chargeType == 2) {
            dialog.setDescription("降下地锁需收费" + TeldAppUtils.trimZeros(price) + "元，" + excessTime + "分钟内重复操作只收费一次，确定降下吗？");
        }
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (chargeType == 1) {
                    // 12 and 13 are the request ids used to tell the raise and lower lock
                    // responses apart.
                    updateLockInfo("up", 12);
                } else if (chargeType == 2) {
                    updateLockInfo("down", 13);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showAlert(String content) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setLocked(true);
        dialog.lockWithConfirmText("知道了");
        dialog.setDescription(content);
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

    public void showNeedArriveDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("刷新定位", "知道了");
        dialog.setDescription("请您到达充电站后，再操作地锁");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                locateAndRefresh(true);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showLocationSettingDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("设置定位", "取消");
        dialog.setDescription("操作地锁需要开启系统定位，请检查网络或是否允许定位？");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                LocationSettingsHelper.openLocationSettings(TerminalDetailsActivity.this);
                // Set as soon as the settings screen is opened, without checking whether location
                // was actually turned on.
                isLocationGranted = true;
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void cancelLocationRequest() {
        // Starting location with a null listener stands in for cancelling, so later results are
        // not delivered to a listener from this screen.
        LocationHelper.startLocation(this, null);
        isLocationGranted = false;
    }

    /**
     * flag decides whether a success or failure toast is shown; the loading overlay is hidden in
     * both cases.
     */
    private void locateAndRefresh(final boolean flag) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        teldBaseLayout.showLoading();
        teldBaseLayout.setLoadingText("定位中");
        LocationHelper.startLocation(this, new LocationMapListener() {
            @Override
            public void onLocationMapSucceed() {
                // Results are passed through the handler with the flag as msg.obj; what 1 means
                // success and 0 failure.
                Message msg = new Message();
                msg.obj = flag;
                msg.what = 1;
                locationHandler.sendMessage(msg);
            }

            @Override
            public void onLocationMapFailure() {
                Message msg = new Message();
                msg.obj = flag;
                msg.what = 0;
                locationHandler.sendMessage(msg);
            }
        });
    }

    public void showMoveCarDialog(final String userId, final String accountId) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("确定提醒车友移车？");
        // Stores the passed userId in the carNumber field, along with the accountId, for later use
        // by this activity.
        carNumber = userId;
        this.accountId = accountId;
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                addPrivateMsgGroup(userId);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void addPrivateMsgGroup(String userId) {
        WebHelper web = new WebHelper();
        web.setServiceIp(UrlConfig.SMS_API_HOST);
        web.setModule("api/invoke?SID=SMS-AddUserPrivateMsgGroup");
        web.setNeedSIDFlag(1);
        web.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> webParams = new ArrayList<>();
        webParams.add(new WebParam("destUserId", userId));
        // Request id 333 identifies the private-message-group response.
        connWebService(web, webParams, 333);
    }

    public void fadeView(final View view, float start, float end) {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(start, end);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The view becomes visible only when the fade starts; fill-after keeps the final
                // alpha once the 800 ms animation ends.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        aa.setDuration(800);
        as.addAnimation(aa);
        as.setFillAfter(true);
        view.startAnimation(as);
    }

    public class SortingTimeComparator implements Comparator<TimingModle> {
        @Override
        public int compare(TimingModle a, TimingModle b) {
            // Empty or null keys on the left always sort first, so the order is not symmetric; a
            // null key on the right with a non-empty key on the left throws.
            if (!TextUtils.isEmpty(a.getSortingTime())) {
                return a.getSortingTime().compareTo(b.getSortingTime());
            } else {
                return -1;
            }
        }
    }
}
