/*
 * Adapts an xUtils string callback to the app's routing by message flag. onSuccess passes the body
 * to handleResponse, and onError and onCancelled test the flags in the same order. Flags 103001
 * and 103002 go straight to the JsonCallback, and flags in ErrorCodes' range go to TokenManager. A
 * successful response with any other flag must pass parseResponse first and then goes to the
 * activity or the callback, or is dropped. requestAsset and callback are fixed in the constructor,
 * and most uses of callback check it for null.
 */
package com.zenvonex.teld.libs.callback;

import android.text.TextUtils;

import com.zenvonex.teld.libs.request.RequestSender;
import com.zenvonex.teld.libs.util.TokenManager;

import org.xutils.common.Callback;

public class WebCallback implements Callback.CommonCallback<String> {
    private RequestSender requestAsset;
    private JsonCallback callback;

    @Override
    public void onSuccess(String result) {
        handleResponse(result);
    }

    public WebCallback(RequestSender requestAsset, JsonCallback callback) {
        this.requestAsset = requestAsset;
        this.callback = callback;
    }
    
    /**
     * 处理正常的请求，其他返回错误码则交由TokenManager处理 ，或者是自己处理
     */
    public void handleResponse(String jsonVal) {
    	// Any Throwable raised while routing, including one from a listener, is caught and
    	// printed, so it never reaches xUtils.
    	try {
    		 // An empty or null body counts as a failure. In-range flags send TokenManager a new
    		 // Throwable, and other flags report an error through the callback.
    		 if (TextUtils.isEmpty(jsonVal)) {
                 if (ErrorCodes.isErrorCode(requestAsset.listAsset.getMsgFlag())) {
                     TokenManager.handleError(new Throwable("无数据返回"), requestAsset.listAsset.getMsgFlag(), true);
                 } else {
                     callback.requestJsonOnError(requestAsset.listAsset.getMsgFlag(), requestAsset.listAsset);
                 }
             } else {
                 // 103001 and 103002 lie inside the ErrorCodes range, so this test must come
                 // before isErrorCode, or these flags would go to TokenManager.
                 if (requestAsset.listAsset.getMsgFlag() == 103001 || requestAsset.listAsset.getMsgFlag() == 103002) {
                     if (callback != null) {
                         callback.requestJsonOnSucceed(jsonVal, requestAsset.listAsset.getMsgFlag());
                     }
                 } else if (requestAsset.listAsset.getMsgFlag() == 100004
                         && jsonVal.length() > 2500) {
                     if (callback != null) {
                         callback.requestJsonOnSucceed(jsonVal, requestAsset.listAsset.getMsgFlag());
                     }
                 } else if (ErrorCodes.isErrorCode(requestAsset.listAsset.getMsgFlag())) {
                     TokenManager.handleResponse(jsonVal, requestAsset.listAsset.getMsgFlag());
                 } else {
                     // When parseResponse returns true, nothing more is done here. Only on false
                     // is the body delivered below.
                     if (!requestAsset.parseResponse(jsonVal, requestAsset.listAsset.getMsgFlag())) {
                         // Flags strictly between 40000 and 50000 go to the activity, so 40001
                         // qualifies and 50000 does not.
                         if (requestAsset.listAsset.getTeldBaseActivity() != null &&
                                 requestAsset.listAsset.getMsgFlag() > 40000
                                 && requestAsset.listAsset.getMsgFlag() < 50000) {
                             requestAsset.listAsset.getTeldBaseActivity().requestJsonWithWebAssetOnSucceed(
                                     requestAsset.listAsset, jsonVal, requestAsset.listAsset.getMsgFlag());
                         } else if (requestAsset.listAsset.getTeldBaseActivity() != null
                                 && requestAsset.listAsset.getWebHelper().isObeySendFlag()
                                 && requestAsset.listAsset.getTeldBaseActivity().hashCode() == TokenManager.activity.hashCode()) {
                         } else {
                             // Reached unless the response is dropped instead. It is dropped when
                             // obeySendFlag is set and the activity's hashCode equals that of
                             // TokenManager.activity.
                             if (callback != null) {
                                 callback.requestJsonOnSucceed(jsonVal, requestAsset.listAsset.getMsgFlag());
                             }
                         }
                     }
                 }
             }
		} catch (Throwable e) {
			e.printStackTrace();
		}
       
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // An error on 103001 or 103002 goes to the callback, not to TokenManager, for the same
        // ordering reason as in handleResponse.
        if (requestAsset.listAsset.getMsgFlag() == 103001
                || requestAsset.listAsset.getMsgFlag() == 103002) {
            if (callback != null) {
                callback.requestJsonOnError(requestAsset.listAsset.getMsgFlag(), requestAsset.listAsset);
            }
        } else if (ErrorCodes.isErrorCode(requestAsset.listAsset.getMsgFlag())) {
            TokenManager.handleError(ex, requestAsset.listAsset.getMsgFlag(), true);
        } else {
            // An empty branch: for the activity matching TokenManager.activity with obeySendFlag
            // set, the error is not reported at all.
            if (requestAsset.listAsset.getTeldBaseActivity() != null &&
                    requestAsset.listAsset.getWebHelper().isObeySendFlag()
                    && requestAsset.listAsset.getTeldBaseActivity().hashCode() == TokenManager.activity.hashCode()) {
            } else {
                if (callback != null) {
                    callback.requestJsonOnError(requestAsset.listAsset.getMsgFlag(), requestAsset.listAsset);
                }
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // Follows the same order as onError and passes the cancellation exception to TokenManager
        // for in-range flags.
        if (requestAsset.listAsset.getMsgFlag() == 103001
                || requestAsset.listAsset.getMsgFlag() == 103002) {
            if (callback != null) {
                callback.requestJsonOnError(requestAsset.listAsset.getMsgFlag(), requestAsset.listAsset);
            }
        } else if (ErrorCodes.isErrorCode(requestAsset.listAsset.getMsgFlag())) {
            TokenManager.handleError(cex, requestAsset.listAsset.getMsgFlag(), true);
        } else {
            if (requestAsset.listAsset.getWebHelper().isObeySendFlag()
                    && requestAsset.listAsset.getTeldBaseActivity() != null
                    && requestAsset.listAsset.getTeldBaseActivity().hashCode() == TokenManager.activity.hashCode()) {
            } else {
                if (callback != null) {
                    callback.requestJsonOnError(requestAsset.listAsset.getMsgFlag(), requestAsset.listAsset);
                }
            }
        }
    }

    /**
     * Does nothing. Every delivery happens in onSuccess, onError or onCancelled.
     */
    @Override
    public void onFinished() {

    }
}
