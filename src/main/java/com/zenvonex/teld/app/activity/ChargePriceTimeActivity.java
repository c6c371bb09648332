/*
 * Lists a charging pile's time-of-use price periods. In select mode it also lets the user tick
 * periods and return them to the caller. initViews reads PileCode, priceType and any earlier picks
 * from the extras. It then loads prices from AppState.chargePriceMap if cached, or requests them
 * with code 0; the reply reaches parsePriceResponse. Both paths run refreshNowFlags, which marks
 * each period against the device clock, and markSelectedPrices, which re-ticks earlier picks,
 * before filling the adapter. Ticks are kept in selectedPrices, and the right button turns them
 * into TimingModle results.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChargePriceAdapter;
import com.zenvonex.teld.app.bean.ChargePriceModel;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：充电单价显示页面<br>
 */
public class ChargePriceTimeActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private Button rightButton;

	/**
	 * Compared with ChargePriceAdapter.MODE_SHOW_SELECT and MODE_HIDE_SELECT. It is 1 when extras
	 * exist without priceType, and stays the int default 0 when there are no extras.
	 */
	private int mPriceType;
	private ChargePriceAdapter priceAdapter;
	/**
	 * Stays null when the caller sent no picks. markSelectedPrices matches its entries to prices
	 * by end time.
	 */
	private ArrayList<TimingModle> pickTimeList;

	private String mStationId = "0";
	private String mPileCode = "0";

	// 充电时间段列表 <分时费率模型，是否选中 ，>
	public HashMap<ChargePriceModel, Boolean> selectedPrices = new HashMap<ChargePriceModel, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_money_main);
		initViews();
		skinConfig();
	}


	public void initViews() {
		listView = (ListView) findViewById(R.id.listView_money);
		listView.setOnItemClickListener(this);
		rightButton = (Button) findViewById(R.id.topbar_rightbtn);
		rightButton.setOnClickListener(this);
		// If getExtras() returns null, the exception is swallowed and the field defaults stay:
		// PileCode "0" and mPriceType 0. The cast of pickTimeList is unchecked.
		try {
			mStationId = getIntent().getExtras().getString("stationId", "0");
			mPileCode = getIntent().getExtras().getString("PileCode", "0");
			mPriceType = getIntent().getExtras().getInt("priceType", 1);
			pickTimeList = (ArrayList<TimingModle>) getIntent().getExtras().getSerializable("pickTimeList");
		} catch (Exception ex) {
		}
		// 修改页面样式属性
		if (mPriceType == ChargePriceAdapter.MODE_SHOW_SELECT) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("确定");
			((TextView) this.findViewById(R.id.topbar_title)).setText("选择尖峰平谷时段");
		} else if (mPriceType == ChargePriceAdapter.MODE_HIDE_SELECT) {
			rightButton.setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.topbar_title)).setText("充电单价");
		}
		findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

		// A cache hit needs a non-null list for this pile. This class writes the cache only in
		// select mode, in parsePriceResponse.
		if (AppState.chargePriceMap.containsKey(mPileCode) && AppState.chargePriceMap.get(mPileCode) != null) {
			loadCachedPrices();
		} else {
			requestPrices();
		}
	}

	/**
	 * 获取充电单价
	 */
	public void requestPrices() {
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.basesgUrl);
		helper.setModule("api/invoke?SID=BaseApi-GetPilePrice");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(2);
		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("PileCode", mPileCode));
		connWebService(helper, paramList, 0);
	}

	@Override
	public void callJsonBack(String ret, int operationCode) {
		switch (operationCode) {
			case 0:
				parsePriceResponse(ret);
				break;
			default:
				break;
		}
	}

	/**
	 * The cached ChargePriceModel objects are reused. refreshNowFlags updates their flags in
	 * place, so each visit reflects the current time.
	 */
	private void loadCachedPrices() {
		List<ChargePriceModel> list = AppState.chargePriceMap.get(mPileCode);
		refreshNowFlags(list);
		markSelectedPrices(list);
		// With an empty or null list no adapter is set, so priceAdapter stays null and onItemClick
		// ignores taps.
		if (list != null && list.size() > 0) {
			priceAdapter = new ChargePriceAdapter(this, mPriceType);
			listView.setAdapter(priceAdapter);
			priceAdapter.prices.clear();
			priceAdapter.prices.addAll(list);
			priceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 解析服务返回来的电价时段数据
	 */
	public void parsePriceResponse(String ret) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(ret);
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			List<ChargePriceModel> list = JSON.parseArray(baseBean.getData(), ChargePriceModel.class);
			refreshNowFlags(list);
			markSelectedPrices(list);
			if (mPriceType == ChargePriceAdapter.MODE_SHOW_SELECT) {
				// Only select mode stores the list, keyed by pile code, for the next visit to
				// reuse.
				AppState.chargePriceMap.put(mPileCode, list);
			}
			// A null or empty data array leaves the list view without an adapter.
			if (list != null && list.size() > 0) {
				priceAdapter = new ChargePriceAdapter(this, mPriceType);
				listView.setAdapter(priceAdapter);
				priceAdapter.prices.clear();
				priceAdapter.prices.addAll(list);
				priceAdapter.notifyDataSetChanged();
			}
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) this, ret);
		}
	}


	private void markSelectedPrices(List<ChargePriceModel> list) {
		// Each match flips the price's state: absent or false becomes true, and true becomes
		// false. So if two picked entries share one end time, that price is flipped twice and ends
		// unticked. Nothing happens in hide mode, without picks, or without prices.
		if (mPriceType != ChargePriceAdapter.MODE_HIDE_SELECT && pickTimeList != null && list != null) {
			for (int k = 0; k < list.size(); k++) {
				for (int c = 0; c < pickTimeList.size(); c++) {
					// 用时间字符串的结束时间来找到对应的电价模型
					if (TextUtils.equals(list.get(k).getEndTime(), pickTimeList.get(c).getEndTime())) {
						ChargePriceModel cm = list.get(k);
						if (!selectedPrices.containsKey(cm)) {
							selectedPrices.put(cm, true);
						} else if (!selectedPrices.get(cm)) {
							selectedPrices.put(cm, true);
						} else if (selectedPrices.get(cm)) {
							selectedPrices.put(cm, false);
						}
					}
				}
			}
		}
	}


	@Override
	public void configActionBar() {
		// 加载动画
		this.setAnimLoadingFlag(true);
		this.setAnimProsgressFlag(true);
	}


	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_leftbtn:
				this.onBackPressed();
				break;
			case R.id.topbar_rightbtn:
				returnSelectedTimes();
				break;

			default:
				break;
		}
	}

	/**
	 * selectedPrices is a HashMap, so the order of the returned list is not the display order.
	 * Each entry carries a sorting key from buildSortingKey. Entries mapped to false are skipped.
	 */
	private void returnSelectedTimes() {
		ArrayList<TimingModle> selectList = new ArrayList<TimingModle>();
		// 获取当前时间
		SimpleDateFormat nowDate = new SimpleDateFormat("HH:mm");
		String now = nowDate.format(new Date());
		for (Map.Entry<ChargePriceModel, Boolean> entry : selectedPrices.entrySet()) {
			if (entry.getValue()) {
				TimingModle tm = new TimingModle();
				tm.setTimeTpye(entry.getKey().getRangeTypeIntValue());
				// String comparison works because both sides are zero-padded "HH:mm". Take a
				// period that passes midnight, 23:00 to 07:00, so start is greater than end. Then
				// 02:15 is inside, since "02:15" < "07:00", and the start time is replaced by
				// "--:--". For 08:00 to 12:00, 09:30 is inside because both plain checks hold.
				if (entry.getKey().getStartTime().compareTo(entry.getKey().getEndTime()) > 0
						? (now.compareTo(entry.getKey().getStartTime()) >= 0 || now.compareTo(entry.getKey().getEndTime()) < 0)
						: (now.compareTo(entry.getKey().getStartTime()) >= 0 && now.compareTo(entry.getKey().getEndTime()) < 0)) {
					// 当前时间处于该时段内
					tm.setStartTime("--:--");
				} else {
					tm.setStartTime(entry.getKey().getStartTime());
				}
				tm.setEndTime(entry.getKey().getEndTime());
				tm.setStartFlag(entry.getKey().getStartFlag());
				tm.setEndFlag(entry.getKey().getEndFlag());
				tm.setSortingTime(buildSortingKey(entry.getKey()));
				selectList.add(tm);
			}
		}
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("pickTimeList", selectList);
		i.putExtras(b);
		// The result is set before onBackPressed so it is delivered when the activity finishes.
		setResult(RESULT_OK, i);
		onBackPressed();
	}


	/**
	 * The key is the start flag followed by the start time. Flag 1 with "08:00" gives "108:00",
	 * and flag 0 gives "008:00". A flag of -1 gives "-108:00", which sorts first as a string
	 * because '-' comes before the digits.
	 */
	private String buildSortingKey(ChargePriceModel pm) {
		if (pm == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(pm.getStartFlag()).append(pm.getStartTime());
		return builder.toString();
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Hide mode ignores taps. Otherwise the row's image is toggled at once, using the same
		// three-way flip as markSelectedPrices.
		if (mPriceType != ChargePriceAdapter.MODE_HIDE_SELECT) {
			ImageView selectImage = (ImageView) arg1.findViewById(R.id.price_select_image);
			if (priceAdapter != null) {
				ChargePriceModel cm = priceAdapter.prices.get(position);
				if (!selectedPrices.containsKey(cm)) {
					selectImage.setSelected(true);
					selectedPrices.put(cm, true);
				} else if (!selectedPrices.get(cm)) {
					selectImage.setSelected(true);
					selectedPrices.put(cm, true);
				} else if (selectedPrices.get(cm)) {
					selectImage.setSelected(false);
					selectedPrices.put(cm, false);
				}
			}
		}
	}

	/**
	 * 刷新分时租价列表，当前时段及状态。。
	 */
	public static void refreshNowFlags(List<ChargePriceModel> prices) {
		if (prices != null) {
			// Only the first period whose start is after its end, such as 22:00 to 06:00, is
			// found. Periods with an empty start time are skipped in this search.
			int inIndex = -1;
			for (int k = 0; k < prices.size(); k++) {
				ChargePriceModel pm = prices.get(k);
				// 如果服务端时间区间出现跨天的取值
				if (!TextUtils.isEmpty(pm.getStartTime()) && pm.getStartTime().compareTo(pm.getEndTime()) > 0) {
					inIndex = k;
					break;
				}
			}
			// 获取当前时间
			SimpleDateFormat nowDate = new SimpleDateFormat("HH:mm");
			String now = nowDate.format(new Date());
			// With no period passing midnight, take now "13:20". Then 12:00 to 18:00 is current at
			// 0/0, 08:00 to 12:00 is past at 1/1, and 18:00 to 22:00 is upcoming at 0/0.
			if (inIndex == -1) {
				// 第一种情况，都没跨天
				for (int j = 0; j < prices.size(); j++) {
					ChargePriceModel price = prices.get(j);
					if (now.compareTo(price.getStartTime()) >= 0 && now.compareTo(price.getEndTime()) < 0) {
						price.setStartFlag(0);
						price.setEndFlag(0);
						price.setIsNowFlag(true);
					} else if (now.compareTo(price.getEndTime()) >= 0) {
						price.setStartFlag(1);
						price.setEndFlag(1);
						price.setIsNowFlag(false);
					} else if (now.compareTo(price.getStartTime()) < 0) {
						price.setStartFlag(0);
						price.setEndFlag(0);
						price.setIsNowFlag(false);
					}
				}
			} else {
				// 第二种情况，跨天了
				ChargePriceModel price = prices.get(inIndex);
				String startTime = price.getStartTime();
				String endTime = price.getEndTime();
				// Every valid "HH:mm" is <= "24:00", so this reduces to now >= start. For 22:00 to
				// 06:00 at 23:10, that period gets 0/1 and is current, and every other period is
				// set to 1/1.
				if (now.compareTo(startTime) >= 0 && now.compareTo("24:00") <= 0) {
					// 包含在此区间的时间段
					price.setStartFlag(0);
					price.setEndFlag(1);
					price.setIsNowFlag(true);
					// 设置其他的时间段状态都为完成
					for (int t = 0; t < prices.size(); t++) {
						if (t != inIndex) {
							ChargePriceModel otherPrice = prices.get(t);
							otherPrice.setStartFlag(1);
							otherPrice.setEndFlag(1);
							otherPrice.setIsNowFlag(false);
						}
					}

				} else if (now.compareTo("00:00") >= 0 && now.compareTo(endTime) <= 0) {
					// 包含在此区间的时间段
					price.setStartFlag(-1);
					price.setEndFlag(0);
					price.setIsNowFlag(true);
					for (int t = 0; t < prices.size(); t++) {
						if (t != inIndex) {
							ChargePriceModel otherPrice = prices.get(t);
							otherPrice.setStartFlag(0);
							otherPrice.setEndFlag(0);
							otherPrice.setIsNowFlag(false);
						}
					}
				} else {
					// 当前时间不在此区间内
					price.setStartFlag(0);
					price.setEndFlag(1);
					price.setIsNowFlag(false);
					for (int t = 0; t < prices.size(); t++) {
						ChargePriceModel otherPrice = prices.get(t);
						if (t != inIndex) {
							if (now.compareTo(otherPrice.getStartTime()) >= 0 && now.compareTo(otherPrice.getEndTime()) < 0) {
								otherPrice.setStartFlag(0);
								otherPrice.setEndFlag(0);
								otherPrice.setIsNowFlag(true);
							} else if (now.compareTo(otherPrice.getEndTime()) >= 0) {
								otherPrice.setStartFlag(1);
								otherPrice.setEndFlag(1);
								otherPrice.setIsNowFlag(false);
							} else if (now.compareTo(otherPrice.getStartTime()) < 0) {
								otherPrice.setStartFlag(0);
								otherPrice.setEndFlag(0);
								otherPrice.setIsNowFlag(false);
							}
						}
					}
				}
			}
		}
	}
}
