/*
 * Shows the user's account balance and deposit state and links to the top-up, deposit, detail,
 * recharge-record and refund screens. The price first shows the "balance" extra, and each onResume
 * then posts an ASC-GetAccount request with code 100. For that code, callJsonBack parses the
 * account, caches the raw JSON in PrefStore, updates the price and chooses the prompts and button
 * label. It also sets depositPending, which decides whether the main button opens the deposit page
 * or the balance top-up page. A refund goes through a confirm dialog, then applyRefund with code
 * 101; on success it opens DepositActivity in return mode. accountInfo is null until the first
 * successful code-100 response.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.UserAccountInfo;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ImageDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;

/**
 * 账户余额
 */
public class BalanceActivity extends ActionBarActivity implements View.OnClickListener {

	private ButtonView topUpButton;
	private TextView newUserDepositPrompt;
	private ImageView depositPromptHelp;
	private TextView bottomRightText;
	private TextView bottomLeftText;
	private TextView priceText;
	/**
	 * Set only by a successful code-100 response in callJsonBack, so it stays null before the
	 * first fetch. The refund dialog, isDepositFrozen and the deposit-price bundles all read it.
	 */
	private UserAccountInfo accountInfo;
	private String balance;
	private TextView bottomRefundText;
	private ImageDialog refundDialog;
	/**
	 * When true, the main button opens the deposit page; when false, it opens the balance top-up
	 * page. Only callJsonBack changes it.
	 */
	private boolean depositPending = false;

