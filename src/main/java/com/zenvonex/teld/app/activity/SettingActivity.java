/*
 * Builds a settings list whose rows each open another screen through onClick. The rows for
 * notifications, the charging-car limit and the deduction order go through startLoggedIn, which
 * opens LoginActivity instead while AppState.userInfo is null. The car count, the environment
 * label and whether log-out is visible are filled in onResume, not onCreate. That way they reflect
 * changes made in the screens opened from here each time the user returns. Log-out runs only after
 * the confirm dialog, and then closes this screen.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.VersionCheckUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 设置: push reminders, scan-charge mode, how many cars may charge at once, the order of the
 * deduction accounts, the environment switch (test builds only), the version, and log-out. The
 * account-bound settings ask for a log-in first.
 */
public class SettingActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Shows the stored Main_MaxChargingNum_Value with the 辆 suffix, or nothing while no user is
	 * logged in.
	 */
	private TextView chargingNumText;
	private TextView environText;
	private Button logoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "设置");
		findViewById(R.id.setMessageNotifyLayout).setOnClickListener(this);
		findViewById(R.id.setScavengingChargeLayout).setOnClickListener(this);
		findViewById(R.id.setChargingNumLayout).setOnClickListener(this);
		findViewById(R.id.setDeductionOrderLayout).setOnClickListener(this);
		chargingNumText = (TextView) findViewById(R.id.setChargingNumText);
		environText = (TextView) findViewById(R.id.setChangeEnvironText);
		logoutButton = (Button) findViewById(R.id.setLogoutButton);
		logoutButton.setOnClickListener(this);

		View environLayout = findViewById(R.id.setChangeEnvironLayout);
		// The environment row is clickable only in test mode. Otherwise it is GONE and gets no
		// listener, so the setChangeEnvironLayout case in onClick cannot fire.
		if (VersionCheckUtils.testMode) {
			environLayout.setVisibility(View.VISIBLE);
			environLayout.setOnClickListener(this);
		} else {
			environLayout.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.setVersionText)).setText("当前版本：" + TeldUtils.getVersionName(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Log-in state and the stored values can change in the screens opened from here.
		PrefStore prefStore = new PrefStore(this);
		if (AppState.userInfo != null) {
			// A value that was never stored reads as 0 and is shown as "0辆".
			chargingNumText.setText(prefStore.getInt("Main_MaxChargingNum_Value", 0) + "辆");
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			chargingNumText.setText("");
			logoutButton.setVisibility(View.GONE);
		}
		// When CHANGE_ENVIRON has never been stored, the label falls back to 准生产cn.
		environText.setText("当前环境：" + prefStore.getString("CHANGE_ENVIRON", "准生产cn"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setMessageNotifyLayout:
			startLoggedIn(MessageNotifyActivity.class);
			break;
		case R.id.setScavengingChargeLayout:
			// Scan-charge mode opens without the log-in check that the neighbouring rows use.
			startNextActivity(null, ScavengingChargeActivity.class);
			break;
		case R.id.setChargingNumLayout:
			startLoggedIn(MaxCharingNumberSettingActivity.class);
			break;
		case R.id.setDeductionOrderLayout:
			startLoggedIn(SetDeductionOrderActivity.class);
			break;
		case R.id.setChangeEnvironLayout:
			startNextActivity(null, ChangeEnvironActivity.class);
			break;
		case R.id.setLogoutButton:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens screen when a user is logged in, otherwise the log-in screen. screen is not passed on
	 * to LoginActivity, so after logging in the user taps the row again.
	 */
	private void startLoggedIn(Class<?> screen) {
		if (AppState.userInfo == null) {
			startNextActivity(null, LoginActivity.class);
		} else {
			startNextActivity(null, screen);
		}
	}

	private void showLogoutDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("退出", "取消");
		dialog.setDescription("确定退出当前账号？");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				// The dialog is dismissed before the account is logged out and this screen is
				// finished.
				AccountHelper.logout2(SettingActivity.this);
				SettingActivity.this.finish();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
		TeldAppUtils.setHollowButtonStyle(this, logoutButton);
	}
}
