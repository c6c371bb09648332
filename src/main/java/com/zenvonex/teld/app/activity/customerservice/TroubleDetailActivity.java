/*
 * Shows one question and its answer: the QABean extra is parsed with fastjson and handed to the
 * data binding, which fills the layout.
 */
package com.zenvonex.teld.app.activity.customerservice;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CustomerServiceCenterBean;
import com.zenvonex.teld.app.binding.ActivityTroubleDetailBinding;
import com.zenvonex.teld.app.utils.TeldAppUtils;

/**
 * 问题详情: one common question and its answer, sent by QaListHelper as the JSON of a QABean
 * under "QABean".
 */
public class TroubleDetailActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTroubleDetailBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_trouble_detail);
		TeldAppUtils.setupTopBar(this, "问题详情");
		Bundle bundle = getIntent().getExtras();
		String json = bundle == null ? null : bundle.getString("QABean");
		// With no extras or an empty string nothing is bound, and the layout shows without a
		// question.
		if (!TextUtils.isEmpty(json)) {
			binding.setQaBean(JSON.parseObject(json, CustomerServiceCenterBean.QABean.class));
		}
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
	}
}
