/*
 * Builds a customer-service page from a bundled JSON resource of question categories, plus buttons
 * for online chat, the phone line and feedback. onCreate first resets AppState.entranceBean and
 * then fills it from the CustomerCenterParams extra when that parses. startOnlineChat reads it
 * later, so it always sees the entrance of the current opening or none at all. loadQuestions turns
 * the raw file into CustomerServiceCenterBean items for the MultiTypeAdapter. Chat and phone taps
 * are tracked under one event id and told apart by cateItemType.
 */
package com.zenvonex.teld.app.activity.customerservice;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.FeedBackListActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeAdapter;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeItem;
import com.zenvonex.teld.app.bean.CustomerServiceCenterBean;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.binding.ActivityCustomerServiceBinding;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.xiaoneng.uiapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

/**
 * 客服中心: the common questions by category (a tap opens TroubleDetailActivity), online chat,
 * the hotline and feedback. Callers may pass the page the user came from as an EntranceBean JSON
 * under "CustomerCenterParams"; the online chat opens on that entrance's setting and shows its
 * goods (order, station, pile).
 */
public class CustomerServiceActivity extends ActionBarActivity implements View.OnClickListener {

	/** Icons of the question categories, in the order of raw/customer_service_qa. */
	private static final int[] CATEGORY_ICONS = { R.drawable.icon_cs_charge, R.drawable.icon_cs_pay,
			R.drawable.icon_cs_account, R.drawable.icon_cs_other };

	private ActivityCustomerServiceBinding binding;
	private MultiTypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_customer_service);
		TeldAppUtils.setupTopBar(this, "客服中心");

		Bundle bundle = getIntent().getExtras();
		// Cleared before parsing so that an entrance left over from an earlier opening is never
		// reused. A JSON string that fails to parse also leaves it null.
		AppState.entranceBean = null;
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("CustomerCenterParams"))) {
			try {
				AppState.entranceBean = JSONObject.parseObject(bundle.getString("CustomerCenterParams"),
						EntranceBean.class);
			} catch (Exception e) {
			}
		}

		adapter = new MultiTypeAdapter();
		adapter.setItems(loadQuestions());
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		binding.recyclerView.setAdapter(adapter);

		binding.onLineCustomerService.setOnClickListener(this);
		binding.phoneCustomerService.setOnClickListener(this);
		binding.txtSuggest.setOnClickListener(this);
	}

	/** The question categories from raw/customer_service_qa: [{title, QA: [{Q, A}]}]. */
	private List<MultiTypeItem> loadQuestions() {
		List<MultiTypeItem> items = new ArrayList<MultiTypeItem>();
		JSONArray categories = JSONArray.parseArray(readRaw(R.raw.customer_service_qa));
		if (categories == null) {
			return items;
		}
		// Only as many categories as there are icons are shown, each taking the icon at its own
		// index. For example, a file with five categories shows only the first four.
		for (int i = 0; i < categories.size() && i < CATEGORY_ICONS.length; i++) {
			JSONObject category = categories.getJSONObject(i);
			CustomerServiceCenterBean bean = new CustomerServiceCenterBean();
			bean.setTitle(category.getString("title"));
			bean.setImageRes(CATEGORY_ICONS[i]);
			List<CustomerServiceCenterBean.QABean> qas = new ArrayList<CustomerServiceCenterBean.QABean>();
			JSONArray qaArray = category.getJSONArray("QA");
			// A category without a QA array gets an empty list instead of null.
			for (int j = 0; qaArray != null && j < qaArray.size(); j++) {
				CustomerServiceCenterBean.QABean qa = new CustomerServiceCenterBean.QABean();
				qa.setQ(qaArray.getJSONObject(j).getString("Q"));
				qa.setA(qaArray.getJSONObject(j).getString("A"));
				qas.add(qa);
			}
			bean.setQA(qas);
			items.add(bean);
		}
		return items;
	}

	/**
	 * Reads the whole resource in 4096-byte chunks and decodes it as UTF-8. Any read error returns
	 * an empty string, and loadQuestions returns an empty list whenever parsing yields null.
	 */
	private String readRaw(int resId) {
		InputStream in = null;
		try {
			in = getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream; this loop also stops on a read of 0.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			// The stream is closed on every path, and a failure to close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tracking map is built fresh for each tap. The feedback tap records no event.
		HashMap<String, String> params = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.onLineCustomerService:
			params.put("cateItemType", "onlineService");
			EventTracker.trackEventWithParams(this, getString(R.string.id_userCenter_customService_click), params);
			startOnlineChat();
			break;
		case R.id.phoneCustomerService:
			params.put("cateItemType", "phoneService");
			EventTracker.trackEventWithParams(this, getString(R.string.id_userCenter_customService_click), params);
			showCallDialog();
			break;
		case R.id.txtSuggest:
			// Feedback needs a logged-in user; otherwise the log-in screen opens instead.
			if (AppState.userInfo == null) {
				startNextActivity(null, LoginActivity.class);
			} else {
				startNextActivity(null, FeedBackListActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/** Opens the chat on the entrance's setting, with its goods card when it names one. */
	private void startOnlineChat() {
		EntranceBean entrance = AppState.entranceBean;
		String settingId = AppState.sessionTag;
		ChatParamsBody chatParams = new ChatParamsBody();
		chatParams.startPageTitle = "客服中心";
		if (entrance != null) {
			// The entrance's setting id replaces the default AppState.sessionTag only when the
			// entrance names a class. The goods fields are copied whenever an entrance is present.
			if (!TextUtils.isEmpty(entrance.getClassName())) {
				settingId = entrance.getSettingID();
			}
			chatParams.itemparams.goods_id = entrance.getGoodsId();
			chatParams.itemparams.goods_name = entrance.getGoodsTitle();
			chatParams.itemparams.goods_price = entrance.getGoodsPriceDes();
			chatParams.itemparams.goods_image = entrance.getGoodsImg();
		}
		// startChat returning anything other than 0 is treated as a failure and shown as a toast;
		// no retry is made.
		int result = Ntalker.getBaseInstance().startChat(this, settingId, "在线客服", chatParams);
		if (result != 0) {
			TeldUtils.showToast(this, "在线客服暂时无法连接，请稍后再试", Toast.LENGTH_SHORT);
		}
	}

	private void showCallDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("呼叫", "取消");
		// The same AppState.customerServicePhone is both shown and dialled. ACTION_DIAL only opens
		// the dialer with the number filled in, so the user still places the call.
		dialog.setDescription("拨打客服电话：" + AppState.customerServicePhone);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppState.customerServicePhone));
				startActivity(intent);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
	}
}
