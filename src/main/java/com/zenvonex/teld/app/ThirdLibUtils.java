/*
 * Sets up the app's third-party libraries and shared state at startup, then handles shake actions.
 * initThirdLibs installs CrashHandler and the crash reporter first, then runs each other library's
 * setup in its own try so that one failure does not stop the rest. Only while the shared loading
 * layouts are unbuilt does it post a 300 ms task and start the X5 web core. That task inflates the
 * layouts, registers the application as accelerometer listener and schedules initSettings 150 ms
 * later. TeldCarApplication asks isShakeEnabled before counting shakes, forwards triggers to
 * onShake, and toggles shakeEnabled to pause them.
 */
package com.zenvonex.teld.app;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.iflytek.cloud.SpeechUtility;
import com.zenvonex.teld.app.activity.BNavigatorActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.DeviceInfo;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.ShareHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.VersionCheckUtils;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.xutils.x;

public class ThirdLibUtils{
	List<Sensor> sensors;
	Sensor sensor;
	/**
	 * Cleared by TeldCarApplication for 800 ms after a shake fires, which makes isShakeEnabled
	 * false for that time.
	 */
	public boolean shakeEnabled = true;
	private TeldCarApplication app;

	public ThirdLibUtils(TeldCarApplication application){
		this.app = application;
	}

	public void initThirdLibs() {
		// 程序异常处理类对象
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(app));

		// bugly
		CrashReport.initCrashReport(app, VersionCheckUtils.debugMode ? app.getResources().getString(R.string.bugly_debug_appid) : app.getResources().getString(R.string.bugly_release_appid), false);

		// xUtils
		try{
			DeviceInfo.init(app);
			x.Ext.init(app);
			// When VersionCheckUtils.netEnabled is true, the process-wide default ProxySelector is
			// replaced. When it is false, the default stays as it was.
			setDisablePacketCapture(VersionCheckUtils.netEnabled);

			EmojiCompat.init(new BundledEmojiCompatConfig(app));

			AppState.storageRoot = TeldUtils.getCacheDirPath(app, TeldUtils.getPackageName2(app));
		}catch (Throwable e) {
			CrashReport.postCatchedException(e);
		}

		try {
			DbHelper.init();
		} catch (Throwable e) {
			CrashReport.postCatchedException(e);
		}

		try {
			TeldAppUtils.initNtalker(app);
		} catch (Throwable e) {
			CrashReport.postCatchedException(e);
		}

