package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.ListplateModle;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.CarPlateDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.MyCarCircPerView;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebListAsset;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TerminalDetailsActivity extends ActionBarActivity implements
		View.OnClickListener {

	/**
	 * The activity is held through a weak reference, so a pending message does not keep a finished
	 * activity alive. Messages that arrive after it has been collected are dropped.
	 */
	public static class LocationRefreshHandler extends Handler {
		private WeakReference<TerminalDetailsActivity> activityRef;

		public LocationRefreshHandler(TerminalDetailsActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TerminalDetailsActivity activity = activityRef.get();
			if (activity != null) {
				// The refresh animation stops for every message, even when no toast is shown or
				// the what value is not 0 or 1.
				activity.teldBaseLayout.stopRefreshAnim();
				// msg.obj must be a Boolean. The cast unboxes it, so a null obj throws.
				boolean isShowToast = (boolean) msg.obj;
				switch (msg.what) {
				case 0:
					if (isShowToast)
						TeldUtils.showCustomToast(activity, "刷新定位失败",
								Toast.LENGTH_SHORT, R.drawable.toast_fail);
					break;
				case 1:
					if (isShowToast)
						TeldUtils.showCustomToast(activity, "刷新定位成功",
								Toast.LENGTH_SHORT, R.drawable.toast_success);
					break;
				}
			}
		}
	}

	private Terminal terminal;
	private String terminalCode;
	private AccountPersonal personalAccount;
	private RelativeLayout balanceLayout;
	private TextView balanceText;
	private ImageView shareIcon;
	private ImageView collectIcon;
	public String companyId = null;
	
	private String carTypeCode;

	boolean firstLoad = true;
	PopupWindow firstPopup;
	PopupWindow cancelPopup;
	int selectedIndex = -1;
	private LoadingDialog loadingDialog;

	/* 充电模式 */
	private int chargeMode = 0;
	private TextView stateText;
	private TextView subtitleText;
	private LinearLayout chargingAccountLayout;
	private LinearLayout chargeModeLayout;
	private TextView businessTimeTitle;
	private TextView appointmentTitle;
	private RelativeLayout headerLayout;
	private List<TimingModle> timingList = new ArrayList<TimingModle>();
	private  ArrayList<TimingModle> timingList2;
	private ArrayList<TimingModle> extraTimings = new ArrayList<TimingModle>();

	private ButtonView chargeButton;
	private Button actionButton;
	private PopupWindow bottomPopup;
	private MyCarCircPerView carCircleView;
	private String optionType;

	private int chargeState = 0;
	private int accountLoadState = 0;

	private boolean hasLoaded;

	private CarPlateDialog carPlateDialog;

	public class SortingTimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			TimingModle timing1 = (TimingModle) o1;
			TimingModle timing2 = (TimingModle) o2;
			// An empty sorting time on the first argument always sorts it first. Only the first
			// argument is checked, so a null sorting time on the second argument reaches
			// compareTo.
			if (TextUtils.isEmpty(timing1.getSortingTime()))
				return -1;
			else {
				return timing1.getSortingTime().compareTo(
						timing2.getSortingTime());
			}
		}
	}

	private void refreshTimingStates(List<TimingModle> list) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String currentTime = sDateFormat.format(new Date());
		for (int index = 0; index < list.size(); index++) {
			TimingModle timing = list.get(index);
			String startTime = timing.getStartTime();
			String endTime = timing.getEndTime();
			// An end time of "--:--" means the slot charges until full. Only its start time is
			// placed on today (flag 0) or tomorrow (flag 1), and its end flag is not changed here.
			if ("--:--".equals(endTime)) {
				// HH:mm strings are zero-padded to a fixed width, so comparing them as strings
				// gives the same order as comparing them as times.
				if (startTime.compareTo(currentTime) > 0) {
					timing.setStartFlag(0);
				} else {
					timing.setStartFlag(1);
				}
			} else {
				// When the start is before the end, the slot lies within one day. If it has
				// already ended it moves to tomorrow, if it is running its start becomes "--:--"
				// (start now), and if it has not started it stays today.
				if (startTime.compareTo(endTime) < 0) {
					if (endTime.compareTo(currentTime) < 0) {
						timing.setStartFlag(1);
						timing.setEndFlag(1);
					} else if (startTime.compareTo(currentTime) <= 0
							&& endTime.compareTo(currentTime) >= 0) {
						timing.setStartTime("--:--");
						timing.setStartFlag(0);
						timing.setEndFlag(0);
					} else if (startTime.compareTo(currentTime) > 0) {
						timing.setStartFlag(0);
						timing.setEndFlag(0);
					}
				} else {
					// HH:mm output never exceeds "23:59", so the "24:00" test is always true. Only
					// the start comparison decides this branch.
					if (startTime.compareTo(currentTime) < 0
							&& "24:00".compareTo(currentTime) > 0) {
						timing.setStartTime("--:--");
						timing.setStartFlag(0);
						timing.setEndFlag(1);
					} else if (endTime.compareTo(currentTime) > 0
							&& "00:00".compareTo(currentTime) < 0) {
						timing.setStartTime("--:--");
						timing.setStartFlag(0);
						timing.setEndFlag(0);
					} else {
						timing.setStartFlag(0);
						timing.setEndFlag(1);
					}
				}
			}

			// The sort key is the start flag followed by the start time, so today's slots (flag 0)
			// sort before tomorrow's (flag 1). For example, "0" + "08:00" gives "008:00" and "1" +
			// "07:00" gives "107:00". A slot that starts immediately gets "0--:--", and because
			// '-' sorts before any digit it comes first.
			timing.setSortingTime(timing.getStartFlag() + timing.getStartTime());
		}
	}

	private ArrayList<TimingModle> mergeTimingLists(List<TimingModle> list1,
			List<TimingModle> list2) {
		ArrayList<TimingModle> mergedList = new ArrayList<TimingModle>();
		if (list1 != null)
			mergedList.addAll(list1);
		if (list2 != null)
			mergedList.addAll(list2);

		// The merged list is rebuilt on every refresh, so deleting from timingList2 alone would
		// not last. The click handler below also removes the entry from both source lists.
		Collections.sort(mergedList, new SortingTimeComparator());
		return mergedList;
	}

	public void refreshView() {

		timingList2 = mergeTimingLists(timingList, extraTimings);
		chargeModeLayout.removeAllViews();
		if (terminal != null) {
			// 维修状态
			if (terminal.isInMaintenance()) {
				showRepairStatus();
			} else if (!terminal.isInBusinessHour()) {// 休息状态
				showRestBusinessStatus();
			} else {
				// 业务状态
				switch (terminal.getStateCodeV3()) {
				case "01":
					if (timingList2 != null && timingList2.size() > 0) {
						chargeButton.setTopText("请插枪后刷新页面");
					} else {
						chargeButton.setTopText("请插枪后刷新页面并设置充电时间");
					}
					setButtonState(true, true);
					break;

				case "02":
					chargeButton.setTopText("终端使用中，请选择其他终端充电");
					setButtonState(true, true);
					break;

				case "03":
					chargeButton.setTopText("终端离网，请选择其他终端充电");
					
					setButtonState(true, true);
					break;

				case "04":
					chargeButton.setTopText("终端使用中，请选择其他终端充电");

					setButtonState(true, true);
					break;

				case "05":
					
					 chargeButton.setTopText("请设置充电时间");
					 if(timingList2.size()>0){
						 setButtonState(false, false);
					 }else {
						 
						setButtonState(true, true);
					 }
					 
				
					// For code "05", this rental check always runs last, so its setButtonState
					// call replaces the one made just above from the slot count.
					if (terminal.isRented() && terminal.isRentLimit()) {
						// 租电共享业务限制
						if (terminal.isRentCanCharge()) {
							setButtonState(false, false);
						} else {
							setButtonState(true, true);
							chargeButton.setTopText(terminal.getRentHint());
						}
					} else {
						setButtonState(false, false);
					}
					break;
				case "06":
					chargeButton.setTopText("终端使用中，请选择其他终端充电");

					setButtonState(true, true);
					break;
				case "07":
					chargeButton.setTopText("终端故障，请选择其他终端充电");

					setButtonState(true, true);
					break;
				default:
					chargeButton.setTopText("终端使用中，请选择其他终端充电");
					setButtonState(true, true);
					break;
				}
			}
			// 添加时间段
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
			String currentTime = sDateFormat.format(new Date());
			for (int index = 0; index < timingList2.size(); index++) {
				final TimingModle timing = timingList2.get(index);
				// A null entry ends the whole refresh, so no slot after it gets a view.
				if (timing == null) {
					return;
				}
				final TextView timeView = new TextView(TerminalDetailsActivity.this);
				timeView.setLineSpacing(TeldUtils.dp2px(3), 1);
				timeView.setTextColor(getResources().getColor(R.color.spcolor5));
				timeView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				Drawable drawable = getResources().getDrawable(
						R.drawable.delete_set_teim_nor);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
				// are set from its intrinsic minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				timeView.setCompoundDrawables(null, null, drawable, null);
				timeView.setBackgroundResource(R.drawable.hollow_round_corners_blue_black_click);
				timeView.setCompoundDrawablePadding(TeldUtils.dp2px(4));
				timeView.setPadding(TeldUtils.dp2px(4), 0, 0, 0);
				timeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chargeModeLayout.removeView(timeView);
						// The slot may come from either source list. It is removed from both, and
						// from the merged list, so the next refresh does not show it again.
						if (timingList.contains(timing)) {
							timingList.remove(timing);
						}
						if (extraTimings.contains(timing)) {
							extraTimings.remove(timing);
						}
						timingList2.remove(timing);
						// After the last slot is removed, the button goes back to the state with
						// no timing set. Only codes "01" and "05" change the hint text here.
						if (timingList2.size() == 0) {
							switch(terminal.getStateCodeV3()){
							case "01":
								if (timingList2 != null && timingList2.size() > 0) {
									chargeButton.setTopText("请插枪后刷新页面");
								} else {
									chargeButton.setTopText("请插枪后刷新页面并设置充电时间");
								}
								break;
								
							case "05":
								chargeButton.setTopText("请设置充电时间");
								
								break;
							}
							
							setButtonState(true, true);

						}
					}
				});

				String timeTypeStr = "";
				switch (timing.getTimeTpye()) {
				case 1:// 尖
					timeTypeStr = timeTypeStr
							+ "<font color='#fe0000'>尖</font><font color='#c8c7cc'> | </font>";
					break;
				case 2:// 峰
					timeTypeStr = timeTypeStr
							+ "<font color='#FF6634'>峰</font><font color='#c8c7cc'> | </font>";
					break;
				case 3:// 平
					timeTypeStr = timeTypeStr
							+ "<font color='#e9e226'>平</font><font color='#c8c7cc'> | </font>";
					break;
				case 4:// 谷
					timeTypeStr = timeTypeStr
							+ "<font color='#47bb00'>谷</font><font color='#c8c7cc'> | </font>";
					break;
				default:
					break;
				}
				// The flags give the day labels. Start 0 with end 1 shows "today start - tomorrow
				// end". Both 0 shows a today start and a plain end. Both 1 shows a tomorrow start.
				if (timing.getStartFlag() < timing.getEndFlag()) {
					timeTypeStr = "--:--".equals(timing.getStartTime()) ? timeTypeStr
							+ "立即开始"
							: timeTypeStr + "今天" + timing.getStartTime();
					timeTypeStr += "-";
					timeTypeStr = "--:--".equals(timing.getEndTime()) ? timeTypeStr
							+ "充满为止" : timeTypeStr
							+ "明天" + timing.getEndTime();
				} else if (timing.getStartFlag() == timing.getEndFlag()
						&& timing.getStartFlag() == 0) {
					timeTypeStr = "--:--".equals(timing.getStartTime()) ? timeTypeStr
							+ "立即开始"
							: timeTypeStr + "今天" + timing.getStartTime();
					timeTypeStr += "-";
					timeTypeStr = "--:--".equals(timing.getEndTime()) ? timeTypeStr
							+ "充满为止" : timeTypeStr
							+ timing.getEndTime();
				} else if (timing.getStartFlag() == timing.getEndFlag()
						&& timing.getStartFlag() == 1) {
					timeTypeStr = "--:--".equals(timing.getStartTime()) ? timeTypeStr
							+ "立即开始"
							: timeTypeStr + "明天" + timing.getStartTime();
					timeTypeStr += "-";
					timeTypeStr = "--:--".equals(timing.getEndTime()) ? timeTypeStr
							+ "充满为止" : timeTypeStr
							+ timing.getEndTime();
				}
				timeView.setText(Html.fromHtml(timeTypeStr));
				chargeModeLayout.addView(timeView);
				// The cast only works after addView, because the LinearLayout converts the plain
				// ViewGroup.LayoutParams set above into its own type when the view is added.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeView
						.getLayoutParams();
				params.topMargin = TeldUtils.dp2px(5);
				params.bottomMargin = TeldUtils.dp2px(5);
			}
		}
	}

	/**
	 * Returns true when there are no slots. A start of "--:--" means the slot starts immediately,
	 * and it makes the result false.
	 */
	private boolean areAllStartTimesSet() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String currentTime = sDateFormat.format(new Date());
		if (timingList2 == null || timingList2.size() == 0) {
			return true;
		}
		for (int index = 0; index < timingList2.size(); index++) {
			TimingModle timing = timingList2.get(index);
			String startTime = timing.getStartTime();
			if ("--:--".equals(startTime)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Only slots with time type 0 are checked. Returns false if any of them charges until full,
	 * and true when the list is empty.
	 */
	private boolean hasOpenEndedTiming() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String currentTime = sDateFormat.format(new Date());
		if (timingList2 == null || timingList2.size() == 0) {
			return true;
		}
		for (int index = 0; index < timingList2.size(); index++) {
			TimingModle timing = timingList2.get(index);
			if (timing.getTimeTpye() != 0) {
				continue;
			}
			String endTime = timing.getEndTime();
			if ("--:--".equals(endTime)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void configActionBar() {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
	}

	@Override
	public void skinConfig() {
		if (AppState.skinType == 1) {
			collectIcon
					.setImageResource(R.drawable.topbar_collection_selector);
		} else {
			collectIcon
					.setImageResource(R.drawable.topbar_collection_selector_skin2);
		}
	}

	@Override
	public void requestJsonOnError(int initID, WebListAsset dataAsset) {
		if (101 == initID) {
			// A failed charge request (101) resets the button text to match the current charge
			// mode and makes the button clickable again.
			chargeCountdownHandler.sendEmptyMessage(-1);
			firstLoad = true;
			if (chargeMode == 0) {
				chargeButton.setText("立即充电");
			} else if (chargeMode == 1) {
				chargeButton.setText("启动定时充电");
			} else if (chargeMode == 2) {
				chargeButton.setText("启动经济充电");
			}
			chargeButton.setNoClickButton2(false);
		} else {
			if (initID == 106) {
				loadingDialog.dismiss();
			}
			super.requestJsonOnError(initID, dataAsset);
			if (initID == 4) {
				firstLoad = true;
			}
			if (initID == 110
					|| initID == 109
					|| initID == 113) {
				teldBaseLayout.hideLoading();
				// An account load state of 2 is kept. Any other state becomes 4 when one of the
				// account requests fails.
				if (accountLoadState != 2)
					accountLoadState = 4;
				updateAccountLoadingView();
			}
		}
	}

	public boolean autoRefresh;

	@Override
	public void onBackPressed() {
		// Back first closes whichever popup is open, one per press, before it considers leaving
		// the screen.
		if (firstPopup != null && firstPopup.isShowing()) {
			firstPopup.dismiss();
			return;
		}
		if (cancelPopup != null && cancelPopup.isShowing()) {
			cancelPopup.dismiss();
			return;
		}
		if (bottomPopup != null && bottomPopup.isShowing()) {
			bottomPopup.dismiss();
			return;
		}
		// The screen is left only when firstLoad is true. Otherwise the back press is ignored.
		if (firstLoad) {
			if (this.terminal == null) {
				super.onBackPressed();
				return;
			}
			// The collect flag and the state code and name are saved under fixed keys so they can
			// be read after this screen closes.
			new PrefStore(TerminalDetailsActivity.this)
					.putString("TerminalCode_Id", terminalCode)
					.putBoolean("TerminalCode_ColFlag",
							collectIcon.isSelected())
					.putString("TerminalCode_StateCode",
							terminal.getStateCodeV3())
					.putString("TerminalCode_StateName",
							terminal.getStateNameV3()).commit();
			super.onBackPressed();
		}
	}

	@Override
	public void callJsonBack(String json, int initID) {
		switch (initID) {
		case 10:
			handleCollectResult(json);
			break;
		case 11:
			handleUncollectResult(json);
			break;
		case 12:
		case 13:
			handleLockOperationResponse(json, initID);
			break;
		case 21:
			applyCarPowerAsset(json);
			break;
		case 99:
			handleCancelReasons(json);
			break;
		case 100:
			loadDetails(json, false);
			break;
		case 101:
			firstLoad = true;
			handleChargeResponse(json);
			break;
		case 102:
			handleExtendAppointmentResult(json);
			break;
		case 103:
			handleCancelResult(json);
			break;
		case 104:
			handleCarListResult(json);
			break;
		case 105:
			handleAppointmentDetail(json);
			break;
		case 106:
			handleLockInfo(json);
			// no break: the lock info handling below runs as well
		case 107:
			handleLockInfoResponse(json);
			break;
		case 109:
		case 110:
		case 113:
			onAccountResult(json, initID);
			break;
		case 111:
			handleFailureAnalysisResult(json);
			break;

		case 112:// 获取车辆列表数据的接口
			BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {// 判断返回的数据是否正确
				AppState.myCarList = JSONObject.parseArray(baseBean.getData(),
						MyCarListModel.class);

			}
			// 刷新车牌号的dialog
			if ((carPlateDialog != null) && carPlateDialog.isShowing()) {
				MyCarListModel myCarListModel = findMyCarByType(carPlateDialog
						.getCarType());
				if (myCarListModel != null) {
					carPlateDialog.setMileage(myCarListModel.getMileage());
					// The first character of the licence becomes the prefix and the rest the
					// suffix. For example, "A12345" gives "A" and "12345". Licences of two
					// characters or fewer are skipped.
					if (!TextUtils.isEmpty(myCarListModel.getCarLicense())
							&& myCarListModel.getCarLicense().length() > 2) {
						String prefix = myCarListModel.getCarLicense().substring(0, 1);
						String sufix = myCarListModel.getCarLicense().substring(1);
						carPlateDialog.setCarLicense(sufix, prefix);
					}
				}
			}
			break;

		case 200:
			handleDepositResult(json);
			break;
		case 201:
			handleAccountInfoResult(json);
			break;
		case 210:
			handleOrderQueryResult(json);
			break;
		case 333:
			handleRecentChargeResponse(json);
			break;
		case 444:
			handleLicensePlateResult(json);
			break;

		case 999:
			openMoveCarChat(json);
			break;

		default:
			break;
		}
	}

	private void handleOrderQueryResult(String json) {
		teldBaseLayout.hideLoading();
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {// 判断返回的数据是否正确
			if (baseBean.getData() == null) {
				showNoOrderDialog();
				return;
			}
			JSONObject object = JSONObject.parseObject(baseBean.getData());
			if(object.size()<=0){
				showNoOrderDialog();
				return;
			}
			// Both the order code and the order ID must be present. Only the order code is passed
			// on, as "terminalID".
			if (TextUtils.isEmpty(object.get("orderCode").toString())
					|| TextUtils.isEmpty(object.get("orderID").toString())) {
				showNoOrderDialog();
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("type", optionType);
			bundle.putString("terminalID", object.get("orderCode").toString());
			bundle.putString("terminalName", terminal.getPillNameV3());
			bundle.putString("carTypeName", getCarBrandAndType(carTypeCode));
			startNextActivity(bundle, OptionReceiveActivity.class);
		}else {
			TeldUtils.showCustomToast(this, baseBean.getErrmsg(), Toast.LENGTH_SHORT,R.drawable.toast_fail);
		}
	}

	private void showNoOrderDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.lockWithConfirmText("确定");
		dialog.setLocked(true);
		dialog.setDescription("您还没有失败订单");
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
		dialog.show();
	}

	private void handleLicensePlateResult(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")
				&& !TextUtils.isEmpty(baseBean.getData())
				&& carPlateDialog != null) {// 判断返回的数据是否正确
			List<ListplateModle> plateModles = JSONObject.parseArray(
					baseBean.getData(), ListplateModle.class);
			if (plateModles != null && plateModles.size() > 0
					&& carPlateDialog.isShowing()) {
				carPlateDialog.setLicensePlate(plateModles.get(0)
						.getLicensePlate());
			}
		}
	}

	/** 最新的账户信息 **/
	private void handleAccountInfoResult(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		teldBaseLayout.hideLoading();

		// 保存当前余额数据
		new PrefStore(this).putString("USER_ACCOUNT_INFO", baseBean.getData())
				.commit();
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {

			if (!TextUtils.isEmpty(baseBean.getData())) {
				try {
					UserAccountInfo userAccount = JSONObject.parseObject(
							baseBean.getData(), UserAccountInfo.class);
					personalAccount.setBalance(userAccount.getBalance());
					if (balanceLayout.getVisibility() == View.VISIBLE) {
						if (personalAccount.getBalance() == null) {
							balanceText.setText("--");
						} else {
							balanceText.setText(personalAccount.getBalance()
									+ "元");
						}
					}
				} catch (Exception e) {
				}

			}

		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	private void handleDepositResult(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		teldBaseLayout.hideLoading();
		// 保存当前余额数据
		new PrefStore(this).putString("USER_ACCOUNT_INFO", baseBean.getData())
				.commit();
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			UserAccountInfo userAccount = JSONObject.parseObject(
					baseBean.getData(), UserAccountInfo.class);

			String deposit = userAccount.getDepositMoney();
			showDepositDialog(deposit);
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	private void handleCarListResult(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);

		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			AppState.myCarList = JSONObject.parseArray(baseBean.getData(),
					MyCarListModel.class);
			updateCarSection();
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}
}
