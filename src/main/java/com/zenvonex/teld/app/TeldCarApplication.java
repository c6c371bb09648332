/*
 * Application class that, when AppState enables third-party libraries, builds a ThirdLibUtils on
 * startup and posts any failure to the crash reporter instead of throwing. It also serves as the
 * accelerometer listener that ThirdLibUtils registers, counting strong shakes and calling
 * ThirdLibUtils.onShake once enough land inside a short window.
 */
package com.zenvonex.teld.app;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.activity.TeldBaseApplication;
import com.tencent.bugly.crashreport.CrashReport;

public class TeldCarApplication extends TeldBaseApplication implements
		SensorEventListener {
	private int numTime;// 双击摇一摇出发地选择
	private long paddingTime = 0; // 双击摇一摇出发地选择
	/**
	 * Current activity that ThirdLibUtils reads to decide whether a shake acts and where it opens
	 * screens.
	 */
	public static ActionBarActivity baseActionBarActivity;// 双击摇一摇ACTIVITY
	private ThirdLibUtils teldThirdLibUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			if (AppState.thirdLibsEnabled) {
			    try {
                    teldThirdLibUtils = new ThirdLibUtils(this);
                    teldThirdLibUtils.initThirdLibs();
                } catch (Throwable e) {
                    CrashReport.postCatchedException(e);
                }
			}
		} catch (Throwable e) {
            CrashReport.postCatchedException(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the acceleration along the x axis in m/s². Only readings above 17.5 count,
		// and only while isShakeEnabled() holds.
		if (teldThirdLibUtils.isShakeEnabled() && event.values[0] > 17.5) {
			/** 重置间隔时间 **/
			if (System.currentTimeMillis() - paddingTime > 2000) {
				paddingTime = System.currentTimeMillis();
				numTime = 0;
			} else if (System.currentTimeMillis() - paddingTime < 1500) {// 时间1.5S以内
				numTime++;
				if (numTime >= 5) { // 在未重置的时间内连续摇晃5次以上
                    // numTime is not reset here, so after the 800 ms pause another strong reading
                    // still inside the 1.5 s window fires again.
                    teldThirdLibUtils.shakeEnabled = false;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
                            teldThirdLibUtils.shakeEnabled = true;
						}
					}, 800L);
                    teldThirdLibUtils.onShake();
				}
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
}
