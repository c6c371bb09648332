package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.google.zxing.Result;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.AccountZhima;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.ThirdAppModel;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {

	private TextView titleTextView;
	private ImageView iconImageView;
	private TextView messageTextView;
	private String carType;
	private Terminal terminal;
	private PopupWindow popupWindow;
	private List<StationInfo2> stationList;
	private String pileCode;
	private int pileMode;
	private String payType;
	private AccountInfo accountInfo;
	private List<ThirdAppModel> thirdAppList;
	private TextView statusText;
	private int chargeCountdown;
	private AccountPersonal personalAccount;
	private RelativeLayout contentLayout;
	private LoadingDialog loadingDialog;
	private String pendingCode;
	private int currentOperateCode;
	GuideCaptureDialog guideCaptureDialog;
	private ImageView scanImageView;
	int selectedPosition = -1;
	private int stationIndex = 0;
	private boolean dataCenterSH = false;
	private String stationCode = "";
	private boolean captureFlag = false;
	private int chargeApplyTime = 0;
	private boolean chargeRequesting = true;

	public interface ConfirmCallback {
		void onConfirm();
	}

	public interface CancelCallback {
		void onCancel();
	}

	private static class CaptureHandler extends Handler {
		private final WeakReference<CaptureActivity> activityReference;

		public CaptureHandler(CaptureActivity activity) {
			activityReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			CaptureActivity activity = activityReference.get();
			if (activity != null) {
				switch (message.what) {
				case 2:
					activity.teldBaseLayout.dismissLoading();
					activity.onDecodeResult((DecodeResult) message.obj);
					break;
				case 3:
					activity.teldBaseLayout.dismissLoading();
					activity.handleScanResult((Result) message.obj);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Handles the terminal lookup reply for the given operate code. Codes 22, 21, 38 and 24 go
	 * through the charge-start checks, 28 first asks for lock info when signed in, and 27 always
	 * opens the details page.
	 */
	private void handleTerminalResult(final String result, final int operateCode) {
		// Cleared before parsing, so any later scan is let through whether this reply succeeds or
		// fails.
		captureFlag = false;
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			try {
				// A missing "terminal" or "thirdApp" key throws on toString(). The catch below
				// turns that into the terminal-not-found dialog.
				com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
						.parseObject(baseBean.getData().toString());

				terminal = com.alibaba.fastjson.JSONObject.parseObject(
						jsonObject.get("terminal").toString(), Terminal.class);
				String thirdAppJson = jsonObject.get("thirdApp").toString();
				// An empty thirdApp string leaves thirdAppList as it was. A list from an earlier
				// lookup can therefore still block the direct charge path below.
				if (!TextUtils.isEmpty(thirdAppJson)) {
					thirdAppList = JSONArray.parseArray(thirdAppJson,
							ThirdAppModel.class);
				}

				pileCode = terminal.getPillCode();
				payType = TerminalDetailsActivity.getPayAccountType(accountInfo, terminal, true);

				// Throws NumberFormatException on a null or non-numeric value, which also lands in
				// the not-found branch. The value later sets the charge request timeout.
				chargeApplyTime = Integer.parseInt(terminal.getChargeApplyTime());
				chargeCountdown = chargeApplyTime;

				if (operateCode == 28) {
					if (AppState.userInfo == null) {
						statusText.setText("");
						openTerminalDetails(result);
					} else {
						requestLockInfo(30);
					}
				} else if (operateCode == 27) {
					openTerminalDetails(result);
				} else if (operateCode == 22 || operateCode == 21
						|| operateCode == 38 || operateCode == 24) {
					// Charging straight from this screen is only tried for a signed-in user with
					// no third-party apps on the terminal. Every other case opens the details
					// page.
					if (AppState.userInfo != null
							&& (thirdAppList == null || thirdAppList.size() <= 0)) {
						// Pile modes 0 and 1 with codes 21, 38 or 24 skip the state checks and go
						// to the credit check branch instead.
						if (pileMode != 0 && pileMode != 1
								|| operateCode != 21 && operateCode != 38 && operateCode != 24) {
							if (TextUtils
									.equals("true", terminal.getIsPersonalTerminal())) {
								statusText.setText("");
								openTerminalDetails(result);
							} else if (terminal.isInMaintenance()) {
								// A terminal under maintenance still opens its details when it has
								// a lock and its state is not "05".
								if (terminal.isHasLock() && !TextUtils.equals("05", terminal.getStateCodeV3())) {
									statusText.setText("");
									openTerminalDetails(result);
								} else {
									statusText.setText("启动充电失败");
									showConfirmDialog(
											"终端正在维修中，请选择其他终端充电",
											"确定",
											new ConfirmCallback() {
												@Override
												public void onConfirm() {
												}
											}, true,"",null);
								}
							} else if (!terminal.isInBusinessHour()
									&& !terminal.isOutBusinessHourAllowCharge()) {
								statusText.setText("启动充电失败");
								showConfirmDialog(
										"终端不在营业时段，请选择其他终端充电",
										"确定", new ConfirmCallback() {
											@Override
											public void onConfirm() {

											}
										}, true,"",null);
							} else if (!TextUtils.equals("05", terminal.getStateCodeV3())) {
								if (terminal.isHasLock()) {
									statusText.setText("");
									openTerminalDetails(result);
								} else if (pileMode != 0 && pileMode != 1
										|| operateCode != 21 && operateCode != 38 && operateCode != 24) {
									if (TextUtils.equals("01", terminal.getStateCodeV3())) {
										showConfirmDialog("车枪未连接，请插枪后重试",
												"重试", new ConfirmCallback() {
													@Override
													public void onConfirm() {
														// 重新查询终端
														if (operateCode != 21 && operateCode != 38 && operateCode != 24) {
															// Assumes stationList is non-null and stationIndex
															// is inside it. Otherwise this throws inside the
															// click callback, not under the catch above.
															loadTerminalByStation(stationCode,
																	stationList.get(stationIndex).getId(), operateCode);
														} else {
															loadTerminalByCode(terminal.getPillCode(), operateCode);
														}
													}
												}, false, "取消", new CancelCallback() {
													@Override
													public void onCancel() {
														statusText.setText("启动充电失败");
													}
												});
									} else if (TextUtils.equals("03", terminal.getStateCodeV3())) {
										showConfirmDialog("终端离网，请选择其他终端充电",
												"查看详情", new ConfirmCallback() {
													@Override
													public void onConfirm() {
														statusText.setText("");
														openTerminalDetails(result);
													}
												}, false, "确定", new CancelCallback() {
													@Override
													public void onCancel() {
														statusText.setText("启动充电失败");
													}
												});
									} else if (TextUtils.equals("07", terminal.getStateCodeV3())) {
										showConfirmDialog("终端故障，请选择其他终端充电",
												"查看详情", new ConfirmCallback() {
													@Override
													public void onConfirm() {
														statusText.setText("");
														openTerminalDetails(result);
													}
												}, false, "确定", new CancelCallback() {
													@Override
													public void onCancel() {
														statusText.setText("启动充电失败");
													}
												});
									} else {
										showConfirmDialog("终端使用中，请选择其他终端充电",
												"查看详情", new ConfirmCallback() {
													@Override
													public void onConfirm() {
														statusText.setText("");
														openTerminalDetails(result);
													}
												}, false, "确定", new CancelCallback() {
													@Override
													public void onCancel() {
														statusText.setText("启动充电失败");
													}
												});
									}
								} else if ("true".equals(terminal.getIsMoneyNotEnough()) && !hasUsableEnterpriseAccount()) {
									if (personalAccount != null) {
										showBalanceInsufficientDialog2(personalAccount.getBalance(),
												terminal.getCanChargeMoney());
									} else {
										showBalanceInsufficientDialog2("--", terminal.getCanChargeMoney());
									}
								} else if ("true".equals(terminal.getIsHintRecharge()) && !hasUsableEnterpriseAccount()) {
									if (personalAccount != null) {
										showLowBalanceWarning(personalAccount.getBalance(), result,
												operateCode);
									} else {
										showLowBalanceWarning("--", result,
												operateCode);
									}
								} else {
									statusText.setText("");
									openTerminalDetails(result);
								}
							} else if (terminal.isRented() && terminal.isRentLimit()) {
								if (terminal.isRentCanCharge()) {
									showConfirmDialog(terminal.getRentHint(),
											"继续充电", new ConfirmCallback() {
												@Override
												public void onConfirm() {
													dispatchCharge(operateCode);
												}
											}, false, "取消", new CancelCallback() {
												@Override
												public void onCancel() {
													statusText.setText("启动充电失败");
												}
											});
								} else {
									showConfirmDialog(terminal.getRentHint(),
											"知道了", new ConfirmCallback() {
												@Override
												public void onConfirm() {
													statusText.setText("启动充电失败");
												}
											}, true, "", new CancelCallback() {
												@Override
												public void onCancel() {

												}
											});
								}
							} else {
								dispatchCharge(operateCode);
							}
						} else if (needsZhimaCredit()) {
							if ("true".equals(terminal.getIsMoneyNotEnough()) && !hasUsableEnterpriseAccount()) {
								if (personalAccount != null) {
									showBalanceInsufficientDialog2(personalAccount.getBalance(), terminal.getCanChargeMoney());
								} else {
									showBalanceInsufficientDialog2("--", terminal.getCanChargeMoney());
								}
							} else if ("true".equals(terminal.getIsHintRecharge()) && !hasUsableEnterpriseAccount()) {
								if (personalAccount != null) {
									showLowBalanceWarning(personalAccount.getBalance(), result,
											operateCode);
								} else {
									showLowBalanceWarning("--", result,
											operateCode);
								}
							} else {
								statusText.setText("");
								openTerminalDetails(result);
							}
						} else {
							statusText.setText("");
							openTerminalDetails(result);
						}
					} else {
						statusText.setText("");
						openTerminalDetails(result);
					}
				}
			} catch (Exception e) {
				// Error text depends on the operation. Code 28 also closes the loading dialog that
				// the lock flow opened.
				if (operateCode == 28) {
					statusText.setText("地锁降下失败");
					loadingDialog.dismiss();
				} else if (operateCode != 22 && operateCode != 21
						&& operateCode != 38 && operateCode != 24) {
					statusText.setText("");
				} else {
					statusText.setText("启动充电失败");
				}
				// Codes 38 and 31 report a missing terminal code. The others name stationCode in
				// the message.
				if (operateCode != 38 && operateCode != 31) {
					showConfirmDialog("未找到" + stationCode + "号终端，请确认终端名称是否正确",
							"确定", new ConfirmCallback() {
								@Override
								public void onConfirm() {
								}
							}, true,"",null);
				} else {
					showConfirmDialog(
							"充电终端编号不存在",
							"确定", new ConfirmCallback() {
								@Override
								public void onConfirm() {

								}
							}, true,"",null);
				}
			}
		} else {
			if (operateCode == 28) {
				statusText.setText("地锁降下失败");
				loadingDialog.dismiss();
			}
			if (operateCode == 22 || operateCode == 21
					|| operateCode == 38 || operateCode == 24) {
				statusText.setText("启动充电失败");
			}
			showConfirmDialog(baseBean.getErrmsg(),
					"确定", new ConfirmCallback() {
						@Override
						public void onConfirm() {
						}
					}, true,"",null);
		}
	}

	/**
	 * Chooses between a balance dialog, a direct charge request, the details page or a payment
	 * confirmation. pendingCode stands in for the terminal JSON when the details page is opened.
	 */
	private void dispatchCharge(int operateCode) {
		if (countAvailableAccounts(true) < 1) {
			showPaymentErrorDialog("无可用支付账户，启动充电失败");
		} else if (!hasUsableEnterpriseAccount() && !isZhimaAvailable()) {
			if ("true".equals(terminal.getIsMoneyNotEnough()) && !hasUsableEnterpriseAccount()) {
				if (personalAccount != null) {
					showBalanceInsufficientDialog2(personalAccount.getBalance(), terminal.getCanChargeMoney());
				} else {
					showBalanceInsufficientDialog2("--", terminal.getCanChargeMoney());
				}
			} else if ("true".equals(terminal.getIsHintRecharge()) && !hasUsableEnterpriseAccount()) {
				if (personalAccount != null) {
					showLowBalanceWarning(personalAccount.getBalance(), pendingCode,
							operateCode);
				} else {
					showLowBalanceWarning("--", pendingCode,
							operateCode);
				}
			} else if (pileMode != 1 && pileMode != 0
					|| operateCode != 21 && operateCode != 38 && operateCode != 24) {
				// Both branches send the same request, so pile mode 2 makes no difference here.
				if (pileMode == 2 && (operateCode == 21 || operateCode == 38 || operateCode == 24)) {
					sendChargeRequest();
				} else {
					sendChargeRequest();
				}
			} else {
				statusText.setText("");
				openTerminalDetails(pendingCode);
			}
		} else if (pileMode != 2 && (operateCode == 21 || operateCode == 38 || operateCode == 24)) {
			statusText.setText("");
			openTerminalDetails(pendingCode);
		} else {
			showChargeConfirm(operateCode);
		}
	}

	/**
	 * Builds the confirm text from the first usable account. With no text, it falls back to the
	 * balance checks or sends the request directly.
	 */
	private void showChargeConfirm(final int operateCode) {
		String dialogMessage = "";
		if (hasUsableEnterpriseAccount() || terminal.isSupportXin()) {
			Object firstAccount = findAvailableAccount(accountInfo, terminal, true);
			if (firstAccount instanceof AccountPersonal) {
				dialogMessage = "确定使用个人余额账户启动充电吗";
			} else if(firstAccount instanceof AccountZhima) {
				dialogMessage = "确定使用“芝麻信用·免充值”启动充电吗？";
			} else if(firstAccount instanceof AccountEnterprise) {
				// An empty company name drops the parentheses. Appending the empty name leaves the
				// text unchanged.
				if (TextUtils.isEmpty(((AccountEnterprise) firstAccount).getCompanyName())) {
					dialogMessage = "确定使用企业账户“" + ((AccountEnterprise) firstAccount).getEnterpriseName()
                            + ((AccountEnterprise) firstAccount).getCompanyName() + "”启动充电吗？";
				} else {
					dialogMessage = "确定使用企业账户“" + ((AccountEnterprise) firstAccount).getEnterpriseName()
                            + "(" + ((AccountEnterprise) firstAccount).getCompanyName() + ")”启动充电吗？";
				}
			} else if(firstAccount instanceof AccountThird) {
				dialogMessage = "确定使用支付账户“" + ((AccountThird) firstAccount).getName() + "”启动充电吗？";
			}
		}
		if (TextUtils.isEmpty(dialogMessage)) {
			if ("true".equals(terminal.getIsMoneyNotEnough())) {
				if (personalAccount != null) {
					showBalanceInsufficientDialog2(personalAccount.getBalance(), terminal.getCanChargeMoney());
				} else {
					showBalanceInsufficientDialog2("--", terminal.getCanChargeMoney());
				}
			} else if ("true".equals(terminal.getIsHintRecharge())) {
				if (personalAccount != null) {
					showLowBalanceWarning(personalAccount.getBalance(), pendingCode,
							operateCode);
				} else {
					showLowBalanceWarning("--", pendingCode,
							operateCode);
				}
			} else {
				sendChargeRequest();
			}
			return;
		}
        showConfirmDialog(dialogMessage, "确定", new ConfirmCallback() {
            @Override
            public void onConfirm() {
				// Balance flags are checked again only when the chosen pay type is "balance".
				// Other pay types send the request at once.
				if ("balance".equalsIgnoreCase(payType)) {
					if ("true".equals(terminal.getIsMoneyNotEnough())) {
						if (personalAccount != null) {
							showBalanceInsufficientDialog2(personalAccount.getBalance(), terminal.getCanChargeMoney());
						} else {
							showBalanceInsufficientDialog2("--", terminal.getCanChargeMoney());
						}
					} else if ("true".equals(terminal.getIsHintRecharge())) {
						if (personalAccount != null) {
							showLowBalanceWarning(personalAccount.getBalance(), pendingCode,
									operateCode);
						} else {
							showLowBalanceWarning("--", pendingCode,
									operateCode);
						}
					} else {
						sendChargeRequest();
					}
				} else {
					sendChargeRequest();
				}
            }
        }, false, "去切换账户", new CancelCallback() {
            @Override
            public void onCancel() {
				statusText.setText("");
				openTerminalDetails(pendingCode);
            }
        });
	}

	/**
	 * Sends the immediate-charge request with the same first-account choice as the confirm dialog.
	 * It does nothing when no user is signed in.
	 */
	private void sendChargeRequest() {

		if (AppState.userInfo == null) {
			return;
		} else {
			chargeRequesting = true;
		}
		WebHelper webHelper = new WebHelper();
        // The Shanghai data center uses its own host and flag. Everything else uses the basesg
        // URL.
        if (dataCenterSH) {
            // 上海平台
            webHelper.setServiceIp("https://basesg.example/");
            webHelper.setShangHaiFlag(true);
        } else {
        	webHelper.setServiceIp(UrlConfig.basesgUrl);
        }

        webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<>();

		try {
			HashMap<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("source", "app");
			paramsMap.put("merchantCode", "");
            // The account type fixes thirdBalanceAccountID, companyId and isXin. Only the credit
            // account sets isXin to true, and no account at all sends empty IDs.
            Object firstAccount = findAvailableAccount(accountInfo, terminal, true);
			if (firstAccount instanceof AccountPersonal) {
				paramsMap.put("thirdBalanceAccountID", "");
				paramsMap.put("companyId", "");
				paramsMap.put("isXin", false);
			} else if(firstAccount instanceof AccountZhima) {
				paramsMap.put("thirdBalanceAccountID", "");
				paramsMap.put("companyId", "");
				paramsMap.put("isXin", true);
			} else if(firstAccount instanceof AccountEnterprise) {
				paramsMap.put("thirdBalanceAccountID", "");
				paramsMap.put("companyId", ((AccountEnterprise) firstAccount).getEnterpriseID());
				paramsMap.put("isXin", false);
			} else if(firstAccount instanceof AccountThird) {
				paramsMap.put("thirdBalanceAccountID", ((AccountThird) firstAccount).getID());
				paramsMap.put("companyId", "");
				paramsMap.put("isXin", false);
			} else {
				paramsMap.put("thirdBalanceAccountID", "");
				paramsMap.put("companyId", "");
				paramsMap.put("isXin", false);
			}

			// terminalCode
			paramsMap.put("terminalCode", pileCode);

			// thirdpartyOrderCode
			paramsMap.put("thirdpartyOrderCode", "");
			webHelper.setModule("api/invoke?SID=BaseApi-ChargeImmediately");
			// carTypeID
			paramsMap.put("carTypeID", carType);
			// The location is looked up again for each coordinate. A missing location sends empty
			// lng and lat.
			if (LocationHelper.getCurrentLocation(CaptureActivity.this) != null) {

				paramsMap.put(
						"lng",
						LocationHelper.getCurrentLocation(
								CaptureActivity.this).getLongitude()
								+ "");
				paramsMap.put(
						"lat",
						LocationHelper.getCurrentLocation(
								CaptureActivity.this).getLatitude()
								+ "");
			} else {
				paramsMap.put("lng", "");
				paramsMap.put("lat", "");
			}

			int carMileage = getCarMileage(carType);
			// Mileage of zero or below is sent as an empty string.
			paramsMap.put("carRun", carMileage > 0 ? (carMileage + "") : "");
			
			paramsMap.put("SOC", "");

			// Uses the currentOperateCode field, not a parameter, so the field must be set before
			// this runs. For example, 38 maps to "3", and any unlisted code maps to "1".
			switch (currentOperateCode) {
			case 21:
				paramsMap.put("sourceType", "0");
				break;
			case 22:
				paramsMap.put("sourceType", "2");
				break;
			case 24:
				paramsMap.put("sourceType", "0");
				break;
			case 27:
				paramsMap.put("sourceType", "2");
				break;
			case 38:
				paramsMap.put("sourceType", "3");
				break;
			default:
				paramsMap.put("sourceType", "1");
				break;
			}
			paramsMap.put("deviceID", TeldUtils.getDeviceId(CaptureActivity.this));
			com.alibaba.fastjson.JSONObject sendJsonObject = new com.alibaba.fastjson.JSONObject();
			sendJsonObject.putAll(paramsMap);
			// The JSON payload is encrypted with a freshly generated random key on each call.
			params.add(new WebParam("param", CipherUtil.encryptWithKey(sendJsonObject.toJSONString(),
					CipherUtil.generateRandomString())));
			// 超时时间为终端启动时长再加 2 秒
			webHelper
					.setReadTimeOut((chargeApplyTime + 2) * 1000);
			// The reply comes back under request code 102. The waiting popup is shown only after
			// the request is queued.
			connWebService(webHelper, params, 102);

			showWaitingPopup();
		} catch (Exception e) {
		}
	}

}
