/*
 * Shows a non-cancelable dialog about a failed or pending charge, built once from a layout in the
 * constructor. Callers fill it through setFailureInfo for the reason and solution lines,
 * setPileInfo for the values used in the failure-history link, and showChargingStatus, which swaps
 * the progress bar for tappable tips. Those tips open a web page, a terminal's details or a
 * nearby-station search through the owning activity. The reboot and receive buttons only forward
 * to the Listener, while the close icon and the back key dismiss the dialog.
 */
package com.zenvonex.teld.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

public class ChargingErrorDialog extends Dialog {
	ImageView closeImage;
	Button rebootButton, receiveButton;
	ProgressBar progressBar;
	TextView failReasonText, solutionText, chargingTipsText,guideText;
	/**
	 * Set through setListener and may stay null, in which case the reboot and receive buttons do
	 * nothing.
	 */
	Listener listener;
	/**
	 * These start as empty strings and are read only when the failure-history link is tapped, so
	 * setPileInfo may be called before or after showChargingStatus as long as it comes before the
	 * tap.
	 */
	String pileCode = "";
	String custId = "";
	String pileName = "";
	TeldBaseActivity activity;

	public ChargingErrorDialog(TeldBaseActivity activity) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		initView();
	}

	/**
	 * When isCharging is false, only the progress bar and the guide line change, and the tips line
	 * keeps whatever it showed before. When true, the tips line carries the link to recent
	 * failures if failReason is non-empty. The guide line points to the terminal named by
	 * terminalCode, or, if that is empty and hasNearTerminal is set, to a nearby-station search;
	 * otherwise it is hidden.
	 */
	public void showChargingStatus(boolean isCharging, String failReason, final String terminalCode, boolean hasNearTerminal) {
		if (isCharging) {
			progressBar.setVisibility(View.GONE);
			if(TextUtils.isEmpty(failReason)){
				chargingTipsText.setVisibility(View.GONE);
			}else{
				chargingTipsText.setVisibility(View.VISIBLE);
			}

			chargingTipsText.setMovementMethod(new LinkTouchMovementMethod());
			final int underLineColor = activity.getResources().getColor(R.color.separate_line);

			if(!TextUtils.isEmpty(failReason)){
				// The text after failReason is exactly ten characters, so the span from length
				// minus 10 to length colours and links only that suffix; for a three-character
				// reason the text has 5+3+10 = 18 characters and the link covers 8 to 18.
				String originStr = "充电提醒：" + failReason + "查看近期充电失败情况";
				SpannableString spanStr = new SpannableString("充电提醒：" + failReason + "查看近期充电失败情况");

				spanStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.spcolor5)), originStr.length() - 10, originStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spanStr.setSpan(new TouchableSpan(underLineColor, underLineColor, underLineColor) {
					@Override
					public void onClick(View widget) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("noShareFlag", true);
						// The query values are concatenated as they stand at tap time, after any
						// setPileInfo call.
						bundle.putString("loadUrl", UrlConfig.failOrderUrl + "PileCode=" + pileCode + "&CustID=" + custId + "&PileName=" + pileName);
						activity.startNextActivity(bundle, WebViewActivity.class);
					}

					@Override
					public void updateDrawState(TextPaint ds) {  //设置文本颜色
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(R.color.spcolor5));
						ds.setUnderlineText(true);
					}
				}, originStr.length() - 10, originStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				chargingTipsText.setText(spanStr);
				chargingTipsText.setHighlightColor(activity.getResources().getColor(R.color.nullcolor));

			}

			guideText.setVisibility(View.VISIBLE);
			guideText.setMovementMethod(new LinkTouchMovementMethod());
			if (!TextUtils.isEmpty(terminalCode)) {
				// Only the last three characters of the code are shown, and a shorter code is used
				// whole: "0012345" gives "345" and "12" stays "12".
				String last3Terminal = terminalCode;
				if (terminalCode.length() >= 3) {
					last3Terminal = terminalCode.substring(terminalCode.length() - 3, terminalCode.length());
				}

				SpannableString saStr = new SpannableString(last3Terminal + "号终端近期充电正常，建议您去此终端试一下");
				// The span adds 3 for the three fixed characters that follow the number, so a
				// label of "345" yields a coloured link over positions 0 to 6.
				saStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.spcolor5)), 0, last3Terminal.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				saStr.setSpan(new TouchableSpan(underLineColor, underLineColor, underLineColor) {
					@Override
					public void onClick(View widget) {
						Bundle bundle = new Bundle();
						// The full terminalCode, not the shortened label, is passed to the details
						// screen.
						bundle.putString("terminalCode", terminalCode);
						bundle.putString("tag", "1");
						activity.startNextActivity(bundle, TerminalDetailsActivity.class);

					}

					@Override
					public void updateDrawState(TextPaint ds) {  //设置文本颜色
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(R.color.spcolor5));
						ds.setUnderlineText(true);
					}
				}, 0, last3Terminal.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				guideText.setText(saStr);
				guideText.setHighlightColor(activity.getResources().getColor(R.color.nullcolor));
			}else {
				if(hasNearTerminal){
					guideText.setMovementMethod(new LinkTouchMovementMethod());
					String tipText = "此电站目前没有其他可用终端，建议您去附近电站充电";
					SpannableString saStr = new SpannableString("此电站目前没有其他可用终端，建议您去附近电站充电");
					// The tip text is 24 characters long, so the link covers positions 18 to 22,
					// the four characters that end two before the last one.
					saStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.spcolor5)), tipText.length()-6, tipText.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					saStr.setSpan(new TouchableSpan(underLineColor, underLineColor, underLineColor) {
						@Override
						public void onClick(View widget) {
							// The location is read at tap time, not when the dialog was built.
							AMapLocation aMapLocation = LocationHelper.getCurrentLocation((Context) activity);

							Bundle bundle = new Bundle();
							bundle.putDouble("staArmLatD", aMapLocation.getLatitude());
							bundle.putDouble("staArmLngD", aMapLocation.getLongitude());
							bundle.putString("keyWord", "");
							bundle.putString("armAddrWord", "");
							bundle.putBoolean("isMyLocationFlag", true);
							// The city entry is added only when one is known; the search screen
							// receives the coordinates either way.
							if (LocationHelper.currentCity != null) {
								bundle.putSerializable("curSelectedCityInfo", LocationHelper.currentCity);
							}
							activity.startNextActivity(bundle, StationSearchActivity.class);
						}

						@Override
						public void updateDrawState(TextPaint ds) {  //设置文本颜色
							super.updateDrawState(ds);
							ds.setColor(activity.getResources().getColor(R.color.spcolor5));
							ds.setUnderlineText(true);
						}
					}, tipText.length()-6, tipText.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					guideText.setText(saStr);
					guideText.setHighlightColor(activity.getResources().getColor(R.color.nullcolor));
				}else {
					guideText.setVisibility(View.GONE);
				}
			}

		} else {
			progressBar.setVisibility(View.VISIBLE);
			guideText.setVisibility(View.GONE);
		}
	}

	private void initView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_charging_error_dialog, null);
		rebootButton = (Button) view.findViewById(R.id.dialog_btn_reboot);
		receiveButton = (Button) view.findViewById(R.id.dialog_btn_receive);
		progressBar=  (ProgressBar) view.findViewById(R.id.charging_pb);
		progressBar.setVisibility(View.VISIBLE);
		failReasonText = (TextView) view.findViewById(R.id.fail_reason);
		solutionText = (TextView) view.findViewById(R.id.solution);
		chargingTipsText = (TextView) view.findViewById(R.id.charging_tips);
		guideText = (TextView) view.findViewById(R.id.guide_charing_text);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		closeImage= (ImageView) view.findViewById(R.id.closeDialogImage);
		setContentView(view);
		// Because the dialog is not cancelable, back presses reach onBackPressed, which dismisses
		// the dialog explicitly.
		setCancelable(false);
		rebootButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onReboot();
			}
		});
		receiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onReceive();
			}
		});
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}

	public void setPileInfo(String pileCode, String custId, String pileName) {
		this.pileCode = pileCode;
		this.custId = custId;
		this.pileName = pileName;
	}

	/**
	 * Each line is hidden when its value is null or empty, so passing neither value leaves no
	 * reason or solution text visible.
	 */
	public void setFailureInfo(String failReason, String solution) {
		if(TextUtils.isEmpty(failReason)){
			failReasonText.setVisibility(View.GONE);
		}else {
			failReasonText.setVisibility(View.VISIBLE);
			failReasonText.setText("失败原因：" + failReason);
		}
		if(TextUtils.isEmpty(solution)){
			solutionText.setVisibility(View.GONE);
		}else {
			solutionText.setVisibility(View.VISIBLE);
			solutionText.setText("建议解决方案：" + solution);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		// The dialog is not cancelable, so the base handler would not close it on back; dismiss
		// runs first, and the super call then finds the dialog already closed.
		this.dismiss();
		super.onBackPressed();
	}
	@Override
	public void show() {
		try{
			// Showing is skipped while the activity is finishing. Any exception from the base show
			// is discarded, so a failed show leaves the dialog hidden without notice.
			if (activity != null && !activity.isFinishing()) {
				super.show();
			}
		}catch (Exception e){
		}
	}

	/**
	 * Implemented by the caller; the dialog itself does not dismiss when either button is pressed.
	 */
	public interface Listener {
		void onReboot();

		void onReceive();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

}
