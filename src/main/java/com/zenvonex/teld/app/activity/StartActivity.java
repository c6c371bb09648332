/*
 * Splash screen that records the app version and first-start flag in preferences, then fades in
 * the background and sends the user to city choice, an ad screen or the main screen. After an
 * upgrade from most earlier versions it also drops the cached city/station table on a background
 * thread. In startAdOrMain an image-cache callback and a 500 ms timer both lead onward, and the
 * shared adPending flag is checked and cleared before each move, so later arrivals do nothing.
 */
package com.zenvonex.teld.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CityStaMapInfo;
import com.zenvonex.teld.app.entity.LastCityChangeHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;

import java.io.File;

import org.xutils.teld.libs.helper.DiskCacheCallBack;

public class StartActivity extends TeldBaseActivity {

	/**
	 * True when the start flag was never cleared or the stored version differs from the current
	 * one; it is forwarded to the ad screen.
	 */
	private boolean firstStart = false;
	boolean adPending = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies when the base activity builds its
		// window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.setTheme(R.style.AppTheme);
		}
		AppState.showGuide = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		startSplash();
	}

	public void startSplash() {
		// 判断当前是否首次启动
		PrefStore ps = new PrefStore(this);
		// 上次启动时保存的APP版本
		String startVersion = ps.getString("Start_VersionName", "");
		// 当前APP版本
		String curVersion = TeldUtils.getVersionName(this);
		AppState.skinType = ps.getInt("Start_TeldAppSkin", 1);// 赋值应用皮肤
		// Defaults to true, so a fresh install with no stored flag counts as a first start.
		firstStart = ps.getBoolean("Start_FristStartAppFlag", true);
		if (!firstStart) {
			try {
				//升级后数据刷新
				if(!TextUtils.equals(startVersion, curVersion)){
					firstStart = true;
				}
				if(firstStart){
					// Upgrades from these three versions keep the table; any other differing
					// stored version, including an empty one, clears it.
					if(!TextUtils.equals(startVersion, "3.8.3")
							&& !TextUtils.equals(startVersion, "3.8.1")
							&& !TextUtils.equals(startVersion, "3.8.2")){
						// Runs off the UI thread, and any failure is swallowed, so the splash
						// continues either way.
						new Thread(){
							public void run() {
								try {
									//清空sta库
									DbHelper.dropTable(StartActivity.this, CityStaMapInfo.class);
								}catch (Throwable e){ }
							};
						}.start();
						ps.remove("National_Map_CityStaTime2");
					}
				}
			}catch(Exception ex){}
		}
		// Stores the current version for the next launch's comparison and resets the login time
		// and count on every start; nothing is persisted until commit below.
		ps.putString("Start_VersionName", curVersion)
				.putLong("Start_LastLoginTime", 0L).putInt("Start_LoginCount", 0)
				.putBoolean("Start_FristStartAppFlag", false);

		// 未设置时写入默认的用户列表配置
		String account_list = ps.getString("USER_ACCOUT_SET", "");
		if (TextUtils.isEmpty(account_list)) {
			ps.putString("USER_ACCOUT_SET", "2&3&1&4");
		}

		ps.commit();

		View splashBg = findViewById(R.id.loading_imgbg);
		ImageView splashImage = (ImageView) findViewById(R.id.loading_imgmain);

		// With only a default branch, every skin value takes the same fade path.
		switch (AppState.skinType) {
		default:
			// 只在背景图进行渐现即可实现
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
			splashBg.setAnimation(alphaAnimation);
			alphaAnimation.setDuration(500);
			splashBg.startAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Waits a further 100 ms after the fade, then decides; without a saved city
					// the user must pick one first.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadLastCity();

							if (AppState.currentCity == null) {
								startNextActivity(null, ChoiceCityActivity.class, true);
							} else {
								startAdOrMain();
							}
						}
					}, 100);
				}
			});
			break;
		}

	}

	/**
	 * 加载上次所在城市
	 */
	private void loadLastCity() {
		PrefStore ps = new PrefStore(this);
		String cityStr = ps.getString("CITYINFO_LASTCITYFLAG", "");
		if (!TextUtils.isEmpty(cityStr)) {
			// If parsing yields null, currentCity keeps whatever value it already had.
			LastCityChangeHelper helper = JSONObject.parseObject(cityStr, LastCityChangeHelper.class);
			if (helper != null)
				AppState.currentCity = helper.getLastSelectCityInfo();
		}
	}

	private void startAdOrMain() {
		PrefStore ps = new PrefStore(this);
		// Both this value and the URL must be non-empty for the cache lookup; otherwise only the
		// timeout below moves on.
		final String teldAppAd = ps.getString("Main_AppAd2", null);// 传给广告页面使用
		if (!TextUtils.isEmpty(teldAppAd)) {
			String appAdUrl = ps.getString("Main_AppAd2Url", null);
			if (!TextUtils.isEmpty(appAdUrl)) {

				TeldUtils.getCachedImageFile(appAdUrl, new DiskCacheCallBack() {

					@Override
					public void onGetFilePriorFromCache(Object result) {
						handleCachedFile((File) result);
					}

					@Override
					public void onFailed(Throwable arg0, boolean arg1) {
						if (adPending) {
							adPending = false;
							startNextActivity(null, MainActivity.class, true);
						}
					}

					@Override
					public void onCancelled() {
						if (adPending) {
							adPending = false;
							startNextActivity(null, MainActivity.class, true);
						}
					}

					// A missing or absent file falls back to the main screen, while an existing
					// one opens the ad screen with the ad text and firstStart.
					public void handleCachedFile(File result) {
						if (result == null || !result.exists()) {
							if (adPending) {
								adPending = false;
								startNextActivity(null, MainActivity.class, true);
							}
						} else {
							if (adPending) {
								Bundle bundle = new Bundle();
								bundle.putString("teldAppAd", teldAppAd);
								bundle.putBoolean("firstStartFlag",
										firstStart);
								adPending = false;
								startNextActivity(bundle, StartADActivity.class, true);
							}
						}
					}
				});
			}
		}

		// 超时未跳转则进入主页
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Fallback after 500 ms: if no cache callback has navigated yet, go to the main
				// screen.
				if (adPending) {
					adPending = false;
					startNextActivity(null, MainActivity.class, true);
				}
			}
		}, 500);
	}

	/**
	 * Back is swallowed so the splash cannot be left before routing finishes.
	 */
	@Override
	public void onBackPressed() {
		// 禁止返回
	}

	/**
	 * This screen makes no requests, so the base class's request callbacks are left empty.
	 */
	@Override
	public void requestJsonOnStart(int what) {

	}

	@Override
	public void requestJsonOnSucceed(String json, int flag) {
	}

	@Override
	public void requestJsonOnError(int flag, WebListAsset asset) {
	}

	@Override
	public void requestJsonOnTokenError(boolean isOutTime) {
	}

	@Override
	public void requestJsonReTokenBack(TeldRefreshTokenInfo info,
			boolean isBgRefresh) {
	}

}
