package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.iflytek.cloud.SpeechRecognizer;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.AccountZhima;
import com.zenvonex.teld.app.bean.CarTypeDataModel;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.LockCarInfo;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.TeldAppBean;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.TeldPayUtils;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.zxing.widget.ViewfinderView;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements View.OnClickListener {

	private String androidPayName = "";
    private SurfaceView previewSurface = null;
    int carLoadState = -1;
    private TextView flashText;
	private TeldAppBean appBean = null;
	private int stationIndex = 0;
	private boolean dataCenterSH = false;
	private boolean dataCenterChecked = false;
	private String stationCode = "";

    private SpeechRecognizer speechRecognizer;
    private ViewfinderView viewfinderView;
	private ImageView hintImage;
	private List<StationInfo2> stationList;
	private RelativeLayout rootLayout;
	// 收集信息
	private Terminal terminal;
	private AccountInfo accountInfo;
	private AccountPersonal personalAccount;
	// 电桩编号
	private String pileCode;
	public LockCarInfo lockCarInfo = null;
	private LoadingDialog loadingDialog;
	private TextView statusText;
	GuideCaptureDialog guideDialog;
	private Uri imageUri;
	private ImageView voiceIcon;
	private String pendingCode;
	private int operateCode;

	/**
	 * Holds the activity weakly so queued decode messages cannot keep a finished activity alive;
	 * messages arriving after it is collected are dropped.
	 */
	private static class ActivityHandler extends Handler {
		private final WeakReference<CaptureActivity> activityRef;

		public ActivityHandler(CaptureActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// what 2 carries a DecodeResult and what 3 a zxing Result; both hide the loading view
			// before handling.
			case 2:
                activity.teldBaseLayout.hideLoading();
				activity.handleDecodeResult((DecodeResult) msg.obj);
				break;
			case 3:
                activity.teldBaseLayout.hideLoading();
				activity.handleScanResult((Result) msg.obj);
				break;
			}
		}
	}

	/** 加载上次充电异常的订单*/
	private void loadLastErrorOrder() {
		// Shows the loading animation; the result arrives under request id 210.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper
				.setModule("api/invoke?SID=BaseApi-App0308_GetLastErrOrder");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<>();
		connWebService(webHelper, params, 210);
	}



	/**
	 * 通过车型id获取汽车品牌车型名称
	 * @param carTypeId
	 * @return
	 */
    private String getCarTypeName2(String carTypeId) {
        // Searches every brand's JSON type list and returns the first match as brand name followed
        // directly by type name, e.g. brand "X" and type "Y5" give "XY5". Returns "" when nothing
        // matches or the table is empty.
        CarTypeModel typeModel = null;
		List<CarTypeDataModel> brandList = DbHelper.findAll2(this, CarTypeDataModel.class);
		if (brandList != null) {
			for (int i = 0; i < brandList.size(); i++) {
				// Brands with an empty type list are skipped before parsing.
				if (!TextUtils.isEmpty(brandList.get(i).getCarType())) {
					List<CarTypeModel> carBrandList = JSON.parseArray(brandList.get(i).getCarType(), CarTypeModel.class);
					for (int j = 0; j < carBrandList.size(); j++) {
						if (carBrandList.get(j).getTypeId().equals(carTypeId)) {
							typeModel = carBrandList.get(j);
							break;
						}
					}
					if (typeModel != null) {
						return brandList.get(i).getBrandName() + typeModel.getTypeName();
					}
				}
			}
		}
		return "";
    }

	private void refreshLockState() {
		if (lockCarInfo == null) {
			statusText.setText("地锁降下失败");
			loadingDialog.dismiss();
		} else if (TextUtils.equals(lockCarInfo.getLockStateCode(), "1")) {
			statusText.setText("地锁已经降下了");
			showConfirmDialog("地锁已经降下了", "知道了", null, true, "", null);
		} else if (TextUtils.equals(lockCarInfo.getLockStateCode(), "2") || TextUtils.equals(lockCarInfo.getLockStateCode(), "3")) {
			statusText.setText("地锁降下失败");
			showConfirmDialog("地锁离网，降下失败", "联系客服", new ConfirmCallback() {
				@Override
				public void onConfirm() {
					showCallDialog("客服电话：4000-123-456\n7×24小时", AppState.customerServicePhone);
				}
			}, false, "知道了", new CancelCallback() {
				@Override
				public void onCancel() {
					return;
				}
			});
		} else {
			// The lock counts as taken only when an operator ID is present and differs from the
			// current user; an empty ID is treated as free to use.
			if (!TextUtils.isEmpty(lockCarInfo.getOperateCustomerId()) && !lockCarInfo.getOperateCustomerId().equals(AppState.userInfo.getCustomerID())) {
				statusText.setText("地锁降下失败");
				showConfirmDialog("地锁已被其他车友使用，请选择其他车位充电", "知道了", null, true, "", null);
			} else {

				// An unparsable or missing price falls back to 0, so the lock is lowered at once
				// with request id 32, as if it were free.
				float f = 0;
				try {
					f = Float.parseFloat(lockCarInfo.getPrice());
				} catch (Exception ex) {
				}
				if (f != 0) {
					loadingDialog.dismiss();
					int count = countAvailableAccounts(false);
					// A priced lock needs at least one available payment account before the fee
					// dialog is shown.
					if (count < 1) {
						showPaymentErrorDialog("无可用支付账户，降下地锁失败");
						statusText.setText("地锁降下失败");
					} else {
						showLockFeeDialog(2, lockCarInfo.getPrice(), lockCarInfo.getFreeTime());
					}
				} else {
					sendLockOperate("down", 32);
				}
			}
		}
	}

	/** 获取支付账户*/
	private void requestAccount(int parms) {

		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.ascsgUrl);
		webHelper.setModule("api/invoke?SID=ASC-GetAccount");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<>();
		WebListAsset webListAsset = new WebListAsset(this, params, webHelper, parms);
		connWebService(webListAsset);
	}

	/** 处理支付账户 */
	private void handleAccountInfo(String json) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		teldBaseLayout.loadFinished();
		PrefStore prefStore = new PrefStore(this);
		// The account data is written to preferences before the state is checked, so a failed
		// response also overwrites the stored value.
		prefStore.putString("USER_ACCOUNT_INFO", baseBean.getData()).commit();
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			UserAccountInfo info = JSONObject.parseObject(baseBean.getData(), UserAccountInfo.class);
			// Success always ends in the deposit dialog, whatever the deposit amount.
			showDepositRequiredDialog(info.getDepositMoney());
		} else {
			TeldAppUtils.checkResponse(this, json);
		}
	}

	/**
	 * 请求地锁信息
	 */
	public void requestLockInfo(int parmsId) {
		try {
			WebHelper webHelper = new WebHelper();
			webHelper.setServiceIp(UrlConfig.basesgUrl);
			webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetLockInfo");
			webHelper.setMethod(WebHelper.WebMethod.POST);
			webHelper.setNeedSIDFlag(0);
			List<WebParam> params = new ArrayList<>();
			Map<String, Object> mp = new HashMap<>();
			mp.put("pileCode", this.pileCode);
			JSONObject obj = new JSONObject();
			obj.putAll(mp);
			WebParam webParam = new WebParam("param", obj.toJSONString());
			params.add(webParam);
			connWebService(webHelper, params, parmsId);
		} catch (Exception ex) {
			statusText.setText("地锁降下失败");
			loadingDialog.dismiss();
		}
	}

	private void handleLockInfo(String input) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(input);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			// A successful response with empty data means the terminal has no lock; the message
			// uses stationCode as the terminal number.
			if (TextUtils.isEmpty(baseBean.getData())) {
				statusText.setText("地锁降下失败");
				showConfirmDialog(stationCode + "号终端没有地锁信息", "确定", new ConfirmCallback() {
					@Override
					public void onConfirm() {
						return;
					}
				}, true, "", null);
			} else {
				// A parse failure only resets the status text and loading dialog; no dialog is
				// shown to the user.
				try {
					lockCarInfo = JSONObject.parseObject(baseBean.getData().toString(), LockCarInfo.class);
					refreshLockState();
				} catch (Exception ex) {
					statusText.setText("地锁降下失败");
					loadingDialog.dismiss();
				}
			}
		} else {
			statusText.setText("地锁降下失败");
			showConfirmDialog(baseBean.getErrmsg(), "确定", new ConfirmCallback() {
				@Override
				public void onConfirm() {
					return;
				}
			}, true, "", null);
		}
	}

	/**
	 * 降下地锁，升起地锁
	 * @param operateType 操作类型，up or down
	 */
	public void sendLockOperate(String operateType, int parmsId) {
		// The login check comes first, because the balance check below reads AppState.userInfo
		// indirectly through the account data.
		if (AppState.userInfo == null) {
			goToLogin();
		} else {
			loadingDialog.show();
			int count = countAvailableAccounts(false);
			// The balance check runs only when there is at most one usable account. With more, the
			// server decides which account pays, so no local limit check is made.
			if (count <= 1) {
				if (lockCarInfo.getOperateLimiteMoneyValue() > 0) {
					// The operation limit is compared against the personal balance only. If the
					// limit is higher, no request is sent.
					if (lockCarInfo.getOperateLimiteMoneyValue() > personalAccount.getBalanceValue()) {
						loadingDialog.dismiss();
						showBalanceInsufficientDialog(personalAccount.getBalance(), lockCarInfo.getOperateLimiteMoney());
						return;
					}
				}
			}
			try {
				WebHelper webHelper = new WebHelper();
				webHelper.setServiceIp(UrlConfig.basesgUrl);
				webHelper.setModule("api/invoke?SID=BaseApi-App0304_PutLockInfo");
				webHelper.setMethod(WebHelper.WebMethod.POST);
				webHelper.setNeedSIDFlag(1);
				List<WebParam> params = new ArrayList<>();
				Map<String, Object> mp = new HashMap<>();
				// A free lock (price <= 0) passes true to findAvailableAccount, a paid one passes
				// false. Either way, both account keys are always sent, empty when they do not
				// apply.
				if (lockCarInfo.getPriceValue() <= 0) {
					Object acc = findAvailableAccount(accountInfo, terminal, true);
					if (acc instanceof AccountEnterprise) {
						mp.put("thirdAccountID", "");
						mp.put("companyAccountID", ((AccountEnterprise) acc).getEnterpriseID());
					} else if (acc instanceof AccountThird) {
						mp.put("thirdAccountID", ((AccountThird) acc).getID());
						mp.put("companyAccountID", "");
					} else if (acc instanceof AccountZhima) {
						mp.put("thirdAccountID", "");
						mp.put("companyAccountID", "");
					} else {
						mp.put("thirdAccountID", "");
						mp.put("companyAccountID", "");
					}
				} else {
					Object acc = findAvailableAccount(accountInfo, terminal, false);
					if (acc instanceof AccountEnterprise) {
						mp.put("thirdAccountID", "");
						mp.put("companyAccountID", ((AccountEnterprise) acc).getEnterpriseID());
					} else if (acc instanceof AccountThird) {
						mp.put("thirdAccountID", ((AccountThird) acc).getID());
						mp.put("companyAccountID", "");
					} else {
						mp.put("thirdAccountID", "");
						mp.put("companyAccountID", "");
					}
				}
				mp.put("pileCode", this.pileCode);
				mp.put("operateType", operateType);
				JSONObject obj = new JSONObject();
				obj.putAll(mp);
				WebParam webParam = new WebParam("param", obj.toJSONString());
				params.add(webParam);
				connWebService(webHelper, params, parmsId);
			} catch (Exception ex) {
				loadingDialog.dismiss();
			}
		}
	}

	private void detectPhoneBrand() {
		// Indices into this array must stay in step with the switch below. A pay method not listed
		// leaves androidPayName unchanged, and errors are ignored.
		final String[] phoneBrands = {"SAMSUNG", "HUAWEI", "MEIZU", "LE", "ZTE", "MI", "VIVO", "SMARTISAN"};
		TeldPayUtils.prepareSePay(this, new TeldPayUtils.PayResultCallback() {
			@Override
			public void onPaySuccess(TeldPayUtils.TeldPayMethod type) {
				switch (type) {
					case PAY_LE:
						androidPayName = phoneBrands[3];
						break;
					case PAY_MEIZU:
						androidPayName = phoneBrands[2];
						break;
					case PAY_MI:
						androidPayName = phoneBrands[5];
						break;
					case PAY_HUAWEI:
						androidPayName = phoneBrands[1];
						break;
					case PAY_SAMSUNG:
						androidPayName = phoneBrands[0];
						break;
					case PAY_VIVO:
						androidPayName = phoneBrands[6];
						break;
					case PAY_SMARTISAN:
						androidPayName = phoneBrands[7];
						break;
					case PAY_ZTE:
						androidPayName = phoneBrands[4];
						break;
				}
			}

			@Override
			public void onPayError(String s, String s1, String s2, String s3) {

			}
		});
	}

	/**
	 * 终端详情处理结果
	 * @param terminalInfo
	 */
	private void handleTerminalInfo(String terminalInfo, int parmsId) {
		// The raw response and its request id are kept before parsing, so a later step can replay
		// this result.
		this.operateCode = parmsId;
		this.pendingCode = terminalInfo;
		try {
			// 先判断业务是否成功，如果失败，显示失败原因
			BaseBean baseBean = TeldAppUtils.parseBaseBean(terminalInfo);
			if (!TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				String errorMsg = TextUtils.isEmpty(baseBean.getErrmsg()) ? "获取终端详情失败" : baseBean.getErrmsg();
				showConfirmDialog(errorMsg, "确定", new ConfirmCallback() {
					@Override
					public void onConfirm() {
						return;
					}
				}, true, "", null);
			} else {
				// A missing "terminal" key or unparsable data throws and lands in the parse-error
				// dialog below, not the business-error one.
				terminal = JSONObject.parseObject(JSONObject.parseObject(baseBean.getData().toString())
						.get("terminal").toString(), Terminal.class);
				// On the first pass for an "SH" terminal (case-insensitive), the request is
				// re-sent and the method returns before any account lookup. dataCenterSH is
				// cleared before returning, so it reads true only inside this branch.
				if(terminal!=null){
					if("SH".equalsIgnoreCase(terminal.getDataCenterLocation())){
						dataCenterSH=true;
						if(!dataCenterChecked){
							// Codes 21, 38 and 24 re-query by pile code; every other code reloads
							// by station code and the station at stationIndex, so stationList must
							// be loaded and stationIndex in range here.
							if(operateCode==21 || operateCode==38 || operateCode==24){
								queryTerminal(terminal.getPillCode(),operateCode);
							}else{
								loadTerminalByCodeEnd(stationCode, this.stationList.get(stationIndex).getId(), operateCode);

							}
							dataCenterSH=false;
							return;
						}
					}
				}
				// Without a logged-in user the response is handed to the fallback path instead of
				// loading payment accounts.
				if (AppState.userInfo == null) {

					handleTerminalFallback(terminalInfo, parmsId);
				} else {
					queryAccountInfo(terminal);
				}
			}
		} catch (Exception ex) {
			showConfirmDialog("终端详情解析错误", "确定", new ConfirmCallback() {
				@Override
				public void onConfirm() {
					return;
				}
			}, true, "", null);
		}
	}

	public interface ConfirmCallback {
		void onConfirm();
	}

	public interface CancelCallback {
		void onCancel();
	}
}
