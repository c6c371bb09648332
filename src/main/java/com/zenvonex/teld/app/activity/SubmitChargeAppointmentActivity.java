/*
 * Lets the user book a charging terminal in advance and pay for the booking from the personal
 * balance or from an enterprise or third-party account. onCreate reads the terminal, account info
 * and appointment model from the intent extras, then runs initDefaultTime and initViews. Taps open
 * the account chooser, the time picker or the top-up page. The submit button runs
 * showSubmitConfirm, then submitAppointment, which posts with web id 1001; callJsonBack routes
 * that reply to handleSubmitResult. The fields day, appointmentTime, companyId and
 * companyAccAccount hold the current choice, and goBalance makes onResume re-query the account
 * with web id 1002.
 */
package com.zenvonex.teld.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.CompanyAccount;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.TerminalAppointmentChargeModel;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.CaptureDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.wheel.TimePopup;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitChargeAppointmentActivity extends ActionBarActivity
		implements View.OnClickListener {
	/**
	 * Personal balance account taken from accountInfo; it is the payer whenever companyAccAccount
	 * is null.
	 */
	AccountPersonal balance;

	public List<AccountEnterprise> enterprises;
	public List<AccountThird> thirdAccounts;
	private Terminal data;
	private LinearLayout timeLayout, accountLayout;
	private TextView timeTextView, yueTextView, balanceTextView;
	private ButtonView btn;
	private boolean isBalanceUse;
	private Context mContext;
	private TimePopup tpPopup;
	private RelativeLayout yueRightLayout;
	private LinearLayout yueLayout;
	/**
	 * Minutes between now and the earliest bookable time, from preData; it falls back to 30 when
	 * parsing fails.
	 */
	private int minute;
	/**
	 * 0 means today and 1 means tomorrow; set by initDefaultTime and by the time picker, and read
	 * by submitAppointment to build the date.
	 */
	private int day = 0;

	/**
	 * Time of day as HH:mm, paired with day to form orderTime.
	 */
	private String appointmentTime = "";
	/**
	 * Id of the chosen enterprise or third-party account; empty or null means the personal balance
	 * pays.
	 */
	private String companyId;
	/**
	 * Built by findSelectedAccount from companyId; null selects the personal account in both the
	 * balance check and the request fields.
	 */
	private CompanyAccount companyAccAccount = null;
	private AccountInfo accountInfo;
	private TextView minuteTextView;
	/**
	 * Set before leaving for a page that can change the balance or settle orders; onResume
	 * refreshes only when this flag and AppState.refreshAccountFlag are both set.
	 */
	private boolean goBalance = false;
	private TextView chargeMoneyTextView;
	private TerminalAppointmentChargeModel preData;

	@Override
	protected void onCreate(Bundle params) {
		super.onCreate(params);
		setContentView(R.layout.activity_submit_charge_appointment);
		mContext = this;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			companyId = extras.getString("companyId");
			accountInfo = (AccountInfo) extras
					.getSerializable("accountInfo");
			data = (Terminal) extras.getSerializable("terminal");
			// When extras exist they are expected to carry accountInfo, because it is dereferenced
			// here without a check.
			balance = accountInfo.getBalanceAccount();
			enterprises = accountInfo.getEnterpriseAccount();
			thirdAccounts = accountInfo.getThirdAccount();
			preData = (TerminalAppointmentChargeModel) extras
					.getSerializable("appointmentInfo");
			// Any failure, including a null preData or non-numeric text, leaves minute at 30.
			try {
				minute = Integer
						.parseInt(preData.getCanOrderAdvanceTime());
			} catch (Exception e) {
				minute = 30;
			}
		}

		// initDefaultTime must run before initViews, because initViews reads day and appointmentTime to fill
		// the time text and passes minute to the picker.
		initDefaultTime();
		initViews();
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "预约充电");
		btn = (ButtonView) findViewById(R.id.sub_appoint_btn);
		btn.setTextSize(18f);
		btn.setBlackgroundColor(getResources().getColor(R.color.white));
		btn.setText("提交预约");
		btn.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				showSubmitConfirm();
			}
		});

		timeLayout = (LinearLayout) findViewById(R.id.sub_appoint_timelayout);
		timeLayout.setOnClickListener(this);
		accountLayout = (LinearLayout) findViewById(R.id.sub_appoint_payaccount_layout);
		accountLayout.setOnClickListener(this);
		minuteTextView = (TextView) findViewById(R.id.appointment_ahead_time);
		minuteTextView.setText(minute + "");
		timeTextView = (TextView) findViewById(R.id.sub_appoint_time);
		chargeMoneyTextView = (TextView) findViewById(R.id.sub_appoint_fee);
		chargeMoneyTextView.setText(preData.getOrderPriceDesc());
		balanceTextView = (TextView) findViewById(R.id.sub_appoint_pay_account);
		yueTextView = (TextView) findViewById(R.id.sub_appoint_yue);
		yueRightLayout = (RelativeLayout) findViewById(R.id.sub_balance_right_layout);
		yueLayout = (LinearLayout) findViewById(R.id.sub_appoint_yue_layout);
		yueLayout.setOnClickListener(this);

		if (accountInfo != null) {
			// Resolves companyId to a usable enterprise or third-party account; no match keeps the
			// personal account.
			companyAccAccount = findSelectedAccount(companyId);
		}
		String tmpText = "";
		// The label is "今天" for day 0 and "明天" otherwise, followed by the time, e.g. day 1 and
		// "00:15" show "明天00:15".
		if (day == 0) {
			tmpText += "今天";
		} else {
			tmpText += "明天";
		}
		tmpText += appointmentTime;
		timeTextView.setText(tmpText);

		// The popup gets the advance minutes; its callback rewrites day and appointmentTime and
		// the label, so a later submit uses the picked slot.
		tpPopup = new TimePopup(this, minute);
		tpPopup.setAnchor(findViewById(R.id.sub_popbg));
		tpPopup.setTitle("预约充电时间");
		tpPopup.setListener(new TimePopup.TimeListener() {

			@Override
			public void onTimeSelected(int index, String data) {
				day = index;
				appointmentTime = data;
				String tmpText = "";
				if (day == 0) {
					tmpText += "今天";
				} else {
					tmpText += "明天";
				}
				tmpText += appointmentTime;
				timeTextView.setText(tmpText);
			}
		});

		// The account row stays disabled when there is nothing to switch to: at most one usable
		// account and no unusable ones, e.g. only the personal balance.
		if (countUsableAccounts() <= 1
				&& countUnusableAccounts() <= 0) {
			accountLayout.setEnabled(false);
			findViewById(R.id.sub_account_right_arrow_layout)
					.setVisibility(View.GONE);
		}

		if (companyAccAccount != null) {

			// Type "1" is a third-party account, which shows its name; type "2" is an enterprise
			// account, which shows "enterprise(company)", matching how findSelectedAccount fills
			// them.
			if (TextUtils.equals(companyAccAccount.getAccountType(),
					"1")) {
				balanceTextView.setText(companyAccAccount
						.getCompanyName());
			} else {
				balanceTextView.setText(companyAccAccount
						.getEnterpriseName()
						+ "("
						+ companyAccAccount.getCompanyName() + ")");
			}

			// For a company account the balance row loses its arrow and is not clickable, so the
			// top-up page opens only for the personal account.
			yueRightLayout.setVisibility(View.GONE);
			yueLayout.setEnabled(false);
			if (TextUtils.isEmpty(companyAccAccount.getBalance())) {
				yueTextView.setText("--");
			} else {
				yueTextView.setText(companyAccAccount.getBalance()
						+ "元");
			}
		} else {
			balanceTextView.setText("个人账户");
			((TextView) findViewById(R.id.sub_appoint_yue_static))
					.setText("账户余额");
			yueLayout.setEnabled(true);
			yueRightLayout.setVisibility(View.VISIBLE);
			// A null balance leaves the amount text as the layout sets it.
			if (balance != null) {
				if (TextUtils.isEmpty(balance.getBalance())) {
					yueTextView.setText("--");
				} else {
					yueTextView.setText(balance.getBalance()
							+ "元");
				}
			}
		}

	}

	/**
	 * 初始化默认时间
	 */
	private void initDefaultTime() {
		try {
			Date curDate = new Date();
			// In the yyyyMMddHHmmss form, characters 6–8 are the day of month and 8–12 are the
			// hour and minute.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String date = formatter.format(curDate);
			Date nextDate = new Date(curDate.getTime() + minute * 60
					* 1000);
			String nextDateText = formatter.format(nextDate);
			if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(nextDateText)) {
				// Only the day of month is compared. At 14:50 with minute 30 the target is 15:20
				// on the same day, so day is 0; at 23:45 the target is 00:15 on the next day, so
				// day is 1.
				if (date.substring(6, 8) != null
						&& date.substring(6, 8).equals(
								nextDateText.substring(6, 8))) {
					day = 0;
				} else {
					day = 1;
				}
				// appointmentTime is the HH:mm of now plus the advance minutes, e.g. "00:20"; it is later
				// sent as the time part of orderTime.
				appointmentTime = nextDateText.substring(8, 10) + ":"
						+ nextDateText.substring(10, 12);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the account chooser with request code 1002. Type 1 is sent when the personal
			// account is active and type 2 when a company account is; onActivityResult reads the
			// reply.
			case R.id.sub_appoint_payaccount_layout:
				Bundle tmpBundle = new Bundle();
				tmpBundle.putBoolean("noAliAntFlag", true);
				tmpBundle.putSerializable("companyList", accountInfo);
				tmpBundle.putString("companyId", companyId);
				tmpBundle.putBoolean("yuyueAntFlag", true);
				if (TextUtils.isEmpty(companyId)) {
					tmpBundle.putInt("type", 1);
				} else {
					tmpBundle.putInt("type", 2);
				}
				startNextActivityForResult(tmpBundle,
						TerminalAccountChoiceActivity.class,
						1002);
				break;
			case R.id.sub_appoint_timelayout:
				// Presets the picker with the current selection before showing it over the base
				// layout.
				tpPopup.setInitialTime(day, appointmentTime);
				tpPopup.show(teldBaseLayout);
				break;
			case R.id.sub_appoint_yue_layout:
				// The top-up page is reachable only with the personal account; goBalance makes the
				// return refresh the balance.
				if (TextUtils.isEmpty(companyId)) {
					goBalance = true;
					startNextActivity(null, WebVBalanceActivity.class);
				}
				break;
		}
	}

	@Override
	public void skinConfig() {

	}

	@Override
	public void configActionBar() {
	}

	private void showSubmitConfirm() {
		// Only the part before the first "/" is shown, e.g. "5元/次" becomes "5元"; a null
		// description gives just "元".
		String message = preData.getOrderPriceDesc();
		if (message != null) {
			if (message.contains("/")) {
				message = message.split("/")[0];
			}
		} else {
			message = "元";
		}
		final ConfirmDialog submitConfirmDialog = new ConfirmDialog(this);
		submitConfirmDialog.setButtonTexts("确定", "取消");
		submitConfirmDialog
				.setDescription("本次预约需收费" + message + "，确定提交吗？");
		submitConfirmDialog
				.setListener(new ConfirmDialog.ConfirmCallback() {
					@Override
					public void onConfirm() {
						// 提交预约
						submitAppointment();
						submitConfirmDialog.dismiss();
					}

					@Override
					public void onCancel() {
						submitConfirmDialog.dismiss();
					}
				});
		submitConfirmDialog.show();
	}

	private void submitAppointment() {
		// Nothing is sent when no terminal came in the extras.
		if (data != null) {
			// 检查个人余额与提交充电预约最低余额
			if (companyAccAccount == null && balance != null
					&& !TextUtils
					.isEmpty(preData.getSubmitOrderLimitMoney())
					&& preData.getSubmitOrderLimitMoneyValue() > balance
							.getBalanceValue()) {
				// 弹框提示余额不足
				showInsufficientBalanceDialog(balance.getBalance(),
						preData.getSubmitOrderLimitMoney());
			} else {
				try {
					// Both loading flags are cleared in requestJsonOnError and
					// requestJsonOnSucceed.
					setAnimLoadingFlag(true);
					setAnimProsgressFlag(true);
					WebHelper web = new WebHelper();
					web.setServiceIp(UrlConfig.basesgUrl);
					web.setModule("api/invoke?SID=BaseApi-App0304_SubmitCRS");
					web.setMethod(WebHelper.WebMethod.POST);
					web.setNeedSIDFlag(1);
					List<WebParam> tmpParams = new ArrayList<WebParam>();
					Map<String, String> tmp = new HashMap<String, String>();
					tmp.put("terminalCode", data.getPillCode());
					Date curDate = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					String appointmentDate = "";
					// Day 0 uses today's date and day 1 uses now plus 24 hours; any other value
					// leaves the date empty. Day 1 with "00:15" sends "yyyy-MM-dd 00:15" with
					// tomorrow's date.
					if (day == 0) {
						appointmentDate = formatter.format(curDate);
					} else if (day == 1) {
						Date tomorrowDate = new Date(curDate
								.getTime()
								+ ((long) 24 * 60 * 60 * 1000));
						appointmentDate = formatter.format(tomorrowDate);
					}
					// 预约充电桩-提交
					tmp.put("orderTime", appointmentDate + " " + appointmentTime);
					// The personal account sends both ids empty. Type "1" puts the third-party id
					// in thirdAccountID, and type "2" puts the enterpriseID in companyAccountID.
					// Any other type omits both keys.
					if (companyAccAccount == null) {
						tmp.put("companyAccountID", "");
						tmp.put("thirdAccountID", "");
					} else if ("1".equals(companyAccAccount
							.getAccountType())) {
						tmp.put("companyAccountID", "");
						tmp.put("thirdAccountID", companyAccAccount
								.getCompanyId());
					} else if ("2".equals(companyAccAccount
							.getAccountType())) {
						tmp.put("companyAccountID",
								companyAccAccount
										.getEnterpriseID());
						tmp.put("thirdAccountID", "");
					}
					tmp.put("orderForm", "app");

					AMapLocation aLocation = LocationHelper
							.getCurrentLocation(this);

					// Without a known location, lng and lat are sent as empty strings.
					if (aLocation != null) {
						tmp.put("lng", aLocation.getLongitude() + "");
						tmp.put("lat", aLocation.getLatitude() + "");
					} else {
						tmp.put("lng", "");
						tmp.put("lat", "");
					}
					// The whole map goes out as one JSON string under the single form field
					// "param".
					JSONObject jsonObject = new JSONObject();
					jsonObject.putAll(tmp);
					tmpParams.add(new WebParam("param", jsonObject
							.toJSONString()));
					// Id 1001 routes the reply to handleSubmitResult.
					connWebService(
							web,
							tmpParams,
							1001);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void callJsonBack(String jsonStr, int webInterfaceId) {

		switch (webInterfaceId) {
			// Reply to refreshAccount, which uses the same number as the account chooser's request
			// code but travels through a different callback.
			case 1002:
				BaseBean res = TeldAppUtils.parseBaseBean(jsonStr);
				teldBaseLayout.hideLoading();
				// The raw data string is saved under USER_ACCOUNT_INFO before the state is
				// checked.
				PrefStore store = new PrefStore(this);
				store.putString("USER_ACCOUNT_INFO",
						res.getData()).commit();
				if (TeldAppUtils.isEqual(res.getState(),
						"1")) {
					UserAccountInfo result = null;
					try {
						result = JSONObject.parseObject(res
								.getData(), UserAccountInfo.class);
						// Refreshes the shared personal balance so the next minimum-balance check
						// uses the new value; a parse failure is swallowed and result may stay
						// null.
						balance.setBalance(result.getBalance());
					} catch (Exception e) {
					}
					// 更新余额
					if (yueRightLayout.getVisibility() == View.VISIBLE) {
						if (result != null) {
							String balance = result.getBalance();
							if (TextUtils.isEmpty(balance)) {
								yueTextView.setText("--");
							} else {
								yueTextView.setText(balance
										+ "元");
							}
						} else {
							yueTextView.setText("--");
						}
					}
				} else {
					TeldAppUtils.checkResponse(this, jsonStr);
				}
				break;
			case 1001:
				handleSubmitResult(jsonStr);
				break;
		}
	}

	private void handleSubmitResult(String jsonStr) {
		BaseBean result = TeldAppUtils.parseBaseBean(jsonStr);
		// State "1" means the booking succeeded.
		if (TeldAppUtils.isEqual(result.getState(),
				"1")) {
			try {
				TeldUtils.showCustomToast(this, "预约成功", Toast.LENGTH_SHORT,
						R.drawable.toast_success);
			} catch (Exception e) {
			} finally {
				// The finally block makes sure MainActivity is reopened with CLEAR_TOP even if the
				// toast throws.
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} else {
			JSONObject res = JSON.parseObject(jsonStr);
			// In this case, data holds a JSON array of order id strings.
			if (TextUtils.equals(res.getString("errcode"), "4")) {
				// 存在未支付订单
				String dataString = res.getString("data");
				if (!TextUtils.isEmpty(dataString)) {
					List<String> dataList = JSONObject.parseArray(
							dataString, String.class);
					showUnpaidOrdersDialog(dataList);
				}
			} else {
				// The server's errmsg is shown when present, otherwise a generic failure toast.
				if (TextUtils.isEmpty(res.getString("errmsg")))
					TeldUtils.showCustomToast(this, "预约失败", Toast.LENGTH_SHORT,
							R.drawable.toast_fail);
				else
					TeldUtils.showCustomToast(this, res
							.getString("errmsg"), Toast.LENGTH_SHORT,
							R.drawable.toast_fail);
			}
		}
		// Loading is hidden in every branch, success or failure.
		teldBaseLayout.hideLoading();
	}

	/**
	 * 显示未支付订单对话框
	 */
	private void showUnpaidOrdersDialog(final List<String> orders) {
		// A null or empty list shows no dialog.
		if (orders != null && orders.size() > 0) {
			final ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setButtonTexts("去支付", "暂不支付");
			confirmDialog.setDescription("您有未支付的订单，完成支付后才能提交预约。");
			confirmDialog
					.setListener(new ConfirmDialog.ConfirmCallback() {
						@Override
						public void onConfirm() {
							goBalance = true;
							// With several unpaid orders the user goes to the record list; with
							// exactly one, that order opens directly for payment with type 2.
							if (orders.size() > 1) {
								// 显示多个未付款订单，去记录页面
								startNextActivity(null,
										ChargeRecordActivity.class);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("orderId", orders.get(0));
								bundle.putInt("type", 2);
								startNextActivity(bundle,
										OrderPaymentActivity.class);
							}
							confirmDialog.dismiss();
						}

						@Override
						public void onCancel() {
							confirmDialog.dismiss();
						}
					});
			confirmDialog.show();
		}
	}

	/**
	 * 弹框提示余额不足
	 */
	private void showInsufficientBalanceDialog(String balance,
			String minBalance) {
		final CaptureDialog chargePriceDialog = new CaptureDialog(
				this);
		chargePriceDialog
				.setDescription("当前余额：" + balance + "元。余额多于"
						+ minBalance + "元才能提交预约，请先充值");
		chargePriceDialog.setLoading(true);
		chargePriceDialog
				.setActionListener(new CaptureDialog.ActionListener() {
					@Override
					public void onUpClicked() {
					}

					@Override
					public void onDownClicked() {
						// The top-up page can raise the balance, so goBalance is set to trigger a
						// refresh on return.
						goBalance = true;
						chargePriceDialog.dismiss();
						startNextActivity(null, WebVBalanceActivity.class);
					}
				});
		chargePriceDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void requestJsonOnError(int webInterfaceId, WebListAsset w) {
		super.requestJsonOnError(webInterfaceId, w);
		// Clears the indicators that submitAppointment and refreshAccount set, after base error
		// handling.
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);
	}

	@Override
	public void requestJsonOnSucceed(String jsonStr, int webInterfaceId) {
		super.requestJsonOnSucceed(jsonStr, webInterfaceId);
		// Same clearing on success, after the base class has dispatched the reply.
		setAnimLoadingFlag(false);
		setAnimProsgressFlag(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Only replies from the account chooser that carry data are handled.
			if (requestCode == 1002) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Type 1 switches to the personal account. Clearing companyId and
					// companyAccAccount makes submitAppointment send empty ids and apply the
					// balance check.
					if (extras.getInt("type") == 1) {
						// 切换到余额账户
						isBalanceUse = true;
						companyId = "";
						((TextView) findViewById(R.id.sub_appoint_yue_static))
								.setText("账户余额");
						yueRightLayout.setVisibility(View.VISIBLE);
						yueLayout.setEnabled(true);
						balanceTextView.setText("个人账户");
						// The amount text is updated only when AppState.userInfo is set.
						if (AppState.userInfo != null) {
							if (balance.getBalance() == null) {
								yueTextView.setText("--");
							} else {
								yueTextView.setText(balance.getBalance()
										+ "元");
							}
						}
						companyAccAccount = null;
					} else {
						// 切换到其他商户账户
						isBalanceUse = false;
						// Any other type selects a company account by the returned id, which
						// findSelectedAccount resolves against the usable accounts.
						companyId = extras.getString("companyId");
						((TextView) findViewById(R.id.sub_appoint_yue_static))
								.setText("账户余额");
						yueRightLayout.setVisibility(View.GONE);
						yueLayout.setEnabled(false);
						if (AppState.userInfo != null) {
							companyAccAccount = findSelectedAccount(companyId);
							if (TextUtils.equals(
									companyAccAccount.getAccountType(),
									"1")) {
								balanceTextView
										.setText(companyAccAccount
												.getCompanyName());
							} else {
								balanceTextView
										.setText(companyAccAccount
												.getEnterpriseName()
												+ "("
												+ companyAccAccount
														.getCompanyName()
												+ ")");
							}
							// A missing account or empty balance shows "--".
							if (companyAccAccount != null
									&& !TextUtils.isEmpty(companyAccAccount
											.getBalance())) {
								yueTextView.setText(companyAccAccount
										.getBalance()
										+ "元");
							} else {
								yueTextView.setText("--");
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags must be set; clearing them both makes the refresh run once per return.
		if (goBalance && AppState.refreshAccountFlag) {
			// 刷新账户信息
			refreshAccount();
			goBalance = false;
			AppState.refreshAccountFlag = false;
		}
	}

	/**
	 * 刷新账户信息
	 */
	public void refreshAccount() {

		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);

		// 查询账户信息
		WebHelper web = new WebHelper();
		web.setServiceIp(UrlConfig.ascsgUrl);
		web.setModule("api/invoke?SID=ASC-GetAccount");
		web.setMethod(WebHelper.WebMethod.POST);
		web.setNeedSIDFlag(1);

		// 封装参数
		List<WebParam> params = new ArrayList<WebParam>();

		WebListAsset webListAsset = new WebListAsset(this,
				params, web, 1002);
		connWebService(webListAsset);
	}

	/**
	 * 按照商户ID查找企业/第三方账户
	 */
	private CompanyAccount findSelectedAccount(String id) {
		// Usable enterprise accounts are searched first by enterpriseID, then usable third-party
		// accounts by ID, and the first match wins. The result is null if nothing matches.
		CompanyAccount selectedAccount = null;
		if (enterprises != null) {
			for (int i = 0; i < enterprises.size(); i++) {
				if (enterprises.get(i) != null
						&& enterprises.get(i).isUsable()) {
					if (TextUtils.equals(id, enterprises.get(i)
							.getEnterpriseID())) {
						// For an enterprise the company id comes from the enterprise's company ID
						// and the type is "2". Credit and enterprise fields are copied for display
						// and the request.
						CompanyAccount result = new CompanyAccount();
						result.setCompanyId(enterprises.get(i)
								.getCompanyID());
						result.setAccountType("2");
						result.setBalance(enterprises.get(i)
								.getBalance());
						result.setCompanyName(enterprises.get(i)
								.getCompanyName());
						result.setHasCredit(enterprises.get(i)
								.getCreditUsable());
						result.setCreditAvailableMoney(enterprises
								.get(i).getCreditAvailableMoney());
						result.setEnterpriseID(enterprises.get(i)
								.getEnterpriseID());
						result.setEnterpriseName(enterprises.get(i)
								.getEnterpriseName());
						selectedAccount = result;
						break;
					}
				}
			}
		}
		if (selectedAccount == null) {
			if (thirdAccounts != null) {
				for (int i = 0; i < thirdAccounts.size(); i++) {
					if (thirdAccounts.get(i) != null
							&& thirdAccounts.get(i).isUsable()) {
						if (TextUtils.equals(id, thirdAccounts.get(i)
								.getID())) {
							// For a third-party account the account's own ID becomes the company
							// id and the type is "1"; only id, balance and name are copied.
							CompanyAccount result = new CompanyAccount();
							result.setCompanyId(thirdAccounts.get(i)
									.getID());
							result.setAccountType("1");
							result.setBalance(thirdAccounts.get(i)
									.getBalance());
							result.setCompanyName(thirdAccounts
									.get(i).getName());
							selectedAccount = result;
							break;
						}
					}
				}
			}
		}
		return selectedAccount;
	}

	/**
	 * 统计可用账户数量
	 */
	private int countUsableAccounts() {
		// Counts the personal balance plus every non-null usable enterprise and third-party
		// account. A usable balance and two enterprises, one usable, give 2.
		int res = 0;
		if (balance != null && balance.isUsable()) {
			res++;
		}
		if (enterprises != null) {
			for (int i = 0; i < enterprises.size(); i++) {
				if (enterprises.get(i) != null
						&& enterprises.get(i).isUsable()) {
					res++;
				}
			}
		}
		if (thirdAccounts != null) {
			for (int i = 0; i < thirdAccounts.size(); i++) {
				if (thirdAccounts.get(i) != null
						&& thirdAccounts.get(i).isUsable()) {
					res++;
				}
			}
		}
		return res;
	}

	/**
	 * 统计不可用账户数量
	 */
	private int countUnusableAccounts() {
		// Mirrors countUsableAccounts for accounts that are not usable; null entries are counted
		// by neither.
		int res = 0;
		if (balance != null && !balance.isUsable()) {
			res++;
		}
		if (enterprises != null) {
			for (int i = 0; i < enterprises.size(); i++) {
				if (enterprises.get(i) != null
						&& !enterprises.get(i).isUsable()) {
					res++;
				}
			}
		}
		if (thirdAccounts != null) {
			for (int i = 0; i < thirdAccounts.size(); i++) {
				if (thirdAccounts.get(i) != null
						&& !thirdAccounts.get(i).isUsable()) {
					res++;
				}
			}
		}
		return res;
	}

}
