package com.zenvonex.teld.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.bean.WebAsynHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 异步请求: requests whose result no screen waits for, such as adding a station to the user's
 * collection (task numbers 40001..49999). They are queued, sent when the user is logged in and
 * online, and stay queued until the server has answered, so one that fails is sent again on the
 * next retry (a later screen action, or a login, announced by the LOGIN_ASYN_CALL_WEB broadcast).
 * A newer request for the same task and the same object replaces an older one that is still queued.
 * The main screen also hands it the answers of its background loads (35001..37999), which it
 * passes to every open screen through callAsynWebJsonBack / callAsynWebJsonError.
 */
public class TeldAsynHttpReceivcer extends BroadcastReceiver {

    public static final String ACTION_LOGIN_ASYN_CALL_WEB = "com.zenvonex.teld.app.Intent.LOGIN_ASYN_CALL_WEB";

    private static final List<PendingOperation> pendingOperations = new ArrayList<PendingOperation>();

    private final ActionBarActivity activity;

    public TeldAsynHttpReceivcer(ActionBarActivity activity) {
        this.activity = activity;
        activity.registerReceiver(this, new IntentFilter(ACTION_LOGIN_ASYN_CALL_WEB));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_LOGIN_ASYN_CALL_WEB.equals(intent.getAction())) {
            retryPendingOperations(activity, null);
        }
    }

    /**
     * 加入一个异步请求 (可为null), 然后发送所有未发送的请求
     */
    public static void retryPendingOperations(ActionBarActivity activity, WebAsynHelper helper) {
        synchronized (pendingOperations) {
            if (helper != null) {
                Iterator<PendingOperation> it = pendingOperations.iterator();
                while (it.hasNext()) {
                    PendingOperation op = it.next();
                    if (!op.sent && op.matches(helper.getMsgFlag(), helper.getExtraObjFlag())) {
                        it.remove();
                    }
                }
                pendingOperations.add(new PendingOperation(helper));
            }
            if (activity == null || AppState.userInfo == null || !TeldUtils.isNetworkConnected(activity)) {
                return;
            }
            for (PendingOperation op : pendingOperations) {
                if (!op.sent) {
                    op.sent = true;
                    WebListAsset asset = new WebListAsset(activity, op.helper.getWebParamList(),
                            op.helper.getWebHelper(), op.helper.getMsgFlag());
                    asset.setExtraObjFlag(op.helper.getExtraObjFlag());
                    activity.connWebService(asset);
                }
            }
        }
    }

    /**
     * 请求已成功, 从队列中移除
     */
    public static void onAsyncSucceed(WebListAsset webListAsset, String json, int taskNo) {
        Object extra = webListAsset == null ? null : webListAsset.getExtraObjFlag();
        synchronized (pendingOperations) {
            Iterator<PendingOperation> it = pendingOperations.iterator();
            while (it.hasNext()) {
                PendingOperation op = it.next();
                if (op.sent && op.matches(taskNo, extra)) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * 请求失败, 留在队列中等下次重试
     */
    public static void onAsyncError(int taskNo) {
        synchronized (pendingOperations) {
            for (PendingOperation op : pendingOperations) {
                if (op.sent && op.helper.getMsgFlag() == taskNo) {
                    op.sent = false;
                }
            }
        }
    }

    /**
     * 主页后台加载的结果, 交给所有打开的页面
     */
    public void onWebResult(int requestCode, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        for (TeldBaseActivity open : new ArrayList<TeldBaseActivity>(ActionBarActivity.allTeldActivity)) {
            if (open instanceof ActionBarActivity) {
                ((ActionBarActivity) open).callAsynWebJsonBack(requestCode, json);
            }
        }
    }

    public void onWebError(int requestCode) {
        for (TeldBaseActivity open : new ArrayList<TeldBaseActivity>(ActionBarActivity.allTeldActivity)) {
            if (open instanceof ActionBarActivity) {
                ((ActionBarActivity) open).callAsynWebJsonError(requestCode);
            }
        }
    }

    private static final class PendingOperation {
        final WebAsynHelper helper;
        boolean sent;

        PendingOperation(WebAsynHelper helper) {
            this.helper = helper;
        }

        boolean matches(int msgFlag, Object extra) {
            Object own = helper.getExtraObjFlag();
            return helper.getMsgFlag() == msgFlag && (own == null ? extra == null : own.equals(extra));
        }
    }
}
