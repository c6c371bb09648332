/*
 * Base for the app's action-bar screens, built on TeldBaseActivity, that adds request headers,
 * loading and failure animation flags, and shared app-wide state. Each instance joins the static
 * allTeldActivity list on create and leaves it in finish or onBackPressed, and resuming
 * MainActivity finishes every other tracked activity. Outgoing requests go through the
 * connWebService overloads, which copy the animation flags into the WebListAsset and rebuild its
 * headers. The request callbacks route on task number: 40001–49999 go to TeldAsynHttpReceivcer,
 * and 35001–37999 leave the loading view alone. setContentView binds teldBaseLayout, which the
 * animation methods check before use.
 */
package com.zenvonex.teld.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.activity.BNavigatorActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.app.service.TeldAsynHttpReceivcer;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.DeviceInfo;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHeaderParam;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.TokenManager;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionBarActivity extends TeldBaseActivity {
    /**
     * Only changed through setAnimProsgressFlag, which ignores the call while teldBaseLayout is
     * null.
     */
    private boolean animProsgressFlag;
    public boolean animLoadingFlag = false;
    private boolean animLoadingFailureFlag = false;
    private String animLoadingfailureContent = null;
    public boolean uMengNoFragmentFlag = true;
    /**
     * Static and shared by all instances, so each activity stays referenced here until finish,
     * onBackPressed or MainActivity's onResume removes it.
     */
    public static List<TeldBaseActivity> allTeldActivity = new ArrayList();
    /**
     * Stays null until setContentView finds R.id.teldbaselayout; most callers check for null
     * first.
     */
    public TeldBaseLayOut teldBaseLayout = null;

    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                TextUtils.equals(DeviceInfo.romType, "")) {
            // Applied before super.onCreate, ahead of any content view.
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        allTeldActivity.add(this);
        if (AppState.showGuide) AccountHelper.restartApp(this.getApplication());

    }


    public void connWebService(WebListAsset webListAsset) {
        // Copies the current flags into the asset so the base request code and a later
        // failureReload see the same settings; the headers are rebuilt on every call.
        webListAsset.setAnimLoadingFlag(this.animLoadingFlag);
        webListAsset.setAnimProgressFlag(this.animProsgressFlag);
        webListAsset.setAnimFailureFlag(this.animLoadingFailureFlag);
        addHeaderInfo(webListAsset.getWebHelper());
        super.connWebService(webListAsset);
    }

    @Override
    public void connWebService(WebHelper helper, List<WebParam> tParams, int taskNo) {
        addHeaderInfo(helper);
        super.connWebService(helper, tParams, taskNo);
    }

    public abstract void configActionBar();

    public void connWebService(WebListAsset webListAsset, boolean flag) {
        webListAsset.setAnimLoadingFlag(this.animLoadingFlag);
        webListAsset.setAnimProgressFlag(this.animProsgressFlag);
        webListAsset.setAnimFailureFlag(this.animLoadingFailureFlag);
        // With flag false the headers are not rebuilt, so the helper keeps whatever header list it
        // already carries.
        if (flag) addHeaderInfo(webListAsset.getWebHelper());
        super.connWebService(webListAsset);
    }

    public void connWebService(WebHelper helper, List<WebParam> tParams, int taskNo, boolean flag) {
        if (flag) addHeaderInfo(helper);
        super.connWebService(new WebListAsset(this, tParams, helper, taskNo));
    }

    public void setAnimMagin(int left, int top, int right, int bottom) {
        if (this.teldBaseLayout != null) this.teldBaseLayout.setMargins(left, top, right, bottom);
    }

    public void setAnimProsgressFlag(boolean animProgressFlag) {
        // Before setContentView the call is ignored entirely, so the stored flag, and what
        // connWebService later sends, keeps its old value.
        if (this.teldBaseLayout != null) {
            this.animProsgressFlag = animProgressFlag;
            this.teldBaseLayout.setAnimProgressFlag(animProgressFlag);
        }
    }

    public void setAnimLoadingFlag(boolean animLoadingFlag) {
        this.animLoadingFlag = animLoadingFlag;
    }

    public void setAnimLoadingFailureFlag(boolean animLoadingFailureFlag) {
        this.animLoadingFailureFlag = animLoadingFailureFlag;
    }

    public void setAnimLoadingFailureFlag(boolean animLoadingFailureFlag, String failureContent) {
        this.animLoadingFailureFlag = animLoadingFailureFlag;
        this.animLoadingfailureContent = failureContent;
    }

    protected void onResume() {
        super.onResume();
        // The location is refreshed only when the app returns from the background; onPause sets
        // that flag and this line clears it.
        if (AppState.wentToBackground) LocationHelper.getCurrentLocation(this);
        AppState.wentToBackground = false;
        if (this.uMengNoFragmentFlag) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
            MobclickAgent.onResume(this);
        }
        // Records this as the foreground activity, which requestJsonOnTokenError and failureReload
        // rely on.
        TeldCarApplication.baseActionBarActivity = this;

        // baseActionBarActivity was just set to this, so the test amounts to this being a
        // BNavigatorActivity while navigationMode is not -1.
        if (AppState.navigationMode != -1
                && TeldCarApplication.baseActionBarActivity instanceof BNavigatorActivity) {
            AppState.navigationMode = 3;
        }
        if (this instanceof MainActivity) {
            // The index advances only when an element is kept, because remove shifts later
            // elements down: for [Main, A, B], i=0 keeps Main, i=1 removes A giving [Main, B], and
            // i=1 then removes B.
            int i = 0;
            while (i < allTeldActivity.size()) {
                TeldBaseActivity teldBaseActivity = allTeldActivity.get(i);
                if (!(teldBaseActivity instanceof MainActivity)) {
                    allTeldActivity.remove(teldBaseActivity);

                    try {
                        // If the target is an ActionBarActivity, its finish() tries to remove it
                        // again and finds nothing, because it was already removed above.
                        teldBaseActivity.finish();
                    } catch (Throwable th) {
                    }

                } else i++;
            }
        }
        TeldAppUtils.onActivityResumed(this);
    }

    public abstract void skinConfig();

    public void callAsynWebJsonBack(int taskNo, String json) {
    }

    public void callAsynWebJsonError(int taskNo) {
    }


    public void requestJsonOnStart(int taskNo) {
        // Task -1001 never shows the spinner; the others also need a bound layout and
        // animLoadingFlag set.
        if (taskNo != -1001 && this.teldBaseLayout != null && this.animLoadingFlag) this.teldBaseLayout.showLoading();
    }

    public void requestJsonOnError(int taskNo, WebListAsset webListAsset) {
        // Task 100005 is ignored; 40001–49999 go to the async receiver. The rest show the network
        // toast, and for example task 36000 shows the toast but keeps the loading view, since
        // 35001–37999 skip hideLoading.
        if (taskNo != 100005) {
            if (taskNo <= 40000 || taskNo > 49999) {
                if (!AppState.networkErrorToastShown) {
                    // The flag is set before the reset is posted, so repeated errors within 5000
                    // ms show only one toast; the Handler uses the calling thread's looper.
                    AppState.networkErrorToastShown = true;
                    TeldUtils.showToast(this, "网络在开小差，检查后再试吧", 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppState.networkErrorToastShown = false;
                        }
                    }, 5000);
                }
                if (this.teldBaseLayout != null && (taskNo < 35001 || taskNo > 37999)) {
                    this.teldBaseLayout.hideLoading();
                    if (this.animLoadingFailureFlag) this.teldBaseLayout.showFailure(webListAsset, this.animLoadingfailureContent);
                }
            } else {
                TeldAsynHttpReceivcer.onAsyncError(taskNo);
            }
        }
    }

    public void requestJsonOnSucceed(String msg, int taskNo) {
        // 100003 is dropped, and -1001 is forwarded silently only when non-empty. Other tasks hide
        // loading, outside 35001–37999, and toast on an empty body instead of calling
        // callJsonBack.
        if (taskNo != 100003) {
            if (taskNo == -1001) {
                if (!TextUtils.isEmpty(msg)) {
                    callJsonBack(msg, taskNo);
                }
            } else {
                if (this.teldBaseLayout != null && (taskNo < 35001 || taskNo > 37999)) this.teldBaseLayout.hideLoading();

                if (TextUtils.isEmpty(msg)) {
                    TeldUtils.showToast(this, "数据返回为空", 0);
                } else {
                    callJsonBack(msg, taskNo);
                }
            }
        }
    }

    public void requestJsonWithWebAssetOnSucceed(WebListAsset webListAsset, String msg, int taskNo) {
        // Only the async range 40001–49999 is handled here; other task numbers produce nothing.
        if (taskNo > 40000 && taskNo <= 49999) {
            TeldAsynHttpReceivcer.onAsyncSucceed(webListAsset, msg, taskNo);
        }
    }

    public void requestJsonOnTokenError(boolean flag) {
        // Loading is hidden on this activity, but logout, tracking, the table drop and the dialog
        // all go through the foreground activity held in baseActionBarActivity.
        if (this.teldBaseLayout != null) this.teldBaseLayout.hideLoading();
        // tokenErrorDialogShown keeps a second token error from stacking another dialog; either
        // dialog button clears it.
        if (!AppState.tokenErrorDialogShown) {
            if ( TeldCarApplication.baseActionBarActivity != null) {
                AccountHelper.logout2(TeldCarApplication.baseActionBarActivity);
                EventTracker.trackEvent(TeldCarApplication.baseActionBarActivity, getString(R.string.id_cookieTimeout));
                // The table is dropped on a separate thread, and the dialog does not wait for it
                // to finish.
                new Thread() {
                    public void run() {
                        DbHelper.dropTable(TeldCarApplication.baseActionBarActivity, UserInfo.class);
                    }
                }.start();

                AppState.tokenErrorDialogShown = true;
                final ConfirmDialog confirmDialog = new ConfirmDialog(TeldCarApplication.baseActionBarActivity);
                confirmDialog.setLocked(true);
                confirmDialog.lockWithConfirmText("");

                if (!flag) {
                    confirmDialog.setDescription("");
                } else {
                    confirmDialog.setDescription("");
                }

                confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        AppState.reLoginRequested = true;
                        AppState.tokenErrorDialogShown = false;
                        // The login screen is started from this activity, not from the foreground
                        // one the dialog belongs to.
                        startNextActivity(new Bundle(), LoginActivity.class);
                    }

                    public void onCancel() {
                        confirmDialog.dismiss();
                        AppState.tokenErrorDialogShown = false;
                    }
                });
                confirmDialog.show();
            }
        }
    }

    public void requestJsonReTokenBack(TeldRefreshTokenInfo teldRefreshTokenInfo, boolean flag) {
        // A null info saves nothing. With flag false the token goes to USER_TOKEN_NOLOGIN without
        // touching AppState; with flag true it also becomes AppState.refreshTokenInfo. Both
        // branches store TokenManager.timeOffset.
        if (teldRefreshTokenInfo != null) {
            if (!flag) {
                new PrefStore(this).putLong("USER_TIME_PADDING", TokenManager.timeOffset).putString("USER_TOKEN_NOLOGIN", JSONObject.toJSONString(teldRefreshTokenInfo)).commit();
            } else {
                AppState.refreshTokenInfo = teldRefreshTokenInfo;
                new PrefStore(this).putLong("USER_TIME_PADDING", TokenManager.timeOffset).putString("USER_TOKEN2", JSONObject.toJSONString(AppState.refreshTokenInfo)).commit();
            }
        }
    }



    public void storeSerTimePadding(long timePadding) {
        new PrefStore(this).putLong("USER_TIME_PADDING", timePadding).commit();
    }

    public void failureReload(WebListAsset webListAsset) {
        TeldBaseActivity teldBaseActivity;
        // Retries only when the asset's activity is alive and in the same task as the foreground
        // activity, or when none is recorded.
        if (webListAsset != null && (teldBaseActivity = webListAsset.getTeldBaseActivity()) != null && !teldBaseActivity.isFinishing() && (TeldCarApplication.baseActionBarActivity == null || teldBaseActivity.getTaskId() == TeldCarApplication.baseActionBarActivity.getTaskId())) {
            try {
                // teldBaseLayout may still be null here; the resulting exception is swallowed.
                this.teldBaseLayout.hideAll();
            } catch (Exception e) {
            }
            // The asset's own flags are restored onto this activity before resubmitting.
            // super.connWebService is called directly, so the existing headers are reused rather
            // than rebuilt.
            setAnimLoadingFlag(webListAsset.isAnimLoadingFlag());
            setAnimProsgressFlag(webListAsset.isAnimProgressFlag());
            setAnimLoadingFailureFlag(webListAsset.isAnimFailureFlag());
            super.connWebService(webListAsset);
        }
    }

    private void addHeaderInfo(WebHelper webHelper) {
        if (webHelper.getWebHeaderParamList() == null) webHelper.setWebHeaderParamList(new ArrayList());
        List<WebHeaderParam> webHeaderParamList = webHelper.getWebHeaderParamList();
        // Cleared each time so repeated requests on the same helper do not pile up headers.
        webHeaderParamList.clear();

        // Builds an &-joined key=value string, e.g.
        // "network=…&app_version=…&client=android&…&lat=…&lng=…", with no trailing separator after
        // lng.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("network=" + DeviceInfo.networkType + "&");
        stringBuffer.append("app_version=" + TeldUtils.getVersionName((Context) this) + "&");
        stringBuffer.append("client=android&");
        stringBuffer.append("os_version=" + DeviceInfo.osVersion + "&");
        stringBuffer.append("device_name=" + TeldUtils.urlEncode(DeviceInfo.model) + "&");
        String deviceId = TeldUtils.getDeviceId(this);
        // Falls back to DeviceInfo.deviceId when TeldUtils returns an empty id.
        if (!TextUtils.isEmpty(deviceId)) {
            stringBuffer.append("device_id=" + deviceId + "&");
        } else {
            stringBuffer.append("device_id=" + DeviceInfo.deviceId + "&");
        }
        if (AppState.currentCity != null) {
            stringBuffer.append("city_code=" + AppState.currentCity.getCityCode() + "&");
            stringBuffer.append("city_name=" + TeldUtils.urlEncode(AppState.currentCity.getCityName()) + "&");
        } else {
            // Without a selected city, code 11 is sent.
            stringBuffer.append("city_code=11&");
            stringBuffer.append("city_name=" + TeldUtils.urlEncode("") + "&");

        }
        AMapLocation currentLocation = LocationHelper.getCurrentLocation((Context) this);
        if (!TextUtils.isEmpty(currentLocation.getCity())) {
            stringBuffer.append("location_city_name=" + TeldUtils.urlEncode(currentLocation.getCity()) + "&");
        } else {
            stringBuffer.append("location_city_name=&");
        }

        stringBuffer.append("lat=" + currentLocation.getLatitude() + "&").append("lng=" + currentLocation.getLongitude());
        webHeaderParamList.add(new WebHeaderParam("Device", stringBuffer.toString()));
        // Extra headers are added only when the helper asks for a token. ACOI is added only when a
        // city is selected, or with an encoded empty value if reading it throws.
        if (webHelper.isNeedXTokenFlag()) {
            webHeaderParamList.add(new WebHeaderParam("ASDI", TeldUtils.getDeviceId(this)));
            try {
                if (AppState.currentCity != null)
                    webHeaderParamList.add(new WebHeaderParam("ACOI", TeldUtils.urlEncode(AppState.currentCity.getCityName())));
            } catch (Exception e) {
                webHeaderParamList.add(new WebHeaderParam("ACOI", TeldUtils.urlEncode("")));
            }
            String city = LocationHelper.getCurrentLocation((Context) this).getCity();
            if (!TextUtils.isEmpty(city)) {
                webHeaderParamList.add(new WebHeaderParam("ACOL", TeldUtils.urlEncode(city)));
            } else {
                webHeaderParamList.add(new WebHeaderParam("ACOL", ""));

            }
            webHeaderParamList.add(new WebHeaderParam("", "app"));
        }
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout must be bound before configActionBar, so subclasses can use teldBaseLayout
        // there.
        this.teldBaseLayout = (TeldBaseLayOut) findViewById(R.id.teldbaselayout);
        configActionBar();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // KEYCODE_HOME on ACTION_DOWN sends the whole task to the background instead of using the
        // default handling.
        if (3 == keyCode && keyEvent.getAction() == 0) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public void onBackPressed() {
        try {
            try {
                // Removed from tracking before super.onBackPressed; hideAll is posted 200 ms later
                // only when a layout is bound.
                allTeldActivity.remove(this);
            } catch (Throwable th) {
            }

            super.onBackPressed();
            if (this.teldBaseLayout != null) new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        ActionBarActivity.this.teldBaseLayout.hideAll();
                    } catch (Exception e) {
                    }
                }
            }, 200);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void finish() {
        try {
            allTeldActivity.remove(this);
        } catch (Throwable th) {
        }

        super.finish();
        // Posted unconditionally; with no bound layout the NullPointerException is caught inside
        // the runnable.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    ActionBarActivity.this.teldBaseLayout.hideAll();
                } catch (Exception e) {
                }
            }
        }, 200);
    }

    protected void onPause() {
        super.onPause();
        if (this.uMengNoFragmentFlag) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
            MobclickAgent.onPause(this);
        }
        // Checked 800 ms later rather than at once, so a switch to another activity of the app
        // that finishes within that time does not set wentToBackground.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!TeldUtils.isAppInForeground((Context) ActionBarActivity.this)) {
                    AppState.wentToBackground = true;
                }
            }
        }, 800);
    }
}
