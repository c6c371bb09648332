/*
 * Shows the welcome screen, starts location tracking and waits for the welcome button. A tap
 * leads, 100 ms later, to ChoiceCityActivity when AppState.currentCity is null; otherwise it leads
 * to showAdThenMain, which opens StartADActivity when a cached ad image exists and MainActivity
 * otherwise. The jumped flag lets only the first of the cache callbacks and the 500 ms fallback
 * navigate. Back finishes the screen and ends the process.
 */
package com.zenvonex.teld.app.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.taobao.sophix.SophixManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.xutils.teld.libs.helper.DiskCacheCallBack;

public class WelcomeActicity extends ActionBarActivity {
    /**
     * True until the first navigation. Every path checks it, sets it to false and only then
     * navigates, so the later paths do nothing.
     */
    boolean jumped = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        LocationHelper.startLocation(this, null);
        findViewById(R.id.welcome_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // currentCity is read when the delayed runnable runs, 100 ms after the
                        // tap, not at the moment of the tap.
                        if (null == AppState.currentCity) {
                            startNextActivity(null, ChoiceCityActivity.class, true);
                        } else {
                            showAdThenMain();
                        }
                    }
                }, 100);
            }
        });
    }

    private void showAdThenMain() {
        final PrefStore prefStore = new PrefStore(WelcomeActicity.this);
        final String appAd = prefStore.getString("Main_AppAd2", null);
        // The ad path is only tried when both "Main_AppAd2" and "Main_AppAd2Url" are stored and
        // non-empty; otherwise only the 500 ms fallback below navigates.
        if (!TextUtils.isEmpty(appAd)) {
            final String appAdUrl = prefStore.getString("Main_AppAd2Url", null);
            if (!TextUtils.isEmpty(appAdUrl)) {
                TeldUtils.getCachedImageFile(appAdUrl, new DiskCacheCallBack() {
                    @Override
                    public void onGetFilePriorFromCache(Object o) {
                        handleAdFile((File) o);
                    }

                    public void handleAdFile(File result) {
                        // A null or missing file leads to MainActivity instead of the ad.
                        boolean fileExists = result != null && result.exists();
                        if (fileExists && jumped) {
                            Bundle bundle = new Bundle();
                            bundle.putString("teldAppAd", appAd);
                            bundle.putBoolean("firstStartFlag", false);
                            jumped = false;
                            startNextActivity(bundle, StartADActivity.class, true);
                        } else if (jumped) {
                            jumped = false;
                            startNextActivity(null, MainActivity.class, true);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e, boolean b) {
                        if (jumped) {
                            jumped = false;
                            startNextActivity(null, MainActivity.class, true);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        if (jumped) {
                            jumped = false;
                            startNextActivity(null, MainActivity.class, true);
                        }
                    }
                });

            }

        }
        // The fallback is always scheduled. If no cache callback has navigated within 500 ms,
        // MainActivity opens, and any later callback finds jumped false and does nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (jumped) {
                    jumped = false;
                    startNextActivity(null, MainActivity.class, true);
                }
            }
        }, 500);
    }

    @Override
    public void skinConfig() {
    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void onBackPressed() {
        // After finishing, the analytics and SophixManager process-kill calls run, each with its
        // Throwable ignored. Then background processes for this package are killed and
        // System.exit(0) ends the VM.
        finish();
        try {
            MobclickAgent.onKillProcess(this);
            SophixManager.getInstance().killProcessSafely();
        } catch (Throwable e) {

        }
        try {
            ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            mActivityManager.killBackgroundProcesses(getApplicationContext().getPackageName());
            finish();
            System.exit(0);
        } catch (Throwable e2) {
        }

    }
}
