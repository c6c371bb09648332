package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.CompanyAccount;
import com.zenvonex.teld.app.bean.LockCarInfo;
import com.zenvonex.teld.app.bean.NoPay;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.TerminalAppointmentChargeModel;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TipDialog;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements View.OnClickListener {

	private TextView nameText, stateText, statusText, tipText,
			capacityText, priceText, timeText, chargeAmountText,
			accountTypeText, balanceLabelText, balanceText,
			creditMoneyText, balanceText3;
	private LinearLayout chargingAccountLayout, creditLayout, accountContentLayout;
	private RelativeLayout balanceLayout, headerLayout;
	private ButtonView chargeButton;
	public String companyId = null;
	private ImageView shareIcon, appointmentMoreImage,
			appointmentIcon;
	private int accountType, accountType2;

	boolean firstLoad = true;
	int selectedIndex = -1;
	private int chargeMode = 0;
	private List<TimingModle> timingList = new ArrayList<TimingModle>();

	private Terminal terminal;
	private String accountId;
	private AccountPersonal personalAccount;
	private AccountInfo accountInfo;
	public boolean autoRefresh;
	public LockCarInfo lockCarInfo;
	private boolean isTimeout = false;

	private int accountLoadState = 0;

	PowerManager.WakeLock mWakeLock = null;

	private TerminalAppointmentChargeModel appointmentCharge;// 该终端预存桩（预约）信息
	private boolean appointmentAccountUnavailable = false;
	
	private boolean delayedRefresh = false;

	public class SortingTimeComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			TimingModle sItem = (TimingModle) object1; // 强制转型
			TimingModle eItem = (TimingModle) object2;

			// Only the first item's sorting time is checked for empty, and an empty one sorts
			// before everything; an empty or null value on the second item is not checked here.
			return (TextUtils.isEmpty(sItem.getSortingTime())) ? -1 : (sItem.getSortingTime().compareTo(eItem.getSortingTime()));
		}

	}

	// 刷新定位结果的提示
	public static class RefreshLocationHandler extends Handler {
		private WeakReference<TerminalDetailsActivity> activityReference;

		public RefreshLocationHandler(TerminalDetailsActivity activity) {
			activityReference = new WeakReference<TerminalDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			TerminalDetailsActivity activity = activityReference.get();
			if (activity != null) {
				activity.teldBaseLayout.hideProgress();
				boolean showToast = (Boolean) message.obj;
				switch (message.what) {
				// what 0 means the location refresh failed and 1 means it succeeded; the progress
				// is hidden in either case, and a toast is shown only when requested.
				case 0:
					if (showToast) {
						TeldUtils.showCustomToast(activity, "刷新定位失败", 0, R.drawable.toast_fail);
					}
					break;
				case 1:
					if (showToast) {
						TeldUtils.showCustomToast(activity, "刷新定位成功", 0, R.drawable.toast_success);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Resets the right buttons, appointment icon and share icon to their defaults, then sets them
	 * from appointmentCharge. Personal terminals and a null appointmentCharge keep the defaults.
	 * Expects terminal and the views to be set.
	 */
	private void refreshOrderButtons() {
		chargeButton.setRightButtonVisibility(View.GONE);
		chargeButton.setRightGrayButtonVisibility(View.GONE);
		appointmentIcon.setVisibility(View.VISIBLE);
		shareIcon.setVisibility(View.GONE);// 默认为不显示
		
		if ("false".equalsIgnoreCase(terminal.getIsPersonalTerminal())) {// 非个桩
			if(appointmentCharge != null) {//有预存桩（预约）信息
				
				if (appointmentCharge.getSupportOrder()) {// 支持预约
					if (appointmentCharge.getCanOrder()) {// 可以预约
						chargeButton.setRightButtonVisibility(View.VISIBLE);
						chargeButton.setRightGrayButtonVisibility(View.GONE);
						chargeButton.setRButtonText("预约");
						
						chargeButton.setOnRightButtonClickListener(new ButtonView.RightClickListener() {
							@Override
							public void onClick4() {
								if (AppState.userInfo == null) {
									goLogin();
								} else if (accountLoadState == 1) {// 正在加载
									showMessageDialog2("正在获取支付账户，请稍等...");
								} else if (accountType2 <= 0) {
									if (accountInfo == null) {
										showAccountRefreshDialog();
									} else if (countUsableAccounts() <= 0) {
										showMessageDialog2("无可用支付账户，预约失败");
									}
								} else if (accountType2 == 3) {// 芝麻信用账户
									showMessageDialog2("不能使用芝麻信用账户预约充电");
								} else {
									Bundle bundle = new Bundle();
									bundle.putSerializable("terminal", terminal);
									bundle.putString("companyId", companyId);
									bundle.putSerializable("accountInfo", accountInfo);
									bundle.putSerializable("appointmentInfo", appointmentCharge);
									// isTimeout is set before leaving so this screen can treat its
									// data as stale when it comes back from the appointment page.
									isTimeout = true;
									startNextActivity(bundle, SubmitChargeAppointmentActivity.class);// 打开预约功能
								}
							}// end inner func.
						});
					} else {
						chargeButton.setRightButtonVisibility(View.GONE);
						chargeButton.setRightGrayButtonVisibility(View.VISIBLE);
						chargeButton.setRGrayButtonText("预约");
						
						chargeButton.setOnRightGrayClickListener(new ButtonView.RightGrayClickListener() {
							@Override
							public void onClick5() {
								showMessageDialog2(appointmentCharge.getCanNotOrderReasonDesc());
							}// end inner func.
						});// end listener
					}
					
				}// end if (支持预约)
				
				else {// 不支持预约但此时有桩预存（预约）信息
					chargeButton.setRightButtonVisibility(View.GONE);
					chargeButton.setRightGrayButtonVisibility(View.GONE);
					appointmentIcon.setVisibility(View.VISIBLE);
					shareIcon.setVisibility(View.GONE);
				}
		
				// 我预约的
				if (appointmentCharge.getOrderedByMyself()) {
					chargeButton.setRightButtonVisibility(View.GONE);
					chargeButton.setRightGrayButtonVisibility(View.GONE);
					appointmentIcon.setVisibility(View.GONE);
					
					// While a delayed refresh is pending the share icon and the appointment time
					// stay hidden, so the user does not see them before the appointment data is
					// reloaded.
					if(!delayedRefresh) {
						shareIcon.setVisibility(View.VISIBLE);
					}
					
					if (appointmentCharge.isContinueOrder()) {
						initTitlePopup(true);
					} else {
						initTitlePopup(false);
					}
					
					// An account type of "01" marks an appointment paid from the personal account;
					// any other value with a non-empty account ID is looked up among the company
					// accounts.
					if ("01".equalsIgnoreCase(appointmentCharge.getOrderAccountType())) {
						if (personalAccount != null && personalAccount.isUsable()) {
							autoRefresh = true;
							accountType2 = 1;
							companyId = "";
							accountTypeText.setText("个人账户");
							if (AppState.userInfo != null) {
								balanceLayout.setVisibility(View.VISIBLE);
								balanceLabelText.setText("账  户  余  额");
								if (personalAccount.getBalance() == null)
									balanceText.setText("--");
								else {
									balanceText.setText(personalAccount.getBalance() + "元");
									if(TextUtils.equals(personalAccount.getCreditUsable(), "1")) {
										creditLayout.setVisibility(View.VISIBLE);
										if(TextUtils.isEmpty(personalAccount.getCreditAvailableMoney()))
											creditMoneyText.setText("--");
										else
											creditMoneyText.setText(personalAccount.getCreditAvailableMoney()+"元");
									}
									else {
										creditLayout.setVisibility(View.GONE);
									}
								}
							}
						} else {
							// Marks that the appointment's paying account can no longer be used,
							// so the account area is hidden.
							appointmentAccountUnavailable = true;
							accountTypeText.setText("无可用账户");
							accountContentLayout.setVisibility(View.GONE);
						}
						// The paying account of an existing appointment is fixed, so the account
						// picker is disabled and its arrow hidden.
						chargingAccountLayout.setEnabled(false);
						findViewById(R.id.terDetsChargingAccountArrowLayout).setVisibility(View.GONE);
					} else if (!TextUtils.isEmpty(appointmentCharge.getOrderAccountID())) {
						CompanyAccount account = findCompanyAccount(appointmentCharge.getOrderAccountID());
						if (account != null) {
							if (TextUtils.equals(account.getAccountType(), "1")) {
								companyId = account.getCompanyId();
								accountTypeText.setText(account.getCompanyName());
								if(TextUtils.isEmpty(account.getBalance()))
									balanceText.setText("--");
								else
									balanceText.setText(account.getBalance() + "元");
							} else if (TextUtils.equals(account.getAccountType(), "2")) {
								companyId = account.getEnterpriseID();
								// With an empty company name only the enterprise name is shown, so
								// no empty brackets appear.
								if(TextUtils.isEmpty(account.getCompanyName()))
									accountTypeText.setText(account.getEnterpriseName()+account.getCompanyName());
								else
									accountTypeText.setText(account.getEnterpriseName()+"("+account.getCompanyName()+")");
								if(TextUtils.isEmpty(account.getBalance()))
									balanceText.setText("--");
								else {
									balanceText.setText(account.getBalance() + "元");
									if(TextUtils.equals(account.getHasCredit(), "1")) {
										creditLayout.setVisibility(View.VISIBLE);
										if(TextUtils.isEmpty(account.getCreditAvailableMoney()))
											creditMoneyText.setText("--");
										else
											creditMoneyText.setText(account.getCreditAvailableMoney()+"元");
									}
									else {
										creditLayout.setVisibility(View.GONE);
									}
								}
							}
							
							// Company accounts keep autoRefresh off and hide the balance row with
							// INVISIBLE rather than GONE, which keeps the row's space in the
							// layout.
							autoRefresh = false;
							accountType2 = 2;
							balanceLabelText.setText("账  户  余  额");
							balanceLayout.setVisibility(View.INVISIBLE);
						} else {
							appointmentAccountUnavailable = true;
							accountTypeText.setText("无可用账户");
							accountContentLayout.setVisibility(View.GONE);
						}
						chargingAccountLayout.setEnabled(false);
						findViewById(R.id.terDetsChargingAccountArrowLayout).setVisibility(View.GONE);
					}
					
					if (!delayedRefresh) {
						findViewById(R.id.terminalAppointmentTimeLayout).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.terminalAppointmentTime)).setText(
								TeldAppUtils.formatTimeLabel(appointmentCharge.getOrderChargeStartTime(),0,true));
					}

				} else {// 不是我预约的
					findViewById(R.id.terminalAppointmentTimeLayout).setVisibility(View.GONE);
				}
				
			}// end if (有预存桩（预约）)
		}
	}

	// 芝麻信用账户提示
	private void updateZhimaTips() {
		if (terminal.isSupportXin()) {
			if (accountInfo != null && accountInfo.getZhimaCredit() != null) {
				// Because authorized and not-authorized cannot both hold, the parenthesised test
				// reduces to withhold or no risk management; the tips are shown only for the
				// personal account (accountType2 == 1) when that reduced test is false.
				if (accountInfo.getZhimaCredit().isAuthorized() && (!accountInfo.getZhimaCredit().isAuthorized()
						|| accountInfo.getZhimaCredit().isWithhold() || !accountInfo.getZhimaCredit().isRiskManage()) || accountType2 != 1) {
					findViewById(R.id.terDetsZhimaAccountTips).setVisibility(View.GONE);
					findViewById(R.id.terDetsZhimaAccountTipsIcon).setVisibility(View.GONE);
				} else {
					findViewById(R.id.terDetsZhimaAccountTips).setVisibility(View.VISIBLE);
					findViewById(R.id.terDetsZhimaAccountTipsIcon).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.terDetsZhimaAccountTips).setVisibility(View.GONE);
				findViewById(R.id.terDetsZhimaAccountTipsIcon).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.terDetsZhimaAccountTips).setVisibility(View.GONE);
			findViewById(R.id.terDetsZhimaAccountTipsIcon).setVisibility(View.GONE);
		}
	}

	private void showUnpaidChargeOrdersDialog(final List<NoPay> orders) {
		if (orders != null && orders.size() > 0) {
			final ConfirmDialog mDialog = new ConfirmDialog(this);
			mDialog.setButtonTexts("去支付", "暂不支付");
			mDialog.setDescription("您有未支付的充电订单，完成支付后才能启动充电。");
			mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
				@Override
				public void onConfirm() {
					// selectedIndex 2 records that the user left to pay or recharge.
					selectedIndex = 2;
					// With more than one unpaid order the user goes to the order list; with
					// exactly one, that order opens directly for payment with type 2.
					if (orders.size() > 1) {
						startNextActivity(null, ChargeRecordActivity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("orderId", ((NoPay) orders.get(0)).getOrderId());
						bundle.putInt("type", 2);
						startNextActivity(bundle, OrderPaymentActivity.class);
					}
					mDialog.dismiss();
				}

				@Override
				public void onCancel() {
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
	}

	private void showRunningLockOrderDialog() {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setButtonTexts("去取消", "确定");
		mDialog.setDescription("您有进行的地锁订单，暂时不能操作地锁");
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				mDialog.dismiss();
				startNextActivity(null, RunningLockerOrderActivity.class);
			}

			@Override
			public void onCancel() {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Same flow as the unpaid charge orders dialog, but it takes plain order IDs; it does nothing
	 * when the list is null or empty.
	 */
	private void showUnpaidLockOrdersDialog(final List<String> orderIds) {
		if (orderIds != null && orderIds.size() > 0) {
			final ConfirmDialog mDialog = new ConfirmDialog(this);
			mDialog.setButtonTexts("去支付", "暂不支付");
			mDialog.setDescription("您有未支付的订单，完成支付后才能操作地锁。");
			mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
				@Override
				public void onConfirm() {
					selectedIndex = 2;
					if (orderIds.size() > 1) {
						startNextActivity(null, ChargeRecordActivity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("orderId", (String) orderIds.get(0));
						bundle.putInt("type", 2);
						startNextActivity(bundle, OrderPaymentActivity.class);
					}
					mDialog.dismiss();
				}

				@Override
				public void onCancel() {
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
	}

	private void showRechargeDialog(String message) {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setButtonTexts("去充值", "取消");
		mDialog.setDescription(message);
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				openRecharge();
				mDialog.dismiss();
			}

			@Override
			public void onCancel() {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	private void showCallDialog() {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setButtonTexts("拨打", "取消");
		if (terminal != null) {
			mDialog.setDescription(terminal.getLinkPhone());
		}
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + terminal.getLinkPhone()));
				startActivity(intent);
				mDialog.dismiss();
			}

			@Override
			public void onCancel() {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	private void showLoginExpiredDialog() {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setDescription("您的登录信息已失效，请重新登录");
		mDialog.setLocked(false);
		mDialog.setButtonTexts("去登录", "取消");
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				mDialog.dismiss();
				goLogin();
			}

			@Override
			public void onCancel() {
				mDialog.dismiss();
				// Calling onResume reloads the screen after the login prompt is cancelled; any
				// exception it throws is swallowed.
				try {
					onResume();
				} catch (Exception e) {
				}
			}
		});
		mDialog.show();
	}

	private void showDepositDialog(final String depositPrice) {
		final ConfirmDialog mDialog = new ConfirmDialog(this);
		mDialog.setDescription("您需要交押金后，才能启动充电");
		mDialog.setLocked(false);
		mDialog.setButtonTexts("交押金", "取消");
		mDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				Bundle bundle = new Bundle();
				bundle.putString("depositPrice", depositPrice);
				startNextActivity(bundle, WebVDepositActivity.class);
				mDialog.dismiss();
			}

			@Override
			public void onCancel() {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	private void showLowBalanceChargeDialog(String balance, String minBalance) {
		final TipDialog mDialog = new TipDialog(this);
		mDialog.setDescription("当前余额：" + balance + "元。余额多于" + minBalance
				+ "元才能启动充电，请先充值");
		// The dialog is locked, and its left button does nothing, so only the recharge action
		// closes it.
		mDialog.setLocked(true);
		mDialog.setListener(new TipDialog.TipCallback() {
			@Override
			public void onLeftClick() {
			}

			@Override
			public void onRightClick() {
				selectedIndex = 2;
				mDialog.dismiss();
				openRecharge();
			}
		});
		mDialog.show();
	}

	private void showLowBalanceLockDialog(String balance, String minBalance) {
		final TipDialog mDialog = new TipDialog(this);
		mDialog.setDescription("当前余额：" + balance + "元。余额多于" + minBalance
				+ "元才能操作地锁，请先充值");
		mDialog.setLocked(true);
		mDialog.setListener(new TipDialog.TipCallback() {
			@Override
			public void onLeftClick() {
			}

			@Override
			public void onRightClick() {
				selectedIndex = 2;
				mDialog.dismiss();
				openRecharge();
			}
		});
		mDialog.show();
	}

	private void showLowBalanceWarningDialog(String balance) {
		final TipDialog mDialog = new TipDialog(this);
		mDialog.setDescription("您当前的余额不足10元，充电过程中可能会因为余额不足导致充电结束");
		mDialog.setLocked(false);
		mDialog.setListener(new TipDialog.TipCallback() {
			@Override
			public void onLeftClick() {
				// Charge modes other than 0 and 2 must pass canStartCharge before charging starts;
				// modes 0 and 2 start at once.
				if (chargeMode != 0 && chargeMode != 2) {
					if (canStartCharge()) {
						startCharging();
					}
				} else {
					startCharging();
				}
				mDialog.dismiss();
			}

			@Override
			public void onRightClick() {
				selectedIndex = 2;
				openRecharge();
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@Override
	public void requestJsonOnSucceed(String json, int userCode) {
		switch (userCode) {
		case 0:
		case 1:
			if (TextUtils.isEmpty(json)) {
				TeldUtils.showToast(this, "终端详情返回为空", 0);
			}
			else {
				callJsonBack(json, userCode);
			}
			break;
		case 10:
		case 11:
			if (TextUtils.isEmpty(json)) {
				TeldUtils.showToast(this, "地锁数据返回为空", 0);
			}
			else {
				callJsonBack(json, userCode);
			}
			break;
		default:
			callJsonBack(json, userCode);
			break;
		
		}
	}
	
	private void handleLockInfo(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		// State "1" with empty data means the terminal has no lock, so the lock header and its
		// divider are hidden and the capacity text is shown.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			if (TextUtils.isEmpty(baseBean.getData())) {
				headerLayout.setVisibility(View.GONE);
				findViewById(R.id.lock_seperate_line).setVisibility(View.GONE);
				capacityText.setVisibility(View.VISIBLE);
			} else {
				try {
					lockCarInfo = JSONObject.parseObject(baseBean.getData().toString(), LockCarInfo.class);
					updateLockView();
					// Location is requested only when the current fix is not valid, to place the
					// user relative to the lock.
					if (!isLocationValid()) {
						LocationHelper.startLocation(this, null);
					}
					teldBaseLayout.loadComplete();
				} catch (Exception e) {
					teldBaseLayout.loadComplete();
				}
			}
		} else {
			headerLayout.setVisibility(View.GONE);
			findViewById(R.id.lock_seperate_line).setVisibility(View.GONE);
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
			teldBaseLayout.loadComplete();
		}
	}
}
