/*
 * Shows one reservation a driver made on the owner's pile, lets the owner phone that driver, and
 * lets the owner cancel a reservation that is still active. The ChargePileOrderMessageModel comes
 * from the intent extra pileModle and is read by initViews, both dialogs and cancelOrder. After a
 * successful cancel request (task id 2000), callJsonBack updates that model and the screen in
 * place. refreshFlag records that the state changed and is returned to the caller when the user
 * backs out.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ChargePileOrderMessageModel;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩主收到的一条预约详情
 */
public class PileOwerOrderDetailsActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Must be present before initViews runs, because every view is filled from it.
	 */
	private ChargePileOrderMessageModel pileModle;// 预约信息
	private TextView stateText;// 预约状态
	private ButtonView cancelButton;// 取消预约
	/**
	 * Set only after a successful cancel; onBackPressed returns it so the launching screen can
	 * tell whether anything changed.
	 */
	private boolean refreshFlag = false;// 预约状态是否已改变

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pile_ower_order_details);
		// getExtras() is used directly, so this screen has to be started with a bundle that
		// carries pileModle.
		pileModle = (ChargePileOrderMessageModel) getIntent().getExtras().getSerializable("pileModle");
		initViews();
		skinConfig();
	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "预约详情");
		TeldCircleImageView headImage = (TeldCircleImageView) findViewById(R.id.image);
		ImageLoader.loadImage(headImage, pileModle.getOrderUserHeadImg(), R.drawable.skin1_head);
		((TextView) findViewById(R.id.user_name)).setText(pileModle.getOrderUserName());
		((TextView) findViewById(R.id.user_mobile)).setText(pileModle.getOrderUserMobile());
		((TextView) findViewById(R.id.order_time)).setText(pileModle.getStartTime());
		stateText = (TextView) findViewById(R.id.pile_state);
		stateText.setText(pileModle.getStateName());
		TextView contactText = (TextView) findViewById(R.id.contact_car_friends);
		contactText.setOnClickListener(this);
		// With no mobile number there is nobody to call, so the contact entry is hidden.
		if (TextUtils.isEmpty(pileModle.getOrderUserMobile())) {
			contactText.setVisibility(View.GONE);
		}
		cancelButton = (ButtonView) findViewById(R.id.cancel_order_button);
		cancelButton.setText("取消预约");
		cancelButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				showCancelDialog();
			}
		});
		// Only a booking still in force ("01") can be cancelled by the owner.
		cancelButton.setVisibility(TextUtils.equals(pileModle.getStateCode(), "01") ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_car_friends:
			showCallDialog(pileModle.getOrderUserMobile());
			break;
		default:
			break;
		}
	}

	/**
	 * 拨打电话提示框
	 */
	private void showCallDialog(final String mobile) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("是否拨打电话  " + mobile);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// ACTION_CALL places the call directly rather than opening the dialer with the
				// number filled in.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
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
	 * 取消预约提示框
	 */
	private void showCancelDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("确定取消车友的这次预约吗？");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// Dismiss first, then send the cancel request; its result arrives later in
				// callJsonBack.
				dialog.dismiss();
				cancelOrder();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 桩主取消预约
	 */
	private void cancelOrder() {
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.basesgUrl);
		webHelper.setModule("api/invoke?SID=BaseApi-PersonalCancelReservation");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject param = new JSONObject();
		// The body is one JSON object under the form field param, holding the order id, type "02"
		// and a fixed description.
		param.put("orderId", pileModle.getOrderId());
		param.put("type", "02");
		param.put("dealDesc", "桩主取消");
		params.add(new WebParam("param", param.toJSONString()));
		// 2000 is the task id that callJsonBack matches.
		connWebService(webHelper, params, 2000);
	}

	@Override
	public void callJsonBack(String json, int id) {
		switch (id) {
		case 2000:
			BaseBean bean = TeldAppUtils.parseBaseBean(json);
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				TeldUtils.showCustomToast(this, "预约已取消", 0, R.drawable.toast_success);
				refreshFlag = true;
				// The cancellation is mirrored locally instead of refetched: the state code
				// becomes "03", the label updates and the cancel button hides, consistent with
				// initViews offering cancel only for "01".
				pileModle.setStateCode("03");
				pileModle.setStateName("已取消");
				stateText.setText(pileModle.getStateName());
				cancelButton.setVisibility(View.GONE);
			} else {
				// On failure the model and the screen stay unchanged, so the owner can try again.
				TeldAppUtils.checkResponse(this, json);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The result is always RESULT_OK; the caller tells a change from no change only by the
		// refreshFlag extra.
		Intent intent = new Intent();
		intent.putExtra("refreshFlag", refreshFlag);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void configActionBar() {
		setAnimMagin(TeldUtils.dp2px(48.0F), 0, 0, 0);
	}

	@Override
	public void skinConfig() {
	}
}
