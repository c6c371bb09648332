/*
 * Base activity for screens that make web-service calls and move between pages with slide
 * animations. It is its own JsonCallback: connWebService wraps the parameters in a WebListAsset
 * built with this activity and runs a RequestSender, which reports back through the callback
 * methods, of which only requestJsonOnStart and requestJsonOnSucceed must be overridden. The
 * navigation helpers, onBackPressed and finish all read animActivityFlag to decide whether to play
 * the right-to-left (forward) or left-to-right (back) transitions. getResources resets the
 * configuration to framework defaults on every lookup.
 */
package com.zenvonex.teld.libs.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.zenvonex.teld.libs.R;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.callback.JsonCallback;
import com.zenvonex.teld.libs.request.RequestSender;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;

import java.util.List;

/**
 * APP子类继承BaseActivity，不要去重写onBackPressed和finish方法
 */
public abstract class TeldBaseActivity extends FragmentActivity implements
		JsonCallback {

	/** 当前的资产对象 */
	public WebListAsset curListAsset2;
	// 是否支持动画
	public boolean animActivityFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is added to the window, so it
		// comes before super.onCreate and before any setContentView in a subclass.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不要标题
		super.onCreate(savedInstanceState);

		// Defaults.mode is a static shared by every activity; screen metrics are initialized only
		// while it is zero or negative.
		if (Defaults.mode <= 0) {
			TeldUtils.initScreenMetrics(this);
		}
	}

	/**
	 * 获取Web Service的json结果
	 * 
	 * @param json
	 * @param msgFlag
	 */
	public void callJsonBack(String json, int msgFlag) {
	};

	/**
	 * 获取Web Service的json结果
	 *
	 * @param webAsset
	 * @param json
	 * @param msgFlag
     */
	public void requestJsonWithWebAssetOnSucceed(WebListAsset webAsset, String json, int msgFlag) {};

	/**
	 * 刷新Token后的回调
	 *
	 * @param refreshTokenInfo
	 * @param isRefreshFlag
	 */
	public void requestJsonReTokenBack(TeldRefreshTokenInfo refreshTokenInfo, boolean isRefreshFlag) {};

	/**
	 * 保存和服务端时间的偏移时间
	 *
	 * @param serTimePadding
	 */
	public void storeSerTimePadding(long serTimePadding) {};

	/**
	 * Subclasses must implement both the start and success callbacks; the other JsonCallback hooks
	 * above default to doing nothing.
	 */
	@Override
	public abstract void requestJsonOnStart(int msgFlag);

	@Override
	public abstract void requestJsonOnSucceed(String json, int msgFlag);

	/**
	 * 连接WebService
	 * 
	 * @param webHelper
	 *            所有网络相关的信息
	 * @param webParamList
	 *            请求参数
	 */
	public void connWebService(WebHelper webHelper, List<WebParam> webParamList, int msgFlag) {
		// Builds the asset and delegates, so both overloads share one send path.
		WebListAsset webListAsset = new WebListAsset(this, webParamList, webHelper, msgFlag);
		connWebService(webListAsset);
	}

	/**
	 * 连接WebService
	 * 
	 * @param listAsset
	 */
	public void connWebService(WebListAsset listAsset) {
		// A null asset is ignored, and any exception thrown while executing is only printed, so
		// the caller gets no signal beyond callbacks that already fired.
		if (listAsset != null) {
			RequestSender requestSender = new RequestSender(listAsset, this);
			try
			{
				requestSender.execute();
			}catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	}


	/**
	 * 进入下一页面
	 * @param bun
	 * @param clas
	 * @param closeCurrentFlag
	 */
	public void startNextActivity(Bundle bun, Class<?> clas, boolean closeCurrentFlag)
	{
		// Statics shared by all activities are filled lazily on the first navigation:
		// Defaults.flag gets the getStatusBarHeight result and Defaults.level the
		// getNavigationBarHeight result, and both are skipped once flag is positive.
		if (Defaults.flag <= 0) {
			Defaults.flag = TeldUtils.getStatusBarHeight(this);
			Defaults.level = TeldUtils.getNavigationBarHeight(this);
		}

		Intent nextActivityIntent = new Intent(this, clas);
		if (bun != null) {

			nextActivityIntent.putExtras(bun);
		}
		startActivity(nextActivityIntent);
		// 执行动画
		if (animActivityFlag) {
			// overridePendingTransition has to follow startActivity directly to apply to that
			// transition.
			overridePendingTransition(R.anim.enter_righttoleft,
					R.anim.exit_righttoleft);
		}

		if (closeCurrentFlag) {
			// super.finish bypasses this class's finish, so the back animation does not replace
			// the forward one just set.
			super.finish();
		}
	}

	/**
	 * 进入下一页面
	 * @param bun
	 * @param clas
	 */
	public void startNextActivity(Bundle bun, Class<?> clas)
	{
		// Same lazy fill as the three-argument overload; this variant never closes the current
		// activity.
		if (Defaults.flag <= 0) {
			Defaults.flag = TeldUtils.getStatusBarHeight(this);
			Defaults.level = TeldUtils.getNavigationBarHeight(this);
		}

		Intent nextActivityIntent = new Intent(this, clas);
		if (bun != null) {

			nextActivityIntent.putExtras(bun);
		}
		startActivity(nextActivityIntent);
		// 执行动画
		if (animActivityFlag) {
			overridePendingTransition(R.anim.enter_righttoleft,
					R.anim.exit_righttoleft);
		}
	}

	/**
	 * 进入下一页面，并取得结果
	 * @param bun
	 * @param clas
	 * @param requestCode
	 */
	public void startNextActivityForResult(Bundle bun, Class<?> clas,
			int requestCode) {
		Intent nextActivityIntent = new Intent(this, clas);
		if (bun != null) {

			nextActivityIntent.putExtras(bun);
		}
		// Unlike startNextActivity, this path does not fill Defaults.flag and Defaults.level.
		startActivityForResult(nextActivityIntent, requestCode);
		// 执行动画
		if (animActivityFlag) {
			overridePendingTransition(R.anim.enter_righttoleft,
					R.anim.exit_righttoleft);
		}
	}

	// 重写BackPress事件
	@Override
	public void onBackPressed() {
		// 隐藏键盘
		try {
			// getCurrentFocus can return null when no view has focus; that exception, like any
			// failure while hiding the keyboard, is swallowed so back navigation still happens.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
		}

		super.onBackPressed();
		// 执行动画
		if (animActivityFlag) {
			// Back and finish use the left-to-right pair, mirroring the forward animation.
			overridePendingTransition(R.anim.enter_lefttoright,
					R.anim.exit_lefttoright);
		}

	}

	// 重写finish事件
	@Override
	public void finish() {
		super.finish();
		// 执行动画
		if (animActivityFlag) {
			overridePendingTransition(R.anim.enter_lefttoright,
					R.anim.exit_lefttoright);
		}
	}

	@Override
	public Resources getResources() {
		// Each call replaces the configuration with a fresh default one, so system settings such
		// as a changed font scale are not applied to this activity's resources.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();

		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