	private LinearLayout depositPromptSubmitLayout;
	private TextView depositPromptSubmitText;
	private ImageView depositPromptSubmitHelp;
	private TextView depositPromptReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		initViews();
		skinConfig();
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "我的余额");
		Button topBarRight = (Button) findViewById(R.id.topbar_rightbtn);
		topUpButton = (ButtonView) findViewById(R.id.topUpButton);
		topUpButton.setText("充值");
		topUpButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				// The button is disabled at the start of every click, including when
				// isDepositFrozen makes it return early.
				topUpButton.setEnabled(false);
				if (depositPending) {
					// A deposit being refunded blocks a new deposit; isDepositFrozen shows a toast
					// and nothing is opened.
					if (isDepositFrozen()) return;
					Bundle bundle = new Bundle();
					boolean isReturnDeposit = false;
					// False marks a deposit payment. The refund success path in callJsonBack sends
					// true to DepositActivity instead.
					bundle.putBoolean("isReturnDeposit", isReturnDeposit);
					bundle.putString("curAndroidPay", "");
					bundle.putString("depositPrice", accountInfo.getDepositMoney());

					startNextActivity(bundle, WebVDepositActivity.class);
				} else {
					Bundle bundle = new Bundle();
					startNextActivity(bundle, WebVBalanceActivity.class);
					
				}
			}
		});
		newUserDepositPrompt = (TextView) findViewById(R.id.newUserDepositPrompt);
		depositPromptHelp = (ImageView) findViewById(R.id.newUserDepositPromptHelp);
		bottomRightText = (TextView) findViewById(R.id.bottomRightTV);
		bottomLeftText = (TextView) findViewById(R.id.bottomLeftTV);
		priceText = (TextView) findViewById(R.id.price);
		bottomRefundText = (TextView)findViewById(R.id.bottomRefundTV);

		depositPromptSubmitLayout = (LinearLayout) findViewById(R.id.depositPromptSubmitLayout);
		depositPromptSubmitText = (TextView) findViewById(R.id.depositPromptSubmitText);
		depositPromptSubmitHelp = (ImageView) findViewById(R.id.depositPromptSubmitHelp);
		depositPromptReturn = (TextView) findViewById(R.id.depositPromptReturn);

		findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
		topBarRight.setVisibility(View.VISIBLE);
		topBarRight.setText("余额明细");
		topBarRight.setTextColor(getResources().getColorStateList(R.color.topbarright_text));

		topBarRight.setOnClickListener(this);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// The passed balance is shown at once, before the fetch started in onResume replaces
			// it with the server value.
			balance = extras.getString("balance");
			priceText.setText(TeldAppUtils.formatPrice(balance));
		}

		bottomLeftText.setOnClickListener(this);
		bottomRightText.setOnClickListener(this);
		depositPromptHelp.setOnClickListener(this);
		depositPromptSubmitHelp.setOnClickListener(this);
		depositPromptReturn.setOnClickListener(this);
		bottomRefundText.setOnClickListener(this);
	}

	@Override
	public void configActionBar() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the account on every return to this screen, so the balance and deposit state
		// are updated after top-up or deposit pages.
		loadAccountInfo();
	}

	@Override
	public void skinConfig() {

	}

	@Override
	public void onClick(View viewId) {
		// One bundle is made per click, but only the deposit-detail and help cases fill it; the
		// others pass null.
		Bundle bundle = new Bundle();
		switch (viewId.getId()) {

		case R.id.bottomRightTV:
			// The balance detail and recharge record open only after the account has loaded.
			if (accountInfo != null) {
				bundle.putBoolean("isDeposit", true);
				startNextActivity(bundle, BalanceDetailsActivity.class);
			}
			break;
		case R.id.bottomLeftTV: // 充值记录
			if(accountInfo != null){
				startNextActivity(null, RechargeRecordActivity.class);
			}
			break;
		case R.id.bottomRefundTV:
			startNextActivity(null, ApplyRefundActivity.class);
			break;
		case R.id.newUserDepositPromptHelp:
			bundle.putBoolean("noShareFlag",true);
			// Opens the same deposit help page as the depositPromptSubmitHelp case, with sharing
			// turned off.
			bundle.putString("loadUrl", "https://pages.example/module/Pictivity.html#/ActivityPage3?hiCode=CD1005");
			startNextActivity(bundle, WebViewActivity.class);

			break;
		case R.id.topbar_rightbtn: // 余额明细
			startNextActivity(null, BalanceDetailsActivity.class);
			break;
		case R.id.depositPromptSubmitHelp://说明pic
			bundle.putBoolean("noShareFlag",true);
			bundle.putString("loadUrl", "https://pages.example/module/Pictivity.html#/ActivityPage3?hiCode=CD1005");
			startNextActivity(bundle, WebViewActivity.class);
			break;
		case R.id.depositPromptReturn:
			showRefundDialog();
			break;
		}
	}
	private void showRefundDialog(){
		refundDialog = new ImageDialog(this);
		refundDialog.setHideButtons(true);
		refundDialog.setButtonTexts("退押金", "");
		refundDialog.setImageResource(R.drawable.deposit_refund_image);
		
		// New users get a longer warning that they cannot charge while the refund is pending.
		if("true".equalsIgnoreCase(accountInfo.getIsNewUser())){
			refundDialog.setMessage("押金退还时间为2-7个工作日，在此期间您的账号将无法给爱车充电。是否仍然退押金？");
		}else{
			refundDialog.setMessage("押金退款时间为2-7个工作日，确定退押金？");
		}
		refundDialog.show();
		
		// The listener is attached after show(); the confirm button triggers the refund request.
		refundDialog.setListener(new ImageDialog.Listener() {

			@Override
			public void onConfirm() {
				// The request is sent before the dialog is dismissed. Its result comes back
				// through callJsonBack with code 101.
				applyRefund();
				refundDialog.dismiss();
			}
			
			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	public void callJsonBack(String result, int methodCode) {

		// The response is parsed once into a BaseBean, and both request codes check its state for
		// "1".
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		switch (methodCode) {
		case 100:
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				this.accountInfo = JSONObject.parseObject(baseBean.getData(), UserAccountInfo.class);

				PrefStore prefStore = new PrefStore(this);
				// The raw account JSON is saved under USER_ACCOUNT_INFO and committed at once.
				prefStore.putString("USER_ACCOUNT_INFO", baseBean.getData()).commit();

				priceText.setText(TeldAppUtils.formatPrice(accountInfo.getBalance()));
				// New users have three cases. Unpaid gives the deposit prompt, the label "交押金" and
				// pending true. Paid and frozen gives the refund-in-progress text and still
				// pending true, so a tap ends in the isDepositFrozen toast. Paid and not frozen
				// shows the paid amount, the label "充值" and pending false. The break skips the
				// non-new-user block below.
				if("true".equalsIgnoreCase(accountInfo.getIsNewUser())){
					/**未交押金用户***/
					if(!accountInfo.isPaidDeposit()){
						newUserDepositPrompt.setVisibility(View.VISIBLE);
						depositPromptHelp.setVisibility(View.VISIBLE);
						topUpButton.setText("交押金");
						depositPending = true;
					}
					else if(accountInfo.isPaidDeposit()){
						if(accountInfo.isDepositBeFrozen()){
							newUserDepositPrompt.setVisibility(View.VISIBLE);
							depositPromptHelp.setVisibility(View.VISIBLE);
							newUserDepositPrompt.setText("押金正在退款中，在此期间您的账户将无法启动充电");
							topUpButton.setText("交押金");
							depositPending = true;
						}else{
							depositPromptSubmitLayout.setVisibility(View.VISIBLE);
							depositPromptSubmitText.setText("已交押金" + accountInfo.getDepositMoney() + "元");
							topUpButton.setText("充值");
							depositPending = false;
						}

					}

					bottomRightText.setVisibility(View.VISIBLE);
					findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
					break;
				}

				// For users who are not new, depositPending always ends false. If the deposit is
				// unpaid and frozen, none of the three branches matches and no view changes.
				if(accountInfo.isPaidDeposit()==true && accountInfo.isDepositBeFrozen()==true){
					depositPromptSubmitLayout.setVisibility(View.GONE);
					bottomRightText.setVisibility(View.VISIBLE);
					findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
					depositPending = false;
				}else if(accountInfo.isPaidDeposit()==true&&accountInfo.isDepositBeFrozen()==false){
					depositPromptSubmitLayout.setVisibility(View.VISIBLE);
					bottomRightText.setVisibility(View.VISIBLE);
					findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
					depositPromptSubmitText.setText("已交押金" + accountInfo.getDepositMoney() + "元");
					depositPending = false;
				}else if(accountInfo.isPaidDeposit()==false&&accountInfo.isDepositBeFrozen()==false){
					depositPromptSubmitLayout.setVisibility(View.GONE);
					bottomRightText.setVisibility(View.GONE);
					depositPending = false;
				}
				// The button label is reset to "充值" for every user who is not new.
				topUpButton.setText("充值");
			} else {
				// Any state other than "1" is handed to checkResponse with the raw result.
				TeldAppUtils.checkResponse(this, result);
			}
			break;
		case 101:
			if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
				Bundle bundle;
				bundle = new Bundle();
				bundle.putBoolean("isReturnDeposit", true);
				// The refund page receives the deposit amount from the last loaded account, with
				// isReturnDeposit true.
				bundle.putString("depositPrice", accountInfo.getDepositMoney());
				startNextActivity(bundle, DepositActivity.class);
			}else{
				
				// On failure, the server's "errmsg" field from the raw JSON is shown as a failure
				// toast.
				TeldUtils.showCustomToast(this, JSON.parseObject(result).getString("errmsg").toString(), Toast.LENGTH_SHORT, R.drawable.toast_fail);

			}
			break;
		}
	}

	/**
	 * 获取账户信息
	 */
	private void loadAccountInfo() {
		// The refresh runs without the loading animation, unlike applyRefund.
		setAnimLoadingFlag(false);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.ascsgUrl);
		webHelper.setModule("api/invoke?SID=ASC-GetAccount");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		ArrayList<WebParam> postParams = new ArrayList<WebParam>();
		// Request code 100 sends the reply to the account branch of callJsonBack.
		connWebService(new WebListAsset(this, postParams, webHelper, 100));
	}

	private void applyRefund() {
		// The loading animation and progress are shown while the refund request runs.
		setAnimLoadingFlag(true);
		setAnimProsgressFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.rrcsgUrl);
		webHelper.setModule("api/invoke?SID=BossRRC-ApplyRefundDeposit");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		// The request is posted with no parameters, and code 101 routes its reply to the refund
		// branch of callJsonBack.
		connWebService(webHelper, new ArrayList<WebParam>(), 101);
	}

	private boolean isDepositFrozen(){
		// Returns true, and shows a toast, when a deposit refund is in progress; otherwise returns
		// false without any message.
		if(accountInfo.isDepositBeFrozen()){
			TeldUtils.showToast(this, "押金正在退款中，退款成功后才能充押金", Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}
}
