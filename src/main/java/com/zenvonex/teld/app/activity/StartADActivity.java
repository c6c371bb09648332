/*
 * Shows a full-screen start-up ad and always ends in MainActivity through startMain. Every exit
 * path calls startMain: a missing or unparsable ad, an image that cannot be read from the cache, a
 * failed or cancelled cache read, a tap, skip, or the countdown reaching zero. The adPending flag
 * lets only the first call start MainActivity; later calls return at once. The countdown is a
 * Runnable reposted on handler every second, and both startMain and onDestroy remove it.
 * firstStartFlag is read from the incoming extras and handed to MainActivity unchanged.
 */
package com.zenvonex.teld.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;

import org.xutils.teld.libs.helper.DiskCacheCallBack;

import java.io.File;
import java.util.List;

/**
 * Start-up ad. StartActivity and WelcomeActicity open it with the cached ad response ("teldAppAd",
 * the Main_AppAd2 pref that MainActivity stores) once its image (Main_AppAd2Url, the first ad's
 * LittleImgUrl) is in the disk cache. It shows that image and goes on to MainActivity when the
 * ad's stay time runs out, on skip, or on a tap; a tap on an ad with a web (1) or station (2) jump
 * hands MainActivity the ad-click extras it handles.
 */
public class StartADActivity extends TeldBaseActivity {

	private TeldAppBean appAd;
	private boolean firstStartFlag;
	/** Cleared by whichever path leaves first, so only one MainActivity is started. */
	private boolean adPending = true;
	/**
	 * Counts down from the ad's stay time. For example, 3 shows 跳过 3, then 跳过 2 and 跳过 1 one
	 * second apart, and the third tick reaches 0 and leaves.
	 */
	private int secondsLeft;
	private TextView skipText;
	private final Handler handler = new Handler();

	private final Runnable countDown = new Runnable() {
		@Override
		public void run() {
			secondsLeft--;
			if (secondsLeft <= 0) {
				startMain(null);
			} else {
				skipText.setText("跳过 " + secondsLeft);
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On Android O and later the theme is set before super.onCreate, because a theme has to be
		// in place before the window content is created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.setTheme(R.style.AppTheme);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startad);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			firstStartFlag = extras.getBoolean("firstStartFlag", false);
			appAd = parseFirstAd(extras.getString("teldAppAd"));
		}
		// With no ad or no image URL there is nothing to show, so MainActivity opens and onCreate
		// returns before any view is looked up or any listener is set.
		if (appAd == null || TextUtils.isEmpty(appAd.getLittleImgUrl())) {
			startMain(null);
			return;
		}

		final ImageView adImage = (ImageView) findViewById(R.id.startad_img);
		skipText = (TextView) findViewById(R.id.startad_skip);

		TeldUtils.getCachedImageFile(appAd.getLittleImgUrl(), new DiskCacheCallBack() {
			@Override
			public void onGetFilePriorFromCache(Object result) {
				File file = (File) result;
				// A missing file or one that fails to decode also sends the user straight on,
				// rather than leaving an empty image.
				Bitmap bitmap = file != null && file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
				if (bitmap == null) {
					startMain(null);
				} else {
					adImage.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onFailed(Throwable ex, boolean isOnCallback) {
				startMain(null);
			}

			@Override
			public void onCancelled() {
				startMain(null);
			}
		});

		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMain(adClickExtras());
			}
		});
		skipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMain(null);
			}
		});

		// A stay of 0 seconds means the ad stays until it is skipped or tapped.
		secondsLeft = appAd.getStaySecond();
		// A negative stay behaves like 0: no countdown is posted and the skip label is not set
		// here.
		if (secondsLeft > 0) {
			skipText.setText("跳过 " + secondsLeft);
			handler.postDelayed(countDown, 1000);
		}
	}

	/**
	 * Takes the first element of the data array in the base response. An empty input, an empty
	 * list or any parse exception gives null, which makes onCreate go straight to MainActivity.
	 */
	private TeldAppBean parseFirstAd(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			BaseBean base = TeldAppUtils.parseBaseBean(json);
			List<TeldAppBean> list = JSONObject.parseArray(base.getData(), TeldAppBean.class);
			return list != null && list.size() > 0 ? list.get(0) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The extras of MainActivity.handleAdClickExtras, for an ad that jumps to a web page or to stations. */
	private Bundle adClickExtras() {
		String jumpType = appAd.getJumpType();
		// Ads with no target or with any other jump type give null, so tapping them opens
		// MainActivity just as skip does. For example, jumpType "2" with a target gives
		// adClickFlag true, adClickType "2", adClickCon set to the target, and titleStr set to the
		// ad title.
		if (TextUtils.isEmpty(appAd.getJumpto())
				|| !(TextUtils.equals(jumpType, "1") || TextUtils.equals(jumpType, "2"))) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("adClickFlag", true);
		bundle.putString("adClickType", jumpType);
		bundle.putString("adClickCon", appAd.getJumpto());
		bundle.putString("titleStr", appAd.getTitle());
		return bundle;
	}

	/**
	 * Removing the countdown here stops a later tick from calling back after the user has already
	 * left. firstStartFlag is added both to a given bundle and to a new one.
	 */
	private void startMain(Bundle bundle) {
		if (!adPending) {
			return;
		}
		adPending = false;
		handler.removeCallbacks(countDown);
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putBoolean("firstStartFlag", firstStartFlag);
		startNextActivity(bundle, MainActivity.class, true);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending tick so it cannot run against a destroyed activity.
		handler.removeCallbacks(countDown);
		super.onDestroy();
	}

	/**
	 * Back is ignored, as on the splash: the ad is left by skipping, tapping or waiting.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * This screen sends no requests, so the request callbacks below have nothing to do.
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