		// Read once here; initSettings later hands this value to ImageLoader together with the
		// image preference.
		AppState.wifiConnected = TeldUtils.isWifiConnected(app);
		// Once the delayed task has set buildLayout, a later call skips both that task and initX5.
		if (TeldBaseLayOut.buildLayout == null) {
			// new Handler() binds to the calling thread's Looper, the one onCreate runs on.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Each layout is checked on its own, so only the ones still null are inflated.
					// All are inflated with no parent.
					if (TeldBaseLayOut.buildLayout == null) {
						TeldBaseLayOut.buildLayout = LayoutInflater.from(app.getApplicationContext()).inflate(R.layout.layout_progress_loading, null);
					}
					if (TeldBaseLayOut.loadingLayout == null) {
						TeldBaseLayOut.loadingLayout = LayoutInflater.from(app.getApplicationContext()).inflate(R.layout.layout_loading_animview, null);
					}
					if (TeldBaseLayOut.tipLayout == null) {
						TeldBaseLayOut.tipLayout = LayoutInflater.from(app.getApplicationContext()).inflate(R.layout.layout_nodata_loading, null);
					}
					if (TeldBaseLayOut.failureLayout == null) {
						TeldBaseLayOut.failureLayout = LayoutInflater.from(app.getApplicationContext()).inflate(R.layout.layout_failureloading_view, null);
					}

					SensorManager _sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
					// Only the first accelerometer is used, at SENSOR_DELAY_GAME. initSettings
					// runs in both branches, so settings load even on a device without one.
					sensors = _sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
					if (sensors != null && sensors.size() > 0) {
						sensor = sensors.get(0);
						_sensorManager.registerListener(app, sensor, SensorManager.SENSOR_DELAY_GAME);
						initSettings();
					} else {
						initSettings();
					}
				}
			},300L);
            // x5webview
            initX5();
        }
	}

    /**
     * Stock xUtils has no x.Ext.setDisablePacketCapture: with the flag set, every connection that
     * xUtils opens (it uses the default ProxySelector) goes direct, so a capturing proxy is bypassed.
     */
    private static void setDisablePacketCapture(boolean disabled) {
        if (disabled) {
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Every URI gets a direct connection. connectFailed does nothing because no
                    // proxy is ever offered.
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
        }
    }

    /**
     * Starts X5 setup asynchronously. The pre-init callback logs whether the X5 core loaded, and
     * the TBS listener logs download and install progress.
     */
    private void initX5() {
        //搜集本地tbs内核信息并上报服务器，服务器返回结果决定使用哪个内核。
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.e("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5內核初始化接口
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("app", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("app", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("app", "onDownloadProgress:" + i);
            }
        });
        QbSdk.initX5Environment(app.getApplicationContext(), cb);
    }

    /**
     * Runs 150 ms after the sensor step. In testMode, the stored environment name picks webSelect.
     * With nothing stored, the default name selects WYQCD_CN, and a name matching no branch leaves
     * webSelect unchanged.
     */
    private void initSettings() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (VersionCheckUtils.testMode) {
					PrefStore prefStore = new PrefStore(app);
					String envName = prefStore.getString("CHANGE_ENVIRON", "准生产cn");
					if (TextUtils.equals(envName, "北京生产")) {
						VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.TELD_CN;
					} else if (TextUtils.equals(envName, "上海生产")) {
						VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.TELD_NET;
					} else if (TextUtils.equals(envName, "准生产cn")) {
						VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.WYQCD_CN;
					} else if (TextUtils.equals(envName, "测试net")) {
						VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.WYQCD_NET;
					} else if (TextUtils.equals(envName, "hotfix com.cn")) {
						VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.WYQCD_COM_CN;
					} else if (TextUtils.equals(envName, "BDP模板机top6")) {
						VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.MOULD_TOP;
					} else if (TextUtils.equals(envName, "CCP模板机top2")) {
						VersionCheckUtils.webSelect = VersionCheckUtils.TeldWebSelect.MOULD_CCP;
					}
				}
				TeldAppUtils.initConfig();
				String processName = TeldUtils.getCurrentProcessName(app.getApplicationContext());
				// Speech setup runs only in the main process, whose name equals the package name.
				// Other processes, or an empty name, skip it.
				if (!TextUtils.isEmpty(processName) && processName.equals(app.getPackageName())) {
					SpeechUtility.createUtility(app, "appid=" + app.getString(R.string.app_id));
				}
				ShareHelper.configurePlatforms();
				PrefStore prefStore = new PrefStore(app);
				// Each preference defaults to true when never saved.
				AppState.wifiDisplayImage = prefStore.getBoolean("Setting_WifiDisplayImage", true);
				AppState.oneShakeEnabled = prefStore.getBoolean("Setting_OneShake", true);
				AppState.twoShakeEnabled = prefStore.getBoolean("Setting_TwoShake", true);
				ImageLoader.setLoadFlags(AppState.wifiConnected, AppState.wifiDisplayImage);
			}
		}, 150);
	}

	/**
	 * Vibrates for 500 ms, then opens StationSearchActivity centred on the current location with
	 * empty keywords. FLAG_ACTIVITY_NEW_TASK is set because the start goes through the application
	 * context.
	 */
	private void openStationSearch() {
		Vibrator vib = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(500);
		AMapLocation mAMapLocation = LocationHelper.getCurrentLocation(TeldCarApplication.baseActionBarActivity);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putDouble("staArmLatD", mAMapLocation.getLatitude());
		bundle.putDouble("staArmLngD",mAMapLocation.getLongitude());
		bundle.putBoolean("isMyLocationFlag", true);
		bundle.putString("keyWord", "");
		bundle.putString("armAddrWord", "");
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(TeldCarApplication.baseActionBarActivity, StationSearchActivity.class);
		app.startActivity(intent);
		TeldCarApplication.baseActionBarActivity.overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
	}

	/**
	 * In navigationMode 2, a shake only starts one-key navigation, and only on
	 * StationSearchActivity with twoShakeEnabled. Otherwise, a located city with no station shows
	 * a toast, and a located city differing from the selected one offers a city switch. If the
	 * located city matches, or no city is known, station search opens.
	 */
	public void onShake() {
		if(AppState.navigationMode == 2){
			if (TeldCarApplication.baseActionBarActivity != null && TeldCarApplication.baseActionBarActivity instanceof StationSearchActivity && AppState.twoShakeEnabled) {
				Vibrator vib = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
				vib.vibrate(500);
				((StationSearchActivity)TeldCarApplication.baseActionBarActivity).startOneKeyNavigation();
            }
		} else {
			if (TeldCarApplication.baseActionBarActivity != null) {
				if(LocationHelper.currentCity != null){
					if(!TextUtils.equals(LocationHelper.currentCity.getHasStation(),"Y")){
						TeldUtils.showToast(TeldCarApplication.baseActionBarActivity,LocationHelper.currentCity.getCityName()+"市暂未建设电站，敬请期待",Toast.LENGTH_SHORT);
						return;
					}
					else if(!TextUtils.equals(LocationHelper.currentCity.getCityName(),AppState.currentCity.getCityName())){
						Vibrator vib = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(500);
						TeldAppUtils.showCitySwitchDialog(TeldCarApplication.baseActionBarActivity, LocationHelper.currentCity, TeldAppUtils.getLastCityHelper(TeldCarApplication.baseActionBarActivity));
						return;
					}
				}
				openStationSearch();
			}
		}
	}

	/**
	 * True only when all of these hold: oneShakeEnabled and shakeEnabled are set, navigationMode
	 * is 1 or 2, mode 2 also has twoShakeEnabled, the screen is on, shakeBlocked is false, and a
	 * current activity exists that is not BNavigatorActivity. Example: navigationMode 2 with
	 * twoShakeEnabled false gives false.
	 */
	public boolean isShakeEnabled() {
		return AppState.oneShakeEnabled && shakeEnabled && (AppState.navigationMode == 1 || AppState.navigationMode == 2) && !(AppState.navigationMode == 2 && !AppState.twoShakeEnabled) && TeldUtils.isScreenOn2(TeldCarApplication.baseActionBarActivity) && !AppState.shakeBlocked ? TeldCarApplication.baseActionBarActivity != null && !(TeldCarApplication.baseActionBarActivity instanceof BNavigatorActivity) : false;
	}
}
