/*
 * Shows the payment accounts from the AccountInfo passed in the intent in two tabs, usable and
 * unusable, and returns the chosen account to the caller when the user goes back. Sections are
 * built in the order given by the account sequence string, and a preselected row is picked from
 * the requested type or company id. The activity also drives the zhima credit and withhold signing
 * flow through AlipayHelper: startAlipayAuth opens AliAntStartActivity, onActivityResult and
 * onNewIntent hand results to the helper, and onResume polls the credit state. A response with
 * code 1000100 updates AppState.alipayScoreInfo, and checkZhimaChanged copies it into the
 * AccountInfo and rebuilds both lists. The pendingRefresh flag ties these steps together.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountChoiceTypeHelper;
import com.zenvonex.teld.app.bean.AccountEnterprise;
import com.zenvonex.teld.app.bean.AccountInfo;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.AccountThird;
import com.zenvonex.teld.app.bean.AccountZhima;
import com.zenvonex.teld.app.payweb.alipayant.utils.AlipayHelper;
import com.zenvonex.teld.app.accountchoice.AccountChoiceAdapter;
import com.zenvonex.teld.app.accountchoice.AccountChoiceDisplayAdapter;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

public class TerminalAccountChoiceActivity extends ActionBarActivity implements View.OnClickListener,
												AlipayHelper.AlipayCallback{

	private RecyclerView ableList,unableList;
	private TextView ableText,unableText;
	private View ableLine,unableLine;
	/**
	 * A non-empty value from the extras forces choiceType to 2. It is matched against enterprise
	 * or third account ids when the preselected row is chosen.
	 */
	public String companyId = "";
	public int choiceType = 1;//1自充,2公司,3免密支付
	/**
	 * Read from the "noAliAntFlag" extra. When true, the zhima account is only ever listed as
	 * unusable, no -2 row is added, nothing is copied into AppState, and onResume never polls.
	 */
	public boolean fromOutside = false;
	/**
	 * Read from the "yuyueAntFlag" extra. When true, the zhima account is left out of both lists
	 * and onResume never polls.
	 */
	public boolean finishOnly = false;
	private AccountInfo accountInfo;
	private AccountChoiceAdapter ableAdapter;
	private AccountChoiceDisplayAdapter unableAdapter;
	private View loadingView;
	private FrameLayout.LayoutParams loadingParams;
	/**
	 * pendingRefresh is only armed by the first onResume, so every later resume posts a delayed
	 * credit query. The signing steps clear it so their own result is not raced by that poll.
	 * ableSelected records which tab is showing.
	 */
	private boolean pendingRefresh = false,ableSelected = true;
	AlipayHelper aliAntHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_terminal_account_choice);
		initViews();
	}
	/**
	 * Rebuilds both adapters from accountInfo. refreshAtOnce is true only after withhold has just
	 * been completed; then the first zhima row is selected and choiceType switches to 3. Otherwise
	 * the row follows choiceType. Position 0 is kept when nothing matches; for example,
	 * "balance_enterprise" with choiceType 1 selects the balance row at index 0.
	 */
	private void refreshLists(boolean refreshAtOnce){
		ableAdapter.selectedPosition = 0;
		// Each "_"-separated token names one section for buildAccountItems; an unrecognised token
		// adds no rows.
		String[] accounts = accountInfo.getAccountSeq().split("_");
		List<AccountChoiceTypeHelper> ableList = new ArrayList<AccountChoiceTypeHelper>();
		List<AccountChoiceTypeHelper> unableList = new ArrayList<AccountChoiceTypeHelper>();
		for(int i=0;i<accounts.length;i++){
			// Each token is processed once per list, so both lists keep the section order of the
			// sequence string.
			ableList.addAll(buildAccountItems(accounts[i], true));
			unableList.addAll(buildAccountItems(accounts[i], false));
		}
		((TextView)findViewById(R.id.account_choice_able)).setText("可用账户("+ableList.size()+")");
		((TextView)findViewById(R.id.account_choice_unable)).setText("不可用账户("+unableList.size()+")");
		// Type codes come from buildAccountItems: 0 enterprise, 1 third, 2 zhima, 3 balance.
		for(int i=0;i<ableList.size();i++){
			Object info = ableList.get(i).getCurAccountInfo();
			if(!refreshAtOnce){
				if(choiceType==1){
					if(ableList.get(i).getAccountType()==3){
						ableAdapter.selectedPosition = i;
						break;
					}
				}else if(choiceType == 3){
					if(ableList.get(i).getAccountType()==2){
						ableAdapter.selectedPosition = i;
						break;
					}
				}else if(choiceType == 2&&!TextUtils.isEmpty(companyId)){
					if(ableList.get(i).getAccountType()==0||
						ableList.get(i).getAccountType()==1){
						if(info instanceof AccountEnterprise){
							if(TextUtils.equals(((AccountEnterprise)info).getEnterpriseID(), companyId)){
								ableAdapter.selectedPosition = i;
								break;
							}
						}else if(info instanceof AccountThird){
							if(TextUtils.equals(((AccountThird)info).getID(), companyId)){
								ableAdapter.selectedPosition = i;
								break;
							}
						}
					}
				}
			}else{
				if(ableList.get(i).getAccountType()==2){
					choiceType = 3;
					ableAdapter.selectedPosition = i;
					break;
				}
			}
		}
		// The -2 row, which carries no account object, is appended after the selection loop and
		// after the header count is set, so it is never preselected and is not counted in the
		// usable total.
		if(!fromOutside){
			AccountZhima zhima = accountInfo.getZhimaCredit();
			if(zhima==null||(!zhima.isAuthorized()||!zhima.isWithhold())){
				ableList.add(new AccountChoiceTypeHelper(-2, null,true));
			}
		}
		// The adapters' own lists are cleared and refilled in place, so the adapters keep
		// referring to the same list objects.
		ableAdapter.accountList.clear();
		unableAdapter.accountList.clear();
		ableAdapter.accountList.addAll(ableList);
		unableAdapter.accountList.addAll(unableList);
		ableAdapter.notifyDataSetChanged();
		unableAdapter.notifyDataSetChanged();
	}
	/**
	 * Returns the rows of one section whose usable flag equals isAble. A zhima row is built only
	 * when the account exists, finishOnly is false, and it is both authorized and withhold. It is
	 * usable only when riskManage also holds and fromOutside is false; otherwise it is unusable.
	 * For example, authorized and withhold with riskManage false gives an unusable row.
	 */
	private List<AccountChoiceTypeHelper> buildAccountItems(String accountSeq,boolean isAble){
		List<AccountChoiceTypeHelper> tempAccounts = new ArrayList<AccountChoiceTypeHelper>();
		if(accountSeq.equalsIgnoreCase("enterprise")){
			List<AccountEnterprise> enterpriseList = accountInfo.getEnterpriseAccount();
			if(enterpriseList!=null&&enterpriseList.size()>0){
				for (int i = 0; i < enterpriseList.size(); i++) {//企业账户
					boolean able = enterpriseList.get(i).isUsable();
					if(able==isAble){
						tempAccounts.add(new AccountChoiceTypeHelper(0,enterpriseList.get(i),isAble));
					}
				}
			}
		}else if(accountSeq.equalsIgnoreCase("third")){
			List<AccountThird> thirdList = accountInfo.getThirdAccount();
			if(thirdList!=null&&thirdList.size()>0){
				for (int i = 0; i < thirdList.size(); i++) {
					boolean able = thirdList.get(i).isUsable();
					if(able == isAble)
						tempAccounts.add(new AccountChoiceTypeHelper(1,thirdList.get(i),isAble));
				}
			}
		}else if(accountSeq.equalsIgnoreCase("zhima")){
			AccountZhima zhimaCredit = accountInfo.getZhimaCredit();
			if(zhimaCredit!=null&&!finishOnly){
				if(zhimaCredit.isAuthorized()&&zhimaCredit.isWithhold()){
					boolean withHold = false;
					// The outer test has already established authorized and withhold, so withHold
					// here equals isRiskManage().
					if(zhimaCredit.isAuthorized()&&zhimaCredit.isRiskManage()&&zhimaCredit.isWithhold()){
						withHold = true;
					}
					if(isAble){

						if(!fromOutside&&withHold)
							tempAccounts.add(new AccountChoiceTypeHelper(2,zhimaCredit, isAble));
					}else{
						if(!withHold||fromOutside)
							tempAccounts.add(new AccountChoiceTypeHelper(2,zhimaCredit, isAble));
					}
				}
			}
		}else if(accountSeq.equalsIgnoreCase("balance")){
			AccountPersonal personalAccount = accountInfo.getBalanceAccount();
			if(personalAccount!=null){
				boolean canUse = personalAccount.isUsable();
				if(canUse == isAble){
					tempAccounts.add(new AccountChoiceTypeHelper(3, personalAccount, canUse));
				}
			}
		}
		return tempAccounts;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!finishOnly&& !fromOutside){
			if(pendingRefresh){
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if(pendingRefresh)
						AlipayHelper.queryCheckInfo(TerminalAccountChoiceActivity.this);
						pendingRefresh = true;
					}
				}, 600);
			}else{
				pendingRefresh = true;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null&&intent.getData()!=null&&aliAntHelper!=null){
			pendingRefresh = false;
			aliAntHelper.saveWithhold(intent.getDataString());
		}
	}
	/**
	 * Must run before refreshLists, because the adapters and views it creates are used there. The
	 * intent is expected to carry extras, since getExtras is dereferenced directly.
	 */
	private void initViews(){
		aliAntHelper = new AlipayHelper(this);
		aliAntHelper.setCallback(this);
		TeldAppUtils.setupTopBar(this, "选择支付账户");
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
		loadingView = LayoutInflater.from(this).inflate(R.layout.layout_progress_loading, null);
		// -1 means match parent in both directions. The margins set below take effect because they
		// modify this same params object, leaving the top 50 dp uncovered by the loading overlay.
		loadingParams = new FrameLayout.LayoutParams(-1, -1);
		loadingView.setLayoutParams(loadingParams);
		((TextView)loadingView.findViewById(R.id.build_text_tips)).setText("");
		loadingParams.topMargin = TeldUtils.dp2px(50.0F);
		loadingParams.bottomMargin = 0;
		loadingParams.leftMargin = 0;
		loadingParams.rightMargin = 0;

		Bundle bundle = getIntent().getExtras();
		fromOutside = bundle.getBoolean("noAliAntFlag",false);
		finishOnly = bundle.getBoolean("yuyueAntFlag",false);
		choiceType = bundle.getInt("type", 1);
		companyId = bundle.getString("companyId", "");
		if(!TextUtils.isEmpty(companyId)){
			choiceType = 2;
		}
		accountInfo = (AccountInfo) bundle.getSerializable("companyList");
		ableAdapter = new AccountChoiceAdapter(this);
		unableAdapter = new AccountChoiceDisplayAdapter(this);
		ableText = (TextView)findViewById(R.id.account_choice_able);
		unableText = (TextView)findViewById(R.id.account_choice_unable);
		ableLine = findViewById(R.id.account_choice_able_line1);
		unableLine = findViewById(R.id.account_choice_unable_line2);
		ableText.setOnClickListener(this);
		unableText.setOnClickListener(this);
		// Depends on the tab views and lines assigned just above.
		skinConfig();
		ableList = (RecyclerView) findViewById(R.id.account_choice_ableview);
		unableList = (RecyclerView) findViewById(R.id.account_choice_unableview);
		unableList.setVisibility(View.GONE);
		ableList.setLayoutManager(new LinearLayoutManager(this));
		unableList.setLayoutManager(new LinearLayoutManager(this));
		ableList.setAdapter(ableAdapter);
		unableList.setAdapter(unableAdapter);
		// Copies the zhima state into AppState.alipayScoreInfo as "true"/"false" strings, which
		// startAlipayAuth and callJsonBack compare case-insensitively. Any exception is ignored,
		// leaving AppState as it was.
		try {
			if(!fromOutside&&accountInfo!=null&&accountInfo.getZhimaCredit()!=null){
				AccountZhima zhimaCredit = accountInfo.getZhimaCredit();
				AppState.alipayScoreInfo.setAuthorized(""+zhimaCredit.isAuthorized());
				AppState.alipayScoreInfo.setAvailableMoney(zhimaCredit.getCreditMoney());
				AppState.alipayScoreInfo.setRiskManage(""+zhimaCredit.isRiskManage());
				AppState.alipayScoreInfo.setWithhold(""+zhimaCredit.isWithhold());
				AppState.alipayScoreInfo.setWithholdPara(zhimaCredit.getAuthorizedPara());
			}
		} catch (Throwable e) {
		}
		refreshLists(false);
	}
	/**
	 * A position past the end of the usable list returns only the AccountInfo. Otherwise the row
	 * type is mapped to a caller type: 0 or 1 gives type 2 plus company id and name, 2 gives type
	 * 3, and 3 gives type 1; any other type, such as -2, adds no type. The AccountInfo always goes
	 * back, including zhima changes made by checkZhimaChanged.
	 */
	public void finishWithSelection(int position){
		if(position >=ableAdapter.accountList.size()){
			Intent backIntent = new Intent();
			Bundle bgBundle = new Bundle();
			bgBundle.putSerializable("companyList", accountInfo);
			backIntent.putExtras(bgBundle);
			setResult(RESULT_OK, backIntent);
			finish();
			return;
		}
		// This local variable shadows the field, which is why the field is reached through this
		// further down.
		AccountChoiceTypeHelper accountInfo = ableAdapter.accountList.get(position);
		Intent backIntent = new Intent();
		Bundle bgBundle = new Bundle();
		switch (accountInfo.getAccountType()) {
		case 0:
		case 1:
			String companyIdCur = "";
			String companyNameCur = "";
			if(accountInfo.getAccountType()==0){
				AccountEnterprise account = (AccountEnterprise) accountInfo.getCurAccountInfo();
				companyIdCur = account.getEnterpriseID();
				companyNameCur = account.getCompanyName();
			}else{
				AccountThird account = (AccountThird) accountInfo.getCurAccountInfo();
				companyIdCur = account.getID();
				companyNameCur = account.getName();
			}
			bgBundle.putInt("type", 2);
			bgBundle.putString("companyId", companyIdCur);
			bgBundle.putString("name", companyNameCur);
			break;
		case 2:
			bgBundle.putInt("type", 3);
			break;
		case 3:
			bgBundle.putInt("type", 1);
			break;
		default:
			break;
		}
		bgBundle.putSerializable("companyList", this.accountInfo);
		backIntent.putExtras(bgBundle);
		setResult(RESULT_OK, backIntent);
		finish();
	}
	@Override
	public void onBackPressed() {
		int selection = ableAdapter.selectedPosition;
		if(ableAdapter.selectedPosition<0)	finishWithSelection(0);
		else finishWithSelection(selection);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbtn:
			onBackPressed();
			break;
		case R.id.account_choice_able:
			// Tab switching acts only on an actual change, so tapping the already selected tab
			// does nothing.
			if(!ableSelected){
				ableSelected = true;
				skinConfig();
				ableList.setVisibility(View.VISIBLE);
				unableList.setVisibility(View.GONE);
			}
			break;
		case R.id.account_choice_unable:
			if(ableSelected){
				ableSelected = false;
				skinConfig();
				unableList.setVisibility(View.VISIBLE);
				ableList.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the loading overlay and starts its animation after 200 ms, which also cancels the
	 * resume query. If alipayScoreInfo is missing or authorized is "False", request 101 is
	 * started. If authorized holds and withhold is "False", request 102 is started. If both hold,
	 * no screen is opened and the overlay stays up.
	 */
	public void startAlipayAuth(){
		try {
			// Adding the overlay a second time throws because it already has a parent; that
			// exception is ignored here.
			teldBaseLayout.addView(loadingView);
		} catch (Throwable e1) {
		}
		final ImageView img = (ImageView)loadingView.findViewById(R.id.build_image);
		img.setBackgroundResource(R.drawable.buildloading);
		final AnimationDrawable progressBar = (AnimationDrawable)img.getBackground();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				progressBar.start();
				pendingRefresh = false;
			}
		}, 200);
		// 检查用户免密支付开通状态
		// 已经开通信用免押
		if (null != AppState.alipayScoreInfo
				&& !"False".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())) {
			// 未开通免密支付，打开免密支付界面
			if ("False".equalsIgnoreCase(AppState.alipayScoreInfo.getWithhold())) {
				startNextActivityForResult(null,
						AliAntStartActivity.class, 102);
			}
		} else {
			// 没有开通信用免押，打开信用免押界面
			startNextActivityForResult(null,
					AliAntStartActivity.class, 101);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			// 请求开通信用免押
			if (RESULT_OK == resultCode) {
				pendingRefresh = false;
				try {
					aliAntHelper.requestRightParam();
				} catch (Throwable e) {
				}
			} else {
				try {
					teldBaseLayout.removeView(loadingView);
				} catch (Throwable e) {
				}
			}
			break;
		case 102:
			// 请求开通免密支付
			if (RESULT_OK == resultCode) {
				pendingRefresh = false;
				try {
					teldBaseLayout.addView(loadingView);
				} catch (Throwable e) {}
				try {
					aliAntHelper
					.openAlipayUrl(AppState.alipayScoreInfo.getWithholdPara());
				} catch (Throwable e) {}
			} else {
				try {
					teldBaseLayout.removeView(loadingView);
				} catch (Throwable e) {
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void callJsonBack(String json, int paraWebCode) {
		if (paraWebCode >= 100101 && paraWebCode <= 100103) {
			aliAntHelper.handleResponse(json, paraWebCode);
			return;
		}
		switch (paraWebCode) {
		case 1000100:
			boolean end = false,wasWithHold  = false;
			if(accountInfo!=null&&accountInfo.getZhimaCredit()!=null){
				AccountZhima zhima = accountInfo.getZhimaCredit();
				end = !zhima.isWithhold()||!zhima.isAuthorized()||
						!zhima.isRiskManage()?true:false;
			}
			// The checks below read AppState.alipayScoreInfo after this parse.
			AlipayHelper.parseScoreInfo(json);
			if(AppState.alipayScoreInfo!=null){
				if(end&&"True".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())&&
					"True".equalsIgnoreCase(AppState.alipayScoreInfo.getWithhold())&&"True".equalsIgnoreCase(AppState.alipayScoreInfo.getRiskManage())){
					wasWithHold = true;
					choiceType = 3;
				}
			}
			checkZhimaChanged(wasWithHold);
			break;
		}
	}
	@Override
	public void requestJsonOnError(int paraWebCode, WebListAsset paraWebListAsset) {
		try {
			teldBaseLayout.hideLoading();
			teldBaseLayout.removeView(loadingView);
		} catch (Throwable e) {}
	}
	@Override
	public void requestJsonOnTokenError(boolean isReconnect) {
		super.requestJsonOnTokenError(isReconnect);
		try {
			teldBaseLayout.hideLoading();
			teldBaseLayout.removeView(loadingView);
		} catch (Throwable e) {}
	}
	/**
	 * Boolean.parseBoolean returns true only for "true" in any case. If any flag or the credit
	 * money differs from the local zhima account, the new values are written into the AccountInfo
	 * and the lists are rebuilt. For example, withhold changing from false to "True" triggers a
	 * refresh. With no difference, the current selection is kept.
	 */
	private void checkZhimaChanged(boolean oldStateValid){
		if(accountInfo!=null&&accountInfo.getZhimaCredit()!=null&&AppState.alipayScoreInfo!=null){
			try {
				AccountZhima zhimaCredit = accountInfo.getZhimaCredit();
				boolean authorized = Boolean.parseBoolean(AppState.alipayScoreInfo.getAuthorized());
				boolean riskmanage = Boolean.parseBoolean(AppState.alipayScoreInfo.getRiskManage());
				boolean withHold = Boolean.parseBoolean(AppState.alipayScoreInfo.getWithhold());
				String creditMoney = AppState.alipayScoreInfo.getAvailableMoney();
				if(authorized!=zhimaCredit.isAuthorized()||riskmanage!=zhimaCredit.isRiskManage()||
						withHold!=zhimaCredit.isWithhold()||!TextUtils.equals(creditMoney, zhimaCredit.getCreditMoney())){
					zhimaCredit.setAuthorized(authorized);
					zhimaCredit.setCreditMoney(AppState.alipayScoreInfo.getAvailableMoney());
					zhimaCredit.setRiskManage(riskmanage);
					zhimaCredit.setWithhold(withHold);
					refreshLists(oldStateValid);
				}
			} catch (Throwable e) {
			}
		}
	}
	@Override
	public void onSuccess() {
		try {
			teldBaseLayout.removeView(loadingView);
			teldBaseLayout.hideLoading();
		} catch (Throwable e) {}
		TeldUtils.showCustomToast(this, "签约代扣成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
		AlipayHelper.queryCheckInfo(this);
	}
	@Override
	public void onResult(boolean showError) {
		try {
			teldBaseLayout.removeView(loadingView);
			teldBaseLayout.hideLoading();
		} catch (Throwable e) {}
		pendingRefresh = true;
		if(showError){
			startNextActivity(null, AliAntFailActivity.class);
		}
	}
	@Override
	public void configActionBar() {
	}
	@Override
	public void skinConfig() {
		 if(!ableSelected){
			ableLine.setVisibility(View.INVISIBLE);
			unableLine.setVisibility(View.VISIBLE);
			switch (AppState.skinType) {
			case 1:
				unableText.setTextColor(getResources().getColor(R.color.skin1));
				ableText.setTextColor(getResources().getColor(R.color.textcolor_dark));
				unableLine.setBackgroundColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				unableText.setTextColor(getResources().getColor(R.color.skin2));
				ableText.setTextColor(getResources().getColor(R.color.textcolor_dark));
				unableLine.setBackgroundColor(getResources().getColor(R.color.skin2));
				break;
			}
		}else{
			ableLine.setVisibility(View.VISIBLE);
			unableLine.setVisibility(View.INVISIBLE);
			switch (AppState.skinType) {
			case 1:
				ableText.setTextColor(getResources().getColor(R.color.skin1));
				unableText.setTextColor(getResources().getColor(R.color.textcolor_dark));
				ableLine.setBackgroundColor(getResources().getColor(R.color.skin1));
				break;
			case 2:
				ableText.setTextColor(getResources().getColor(R.color.skin2));
				unableText.setTextColor(getResources().getColor(R.color.textcolor_dark));
				ableLine.setBackgroundColor(getResources().getColor(R.color.skin2));
				break;
			}
		}
	}
	/**
	 * Shows a locked dialog with empty texts, and both buttons only dismiss it.
	 */
	public void showConfirmDialog(ActionBarActivity context){
		hideLoading();
		final ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setLocked(true);
		dialog.lockWithConfirmText("");
		dialog.setDescription("");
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
	/**
	 * Exceptions are ignored so this can be called whether or not the overlay is attached.
	 */
	public void hideLoading(){
		try {
			teldBaseLayout.hideLoading();
			teldBaseLayout.removeView(loadingView);
		} catch (Throwable e1) {}
	}
}
