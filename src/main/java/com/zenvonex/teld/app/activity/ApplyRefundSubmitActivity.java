/*
 * Shows one refundable recharge order and lets the user submit a refund amount for it. The order
 * arrives through the intent as a serialized ApplyRefundListModel. initView fills the order
 * fields, installs AmountInputFilter on the amount box and hides the input and button when nothing
 * can be refunded. The button's click handler checks the gift flag, an empty entry, the refundable
 * limit and zero before submitRefund posts the request under code 101. A successful response
 * passes its data as PayBackId to RechargePayBackActivity.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ApplyRefundListModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplyRefundSubmitActivity extends ActionBarActivity implements View.OnClickListener {

	private EditText amountEdit;// 退款金额
	private TextView canRefundMoneyText;
	private TextView orderIdText;// 订单id
	private TextView chargeSerialNumberText;// 订单关联流水号
	private TextView orderTimeText;// 订单时间
	private TextView orderChannelText;// 订单渠道
	private TextView rechargeMoneyText;// 充值金额
	private TextView refundedMoneyText;// 已退金额
	private ButtonView submitButton;// 退款按钮
	/**
	 * Order passed in by the caller under the key applyRefundListModel; every displayed field and
	 * the submit payload come from it.
	 */
	private ApplyRefundListModel refundModel;
	private String chargeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_refund_submit);
		initView();
	}

	public void initView() {
		// The starting intent must carry extras; without them getExtras returns null and this line
		// throws before the screen is built.
		refundModel = (ApplyRefundListModel) getIntent().getExtras().getSerializable("applyRefundListModel");
		chargeId = refundModel.getChargeId();
		TeldAppUtils.setupTopBar(this, "");
		amountEdit = (EditText) findViewById(R.id.refundMoneyEdit);
		canRefundMoneyText = (TextView) findViewById(R.id.refundMoneyTopText);
		orderIdText = (TextView) findViewById(R.id.orderIDText);
		chargeSerialNumberText = (TextView) findViewById(R.id.chargeSerialNumberText);
		orderTimeText = (TextView) findViewById(R.id.orderTimeText);
		orderChannelText = (TextView) findViewById(R.id.orderChannelText);
		rechargeMoneyText = (TextView) findViewById(R.id.rechargeMoneyText);
		refundedMoneyText = (TextView) findViewById(R.id.refundedMoneyText);
		submitButton = (ButtonView) findViewById(R.id.submaitButton);
		submitButton.setText("");
		submitButton.setOnButtonClickListener(new ButtonView.ButtonClickListener(){

            @Override
            public void onClick2() {
                // Checks run in order: a gift order gets the customer service dialog, then an
                // empty amount, an amount above canRefundMoney (typing 60 against 50.00 is
                // refused) and exactly zero each get a toast. Only an amount that passes all four
                // is submitted.
                if ("1".equals(refundModel.getIfGift())) {
                    showCallServiceDialog("此充值订单参加了充值返券活动，不能退款。如有疑问请咨询客服。");
                } else if(TextUtils.isEmpty(amountEdit.getText().toString())){
                	TeldUtils.showCustomToast(ApplyRefundSubmitActivity.this, "", 0);
                }else {
                    try {
                        if (Double.parseDouble(amountEdit.getText().toString()) > Double
                                .parseDouble(refundModel.getCanRefundMoney())) {
                            TeldUtils.showCustomToast(ApplyRefundSubmitActivity.this, "退款金额超出限制", 0);
                        } else {
                            if (Double.parseDouble(amountEdit.getText().toString()) == 0) {
                            	TeldUtils.showCustomToast(ApplyRefundSubmitActivity.this, "退款金额不能为0", 0);
							}else {
								submitRefund(true, chargeId);
							}
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
		    
		});
		amountEdit.setFilters(new InputFilter[] {
		new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (source.equals(".") && dest.toString().length() == 1) {
			return "";
			}
			if (dest.toString().contains(".")) {
			int index = dest.toString().indexOf(".");
			int mlength = dest.toString().substring(index).length();
			if (mlength == 3) {
			return "";
			}
			}
			if (dest.toString().equals("0")) {
				return "";
			}
			return null;
			}
			}});
		InputFilter[] filters ={new AmountInputFilter()};
		amountEdit.setFilters(filters);
		// A refundable amount of 0 hides the input row, its divider, its label and the submit
		// button, so the order can only be viewed.
		if (Double.parseDouble(refundModel.getCanRefundMoney()) == 0) { //可退金额为0，不显示退款输入框
			submitButton.setVisibility(View.GONE);
			findViewById(R.id.refundMoneyEditLayout).setVisibility(View.GONE);
			findViewById(R.id.editLine).setVisibility(View.GONE);
			findViewById(R.id.refundMoneyTV).setVisibility(View.GONE);
		}
		canRefundMoneyText.setText(refundModel.getCanRefundMoney() + "");
		orderIdText.setText(refundModel.getChargeOrderCode());
		chargeSerialNumberText.setText(refundModel.getChargeSerialNumber());
		orderTimeText.setText(refundModel.getOperateTime());
		// Formats the server time for display; if it does not match the expected pattern, the raw
		// string is shown instead.
		try {
			orderTimeText.setText(formatOperateTime(refundModel.getOperateTime()));
		} catch (ParseException e) {
			e.printStackTrace();
			orderTimeText.setText(refundModel.getOperateTime());
		}
		orderChannelText.setText(refundModel.getChargeTypeName());
		rechargeMoneyText.setText(refundModel.getChargeMoney() + "");
		refundedMoneyText.setText(refundModel.getRefundedMoney() + "");
		// Gift orders show the customer service dialog as soon as the screen opens, and again on
		// every submit press.
		if ("1".equals(refundModel.getIfGift())) {
			showCallServiceDialog("此充值订单参加了充值返券活动，不能退款。如有疑问请咨询客服。");
		}
	}

	/**
	 * 点击事件，路由器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;

		}
	}

	@Override
	public void skinConfig() {

	}

	

	@Override
	public void configActionBar() {
	}

	@Override
	public void callJsonBack(String result, int requestCode) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		switch (requestCode) {
		case 101:// 充值退款
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				String orderid = baseBean.getState();
				Bundle bundle = new Bundle();
				// The response data is forwarded unchanged as PayBackId to the result screen.
				bundle.putString("PayBackId", baseBean.getData());
				startNextActivity(bundle,
						RechargePayBackActivity.class, true);
			} else {
				TeldUtils.showCustomToast(ApplyRefundSubmitActivity.this, baseBean.getErrmsg(), 0, R.drawable.toast_fail);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交退款申请
	 */
	private void submitRefund(boolean isLoading, String chargeId) {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(isLoading);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.rrcsgMirrorUrl);
		webHelper.setModule("api/invoke?SID=BossRRC-AddRefundBillForAPP");
		webHelper.setNeedSIDFlag(1);
		webHelper.setMethod(WebHelper.WebMethod.POST);
		// 构造表单参数
		List<WebParam> params = new ArrayList<WebParam>();
		
		JSONObject json = new JSONObject();
        // The payload repeats the order's own fields next to the typed amount, which is sent as
        // text exactly as entered.
        json.put("chargeTypeCode", refundModel.getChargeTypeCode());
        json.put("refundMoney", amountEdit.getText().toString());
        json.put("chargeOrderCode", refundModel.getChargeOrderCode());
        json.put("chargeId", chargeId);
        json.put("canRefundMoney", refundModel.getCanRefundMoney());
        json.put("refundedMoney", refundModel.getRefundedMoney());
		params.add(new WebParam("filter", json.toJSONString()));
		connWebService(webHelper, params, 101);
	}
	
	public String formatOperateTime(String operateTime) throws ParseException{
		String replyTime;
		// Parses the server's yyyy-MM-dd HH:mm:ss form and renders it as yyyy.MM.dd HH:mm in the
		// default locale, dropping seconds; a mismatch throws ParseException to the caller.
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(operateTime);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		replyTime = format.format(date);
		
		return replyTime;
	}
	
	/**
	 * Limits the amount box to a non-negative number with at most two decimals and a value no
	 * larger than 2147483647. The value it returns is the text to insert: empty rejects the input,
	 * and the source accepts it.
	 */
	public class AmountInputFilter implements InputFilter {
        /**
         * Matches a run of digits and dots only; it is checked only once the field already holds a
         * decimal point.
         */
        Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            // 验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }
            Matcher matcher = numberPattern.matcher(source);

            
            if (destText.contains(".")) {
                if (!matcher.matches()) {

                    return "";

                } else {
                	if (".".equals(source)) {//判断源文本是否输入小数点
                        return "";
					}else {
						// dend minus the dot position counts the characters after the dot up to
						// the cursor. With dest 12.3 and the cursor at the end it is 4 - 2 = 2, so
						// a digit is allowed; with 12.34 it is 3, and the returned empty selection
						// rejects the digit.
						if (dend - destText.indexOf(".") > 2) {
							// 如果小数点后有两位数字，那么不能继续输入数字了
							return dest.subSequence(dstart, dend);
						}
					}
                }

            } else if (".".equals(source) && TextUtils.isEmpty(destText)) {// 如果输入框为空，数字。--> 0.
                // A dot typed into an empty field becomes 0., so the text never starts with a bare
                // dot.
                return "0.";

            }
            double sumText;
			try {
				// Tests the source appended to the end of dest, whatever the cursor position; text
				// that is not a number, such as a letter, is rejected.
				sumText = Double.parseDouble(destText + sourceText);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return "";
			}
            // 2147483647 is Integer.MAX_VALUE; a larger result keeps only the replaced selection
            // and drops the new input.
            if (sumText > 2147483647) {
                return dest.subSequence(dstart, dend);
            }
            // Accepts the input, prefixed by any selected text it would replace, so that text is
            // kept.
            return dest.subSequence(dstart, dend) + sourceText;
        }
    }
	
	/**
	 * 显示客服电话提示框
	 */
	public void showCallServiceDialog(String messageStr) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(
				ApplyRefundSubmitActivity.this);
		confirmDialog.setButtonTexts("", "");
		confirmDialog.setLocked(false);
		confirmDialog.setDescription(messageStr);
		// Confirm records a customer service click event, dials AppState.customerServicePhone with
		// ACTION_CALL, which needs the CALL_PHONE permission, and closes the dialog; cancel only
		// closes it.
		confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				HashMap<String, String> labels = new HashMap<String, String>();
				labels.put("cateItemType", "");
				EventTracker.trackEventWithParams(ApplyRefundSubmitActivity.this, getString(R.string.id_userCenter_customService_click), labels);
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + AppState.customerServicePhone));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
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
