// Stand-in for com.umeng.weixin.callback.WXCallbackActivity (Umeng share SDK's WeChat callback
// screen, not served on Maven Central): WeChat returns share results to it. With no WeChat
// client there is nothing to hand over, so it closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
