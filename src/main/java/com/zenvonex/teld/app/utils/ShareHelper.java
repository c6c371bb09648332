package com.zenvonex.teld.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvonex.teld.app.callback.ErrorCallback;
import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * The share panel: a bottom sheet of platforms (WeChat friends, Moments, QQ, Weibo). A platform
 * gets the title, text and link through the system share intent; once it returns, the callback
 * hears onError(3, platform name), which screens record as a share.
 */
public class ShareHelper extends PopupWindow {

	/** onError code: the content was handed to a platform. */
	public static final int SHARE_DONE = 3;
	private static final int REQUEST_SHARE = 0x5a1e;

	public static String weixinAppId = VersionCheckUtils.wxAppId;

	private static final String[] PLATFORM_NAMES = { "微信好友", "朋友圈", "QQ", "微博" };
	private static final String[] PLATFORM_PACKAGES = { "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq",
			"com.sina.weibo" };

	private final Activity activity;
	private final View popBg;
	private final String shareType;
	private ErrorCallback shareCallback;
	private View webView;
	private String shareUrl, shareText, shareTitle, shareImgUrl, shareDefaultText;
	private boolean useCustomText;
	private int imageType;
	private String pendingPlatform;

	/**
	 * @param content   the screen the panel opens over
	 * @param popBg     the dimming layer shown while the panel is open (may be null)
	 * @param shareType what is shared: "station", "chargeDetail", "paySucceed", "banner", "news"
	 */
	public ShareHelper(Activity activity, View content, View popBg, String shareType) {
		super(activity);
		this.activity = activity;
		this.popBg = popBg;
		this.shareType = shareType;
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < PLATFORM_NAMES.length; i++) {
			final int index = i;
			Button button = new Button(activity);
			button.setText(PLATFORM_NAMES[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share(index);
				}
			});
			panel.addView(button);
		}
		Button cancel = new Button(activity);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		panel.addView(cancel);
		setContentView(panel);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.webView = content;
	}

	/** Reads the platform settings of the current environment. */
	public static void configurePlatforms() {
		weixinAppId = VersionCheckUtils.wxAppId;
	}

	public void setWebView(View webView) {
		this.webView = webView;
	}

	public void setShareCallback(ErrorCallback callback) {
		this.shareCallback = callback;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public void setImageUrl(String imageUrl) {
		setShareImgUrl(imageUrl);
	}

	public void setShareDefaultText(String shareDefaultText) {
		this.shareDefaultText = shareDefaultText;
	}

	/** true: the message is the share text; false: the default text when there is one. */
	public void setUseCustomText(boolean useCustomText) {
		this.useCustomText = useCustomText;
	}

	/** The picture theme of the shared page (1 or 2). */
	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public void show(View parent) {
		if (popBg != null) {
			TeldAppUtils.fadeIn(popBg);
		}
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void dismiss() {
		if (popBg != null && popBg.getVisibility() == View.VISIBLE) {
			TeldAppUtils.fadeOut(popBg);
		}
		super.dismiss();
	}

	/** The share intent came back: the content went to pendingPlatform. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE && pendingPlatform != null) {
			String platform = pendingPlatform;
			pendingPlatform = null;
			if (shareCallback != null) {
				shareCallback.onError(SHARE_DONE, platform);
			}
		}
	}

	/** Drops the screen's callback and views once the screen is destroyed. */
	public void release2() {
		if (isShowing()) {
			super.dismiss();
		}
		shareCallback = null;
		webView = null;
	}

	/** The message: the share text, or the default text unless custom text is asked for. */
	String buildMessage() {
		String text = useCustomText || TextUtils.isEmpty(shareDefaultText) ? shareText : shareDefaultText;
		StringBuilder message = new StringBuilder(text == null ? "" : text);
		if (!TextUtils.isEmpty(shareUrl)) {
			if (message.length() > 0) {
				message.append('\n');
			}
			message.append(shareUrl);
		}
		return message.toString();
	}

	private void share(int index) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(shareTitle) ? shareDefaultText : shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, buildMessage());
		intent.setPackage(PLATFORM_PACKAGES[index]);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			TeldUtils.showToast(activity, "未安装" + PLATFORM_NAMES[index] + "客户端", Toast.LENGTH_SHORT);
			return;
		}
		dismiss();
		pendingPlatform = PLATFORM_NAMES[index];
		activity.startActivityForResult(intent, REQUEST_SHARE);
	}
}
