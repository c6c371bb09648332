package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.zxing.Result;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.AccountZhima;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.CaptureDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.InputTerminalIdDialog;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.ScanTipsDialog;
import com.zenvonex.teld.app.widget.VerticalSeekBar;
import com.zenvonex.teld.app.widget.voice.VoiceWaveView;
import com.zenvonex.teld.app.zxing.camera.CameraManager;
import com.zenvonex.teld.app.zxing.utils.CaptureActivityHandler;
import com.zenvonex.teld.app.zxing.utils.InactivityTimer;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {
	
	private enum CurrentPage {
		SCAN_PAGE, VOICE_PAGE
	}

	private CurrentPage currentPage = CurrentPage.SCAN_PAGE;

	private TextView hintText;
	private TextView tipText;
	private TextView editNumberText;
	private ImageView flashButton;
	private ImageView hintImage;
	private TextView nearbyText;
	private View maskView;
	private TextView statusText;
	private View maskView2;
	private ImageView flashText;
	private ImageView flashIcon;
	private VoiceWaveView voiceWaveView;

	private String pendingCode;
	private String terminalCode;
	private List<StationInfo2> stationList;
	private int pileMode;
	private AccountInfo accountInfo;
	private PopupWindow bottomPopup;
	private Uri imageUri;
	private LoadingDialog loadingDialog;
	private Terminal terminal;
	GuideCaptureDialog guideDialog;
	private VerticalSeekBar seekBar = null;

	int carLoadState = -1;
	
	private TeldAppBean appBean = null;
	private boolean captureFlag = false;


	private static class ActivityHandler extends Handler {
		private final WeakReference<CaptureActivity> activityRef;

		public ActivityHandler(CaptureActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity activity = this.activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 2:
					activity.teldBaseLayout.dismissLoading();
					activity.handleDecodeResult((DecodeResult) msg.obj);
					break;
				case 3:
					activity.teldBaseLayout.dismissLoading();
					activity.handleScanResult((Result) msg.obj);
					break;

				default:
					break;
				}
			}
		}
	}

	private void showLockFeeDialog(final int newLockState, final String fee, final String minutes) {
		ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.setButtonTexts("", "");
		if (newLockState == 1){
			dialog.setDescription("升起地锁需收费" +  TeldAppUtils.formatAmount(fee) + "" + minutes + "分钟内重复操作只收费一次，确定升起吗？");
		} else if(newLockState == 2){
			dialog.setDescription("降下地锁需收费" +  TeldAppUtils.formatAmount(fee) + "" + minutes + "分钟内重复操作只收费一次，确定降下吗？");
		}
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();

				if (countUsableAccounts() <= 1) {
					sendLockOperate("down", 32);
				} else {

					Object availableAccount = findAvailableAccount(accountInfo, terminal, false);
					String description = "";
					if (availableAccount instanceof AccountPersonal) {
						description = "确定使用个人余额账户降下地锁吗";
					} else if (availableAccount instanceof AccountZhima) {
						description = "确定使用芝麻信用账户降下地锁吗";
					} else if (availableAccount instanceof AccountEnterprise) {
						if (TextUtils.isEmpty(((AccountEnterprise) availableAccount).getCompanyName())) {
							description = description
									+ ((AccountEnterprise) availableAccount).getEnterpriseName()
									+ ((AccountEnterprise) availableAccount).getCompanyName() + "”降下地锁吗？";
						} else {
							description = description
									+ ((AccountEnterprise) availableAccount).getEnterpriseName() + "("
									+ ((AccountEnterprise) availableAccount).getCompanyName() + ")”降下地锁吗？";
						}
					} else if (availableAccount instanceof AccountThird) {
						description = description + ((AccountThird) availableAccount).getName() + "”降下地锁吗？";
					}
					showConfirmDialog(description, "", new ConfirmCallback() {
						@Override
						public void onConfirm() {
							sendLockOperate("down", 32);
						}
					}, false, "", new CancelCallback() {

						@Override
						public void onCancel() {
							statusText.setText("");
							openTerminalDetails(pendingCode);
						}
					});
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
				statusText.setText("地锁降下失败");

			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});
		dialog.show();
	}

	/**
	 * 扫描提示
	 */
	private void showImagePicker() {
		ScanTipsDialog scanTipsDialog = new ScanTipsDialog(this);
		scanTipsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		scanTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
				imageUri = scanTipsDialog.getPhotoUri();
			}
		});
		scanTipsDialog.show();
	}

	/**
	 * 扫描识别失败后重试提示
	 */
	private void showScanRetryDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.lockWithConfirmText("");
		dialog.setLocked(true);
		dialog.setDescription("");

		scanEnabled = false;

		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				teldBaseLayout.dismissLoading();
				if (captureHandler != null && currentPage == CurrentPage.SCAN_PAGE) {
					captureHandler.sendEmptyMessage(R.id.restart_preview);
				}

				scanEnabled = true;
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				teldBaseLayout.dismissLoading();
				if (captureHandler != null && currentPage == CurrentPage.SCAN_PAGE) {
					captureHandler.sendEmptyMessage(R.id.restart_preview);
				}

				scanEnabled = true;
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	private void showConfirmDialog(String text, String confirmText,
			final ConfirmCallback confirmCallback, Boolean lockoff,
			String cancelText, final CancelCallback cancelCallback) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		if (lockoff) {
			dialog.lockWithConfirmText(confirmText);
			dialog.setLocked(true);
		} else {
			dialog.setButtonTexts(confirmText, cancelText);
		}
		dialog.setDescription(text);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				if (confirmCallback != null) {
					confirmCallback.onConfirm();
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
				if (cancelCallback != null) {
					cancelCallback.onCancel();
				}
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
				loadingDialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});
		dialog.show();
	}

	private void showBalanceInsufficientDialog2(String text, String gateInfo) {
		CaptureDialog dialog = new CaptureDialog(CaptureActivity.this) {
			@Override
			public void dismiss() {
				resumeScanPreview();
				super.dismiss();
			}
		};
		dialog.setDescription("" + text + "元。余额多于" + gateInfo + "元才能启动充电，请先充值");
		dialog.setLoading(true);
		dialog.setActionListener(new CaptureDialog.ActionListener() {
			@Override
			public void onUpClicked() {
				statusText.setText("启动充电失败");
			}

			@Override
			public void onDownClicked() {
				dialog.dismiss();
				statusText.setText("");
				openBalancePage();
			}
		});
		dialog.setCloseListener(new CaptureDialog.CloseListener() {
			@Override
			public void onClose() {
				statusText.setText("启动充电失败");
			}

			@Override
			public void onDismissRequested() {
				statusText.setText("启动充电失败");
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.show();
		captureFlag = true;
	}

	private void showLowBalanceWarning(String text, final String terminalId, final int czType) {
		CaptureDialog dialog = new CaptureDialog(CaptureActivity.this) {
			@Override
			public void dismiss() {
				resumeScanPreview();
				super.dismiss();
			}
		};
		dialog.setDescription("您当前的余额不足10元，充电过程中可能会因为余额不足导致充电结束");
		dialog.setLoading(false);
		dialog.setActionListener(new CaptureDialog.ActionListener() {
			@Override
			public void onUpClicked() {
				dialog.dismiss();
				if ((pileMode == 1 || pileMode == 0)
						&& (czType == 21 || czType == 38 || czType == 24)) {
					statusText.setText("");
					openTerminalDetails(terminalId);
				} else if (pileMode == 2 && (czType == 21 || czType == 38 || czType == 24)) {
					continueCharging();
				} else {
					continueCharging();
				}
			}

			@Override
			public void onDownClicked() {
				statusText.setText("");
				openBalancePage();
				dialog.dismiss();
			}
		});
		dialog.setCloseListener(new CaptureDialog.CloseListener() {
			@Override
			public void onClose() {
				statusText.setText("启动充电失败");
			}

			@Override
			public void onDismissRequested() {
				statusText.setText("启动充电失败");
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.show();
		captureFlag = true;
	}

	private void showTerminalInputDialog() {
		final InputTerminalIdDialog inputDialog = new InputTerminalIdDialog(CaptureActivity.this);
		inputDialog.setListener(new InputTerminalIdDialog.CommitListener() {
			@Override
			public void onCommit(String terminalId) {
				inputDialog.dismiss();
				if (!TeldUtils.isNetworkConnected(CaptureActivity.this)) {
					TeldUtils.showToast(CaptureActivity.this, "网络在开小差，检查后再试吧",
							Toast.LENGTH_SHORT);
					return;
				}
				if (TextUtils.isEmpty(terminalId)) {
					TeldUtils.showCustomToast(CaptureActivity.this, "充电终端编号不能为空", Toast.LENGTH_SHORT,
							R.drawable.toast_fail);
				} else {

					queryTerminal(terminalId, 38);
					terminalCode = terminalId;
					TeldUtils.hideSoftInput(CaptureActivity.this);
				}
			}
		});
		inputDialog.setLightListener(new InputTerminalIdDialog.LightListener() {
			@Override
			public void onLightClick() {
				toggleFlash();
			}
		});
		if (flashButton.isSelected()) {
			inputDialog.setLightSelected(true);
		} else {
			inputDialog.setLightSelected(false);
		}

		inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateTabs();
				resumeScanPreview();
				editNumberText.setText("");
				nearbyText.setText("");
				cameraManager.turnOffLight();
				flashButton.setSelected(false);
				flashIcon.setSelected(false);
				flashText.setSelected(false);
			}
		});
		inputDialog.show();
	}

	private void showMessageDialog(String text) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.lockWithConfirmText("");
		dialog.setLocked(true);
		dialog.setDescription(text);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});

		dialog.show();
	}

	private void showCallDialog(String text, final String phone) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.setButtonTexts("", "");
		dialog.setDescription(text);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(""
						+ phone));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_righttoleft,
						R.anim.exit_righttoleft);
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
				updateTabs();
			}
		});
		dialog.show();
	}

	private void showDepositRequiredDialog(final String depositPrice) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.setDescription("您需要交押金后，才能启动充电");
		dialog.setLocked(false);
		dialog.setButtonTexts("", "");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				Bundle bx = new Bundle();
				bx.putString("depositPrice", depositPrice);
				 startNextActivity(bx, WebVDepositActivity.class);
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});
		dialog.show();
	}

	/**
	 * 登陆信息已失效，请重新登陆
	 */
	private void showLoginExpiredDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.setDescription("您的登录信息已失效，请重新登录");
		dialog.setLocked(false);
		dialog.setButtonTexts("", "");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				goToLogin();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
				try {
					onResume();
				} catch (Exception e) {
				}
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});
		dialog.show();
	}

	private void showRetryDialog(String text) {
		final ConfirmDialog dialog = new ConfirmDialog(CaptureActivity.this);
		dialog.setButtonTexts("", "");
		dialog.setDescription(text);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				openBalancePage();
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});
		dialog.show();
	}


	private Rect framingRect = null;
	public boolean scanEnabled = true;
	private int carLoadState1 = 0;

	public interface ConfirmCallback {
		void onConfirm();
	}

	public interface CancelCallback {
		void onCancel();
	}

	private CameraManager cameraManager;
	private CaptureActivityHandler captureHandler;
	private InactivityTimer inactivityTimer;

}
