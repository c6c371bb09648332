/*
 * WeChat entry activity whose behaviour comes wholly from the inherited WXCallbackActivity.
 */
package com.zenvonex.teld.app.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
