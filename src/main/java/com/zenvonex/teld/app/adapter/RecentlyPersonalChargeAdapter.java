/*
 * Fills a list with recent charging records from nearby individuals, with a search box and two
 * certification filter tabs bound onto each row. The adapter reads and writes shared state on the
 * owning activity: keyword, confirmFilter, showFlag, hasMoreFlag and listView. After each search
 * or filter tap it calls the activity's requestChargeList to reload from page 1. getView picks one
 * of three looks: a full no-data page, a search-only page when a filtered query came back empty,
 * or a record row. A null element in recentlyCharges stands for the one-month chart built from
 * monthCharges rather than a user record.
 */
package com.zenvonex.teld.app.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.RecentlyChargePersonalActivity;
import com.zenvonex.teld.app.bean.NearbyOneMonthChargeModel;
import com.zenvonex.teld.app.bean.NearbyOneMonthPersonalChargeModel;
import com.zenvonex.teld.app.bean.RecentlyPersonalChargeModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.OneMonthAppointmentNumCurveChartView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的个人(最近充电) Adapter
 */
public class RecentlyPersonalChargeAdapter extends BaseAdapter {

	/**
	 * Rows to show. A null entry renders the monthly chart instead of a record, and an empty list
	 * still yields one row.
	 */
	public List<RecentlyPersonalChargeModel> recentlyCharges = new ArrayList<RecentlyPersonalChargeModel>();
	/**
	 * Source for the chart row. Each entry's order date and order count become one chart point.
	 */
	public List<NearbyOneMonthPersonalChargeModel> monthCharges = new ArrayList<NearbyOneMonthPersonalChargeModel>();
	
	/**
	 * Owning screen whose public fields hold the search keyword, the filter value and the tab
	 * flags that this adapter reads and changes.
	 */
	private RecentlyChargePersonalActivity activity;
	/**
	 * Turns true on any search or certification tap, and nothing in this class sets it back. After
	 * the first such tap, an empty result shows the search layout instead of the no-data page.
	 */
	private boolean filterActive = false;
	
	/**
	 * Both lists start empty, so a bind before any data arrives shows the no-data page.
	 */
	public RecentlyPersonalChargeAdapter(RecentlyChargePersonalActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Cached child views of one record row, stored as the row's tag so that recycled rows skip the
	 * findViewById lookups.
	 */
	final class ViewHolder {
		// 个人正常
		LinearLayout normalLayout;
		// 有无车型
		RelativeLayout noCarModelLayout;
		// 个人充电表数据
		LinearLayout specialLayout;
        // 车型备注
		LinearLayout carNotesLayout;
		// 个人充电表、车型备注表
		OneMonthAppointmentNumCurveChartView recentlyChart;
		TextView carName,userName,times,terminalNumber;
		ImageView recentlyImage;
		
		// 有无车型
		EditText carModelEdit;
		ImageView carModelClearImage;
		TextView carModelSearch;
		
		// 认证车型
		LinearLayout notCertifideLayout,
		             certifideLayout;
		// 未认证、已认证的横线
		View notCertifideLine,
			 certifideLine;
	}

	@Override
	public int getCount() {
		// Never returns 0, because with no records one row is still needed to carry the
		// empty-state or search layout.
		return recentlyCharges.size() <= 0 ? 1 : recentlyCharges.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the model, so callers must read recentlyCharges directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no records and no filter used yet, the full no-data page is shown. It is inflated
		// fresh on each call and never gets a ViewHolder tag.
		if (recentlyCharges.size() <= 0 && !filterActive) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
			// The height is Defaults.state minus 52dp minus Defaults.flag.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					Defaults.state - TeldUtils.dp2px(52.0F) - Defaults.flag));
			TextView textview1 = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
			TextView textview2 = (TextView) convertView.findViewById(R.id.layout_nodata_textview2);
			ImageView img = (ImageView) convertView.findViewById(R.id.layout_nodata_img);
			img.setBackgroundResource(R.drawable.no_charge);
			img.setVisibility(View.VISIBLE);
			textview1.setText("最近还没有人充电~");
			textview2.setText("你是第一个，快体验下吧~");
		} else {
			// A recycled no-data page carries no ViewHolder tag, so it is dropped here. Without
			// this, getTag below would return null and the first holder field access would fail.
			if (convertView != null && convertView.findViewById(R.id.layout_nodata_textview1) != null) {
				convertView = null;
			}
			// A fresh inflate looks up every child view once and keeps them in the holder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_recently_personal, parent, false);
				holder.normalLayout = (LinearLayout)convertView.findViewById(R.id.normal);
				holder.noCarModelLayout = (RelativeLayout)convertView.findViewById(R.id.noCarModelLayout);
				holder.specialLayout = (LinearLayout)convertView.findViewById(R.id.special);
				holder.carNotesLayout = (LinearLayout)convertView.findViewById(R.id.carNotes);
				holder.recentlyChart = (OneMonthAppointmentNumCurveChartView)convertView.findViewById(R.id.recentlyChargeChart);
				holder.carName = (TextView) convertView.findViewById(R.id.carName);
				holder.userName = (TextView) convertView.findViewById(R.id.userName);
				holder.times = (TextView) convertView.findViewById(R.id.times);
				holder.terminalNumber = (TextView) convertView.findViewById(R.id.terminalNumber);
				holder.recentlyImage = (ImageView) convertView.findViewById(R.id.recentlyImage);
				holder.carModelClearImage = (ImageView) convertView.findViewById(R.id.carModelImage);
				holder.carModelEdit = (EditText) convertView.findViewById(R.id.carModelEdit);
				holder.carModelSearch = (TextView) convertView.findViewById(R.id.carModelSearch);
				holder.notCertifideLayout = (LinearLayout) convertView.findViewById(R.id.notCertifideLayout);
				holder.certifideLayout = (LinearLayout) convertView.findViewById(R.id.certifideLayout);
				holder.notCertifideLine = convertView.findViewById(R.id.notCertifideLine);
				holder.certifideLine = convertView.findViewById(R.id.certifideLine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 隐藏桩序列号
			holder.terminalNumber.setVisibility(View.GONE);
			
			// 个人正常
			if(recentlyCharges.size() <= 0){
				holder.carNotesLayout.setVisibility(View.GONE);
				holder.noCarModelLayout.setVisibility(View.VISIBLE);
				// The filtered result is empty, so only the search and tab area stays visible,
				// sized to Defaults.state minus 300dp minus Defaults.flag.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						Defaults.state - TeldUtils.dp2px(300.0F)
								- Defaults.flag);
				holder.noCarModelLayout.setLayoutParams(params);
				holder.normalLayout.setVisibility(View.GONE);
				// Stops pull-to-load because there is nothing more to page in. The search and tab
				// taps turn it back on.
				activity.listView.setNoMoreDataFlag(true);
				activity.listView.setPullLoadEnable(false);
			}else{
				holder.noCarModelLayout.setVisibility(View.GONE);
				// A null element marks the chart row.
				if(recentlyCharges.get(position) == null){
					holder.normalLayout.setVisibility(View.GONE);
					holder.specialLayout.setVisibility(View.VISIBLE);
					holder.carNotesLayout.setVisibility(View.GONE);
					// Each monthCharges entry maps to one chart point, and its count becomes text
					// by string concatenation; for example, 7 becomes "7".
					List<NearbyOneMonthChargeModel> list = new ArrayList<NearbyOneMonthChargeModel>();
					for(int i=0;i<monthCharges.size();i++){
						NearbyOneMonthChargeModel model = new NearbyOneMonthChargeModel();
						model.setChargeDate(monthCharges.get(i).getOrderDate());
						model.setChargeNum(""+monthCharges.get(i).getOrderNum());
						list.add(model);
					}
					holder.recentlyChart.setModelList(list);
					holder.recentlyChart.setStatic_text_title("今日成功预约");
				}else{
					if(position == 1){
						holder.carNotesLayout.setVisibility(View.GONE);
					}else{
						holder.carNotesLayout.setVisibility(View.GONE);
					}
					holder.normalLayout.setVisibility(View.VISIBLE);
					holder.specialLayout.setVisibility(View.GONE);
					holder.userName.setText(recentlyCharges.get(position).getUserNickName());
					holder.times.setText(recentlyCharges.get(position).getOrderChargeTime());
					//未认证
					if(!recentlyCharges.get(position).isHasCertificate()){
						// Uncertified records get the light text color and the recenty_nor icon.
						// Certified ones, in the branch below, get the dark color and recenty_sel.
						holder.carName.setText(recentlyCharges.get(position).getCarTypeName());
						holder.carName.setTextColor(activity.getResources().getColor(R.color.textcolor_light));
						holder.recentlyImage.setImageResource(R.drawable.recenty_nor);
					}else{
						holder.carName.setText(recentlyCharges.get(position).getCarTypeName());
						holder.carName.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
						holder.recentlyImage.setImageResource(R.drawable.recenty_sel);
					}
				}
			}
			
			// 有无车型搜索框赋值
			holder.carModelEdit.setText(activity.keyword);
			
			// 搜索有无车型
			holder.carModelSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-enables paging and sets filterActive so that an empty answer keeps the
					// search area on screen. The keyword sent is activity.keyword, which the text
					// watcher keeps in step with the box.
					activity.listView.setPullLoadEnable(true);
					filterActive = true;
					TeldUtils.hideSoftInput(activity);
					activity.requestChargeList(1, activity.keyword, activity.confirmFilter, true);
				}
			});
			
			// 搜索框监听
			final ViewHolder finalHolder = holder;
			holder.carModelEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Copies every edit into the activity so that search and tab taps always send
					// the latest text.
					activity.keyword = finalHolder.carModelEdit.getText().toString();
					if(!TextUtils.isEmpty(finalHolder.carModelEdit.getText().toString())){
						finalHolder.carModelClearImage.setVisibility(View.VISIBLE);
					}else{
						// INVISIBLE rather than GONE, so the clear icon keeps its layout space
						// while hidden.
						finalHolder.carModelClearImage.setVisibility(View.INVISIBLE);
					}
				}
			});
			
			final ViewHolder finalHolder1 = holder;
			// The tab lines are redrawn from the activity flags on every bind: hasMoreFlag lights
			// the certified line and showFlag lights the uncertified one. A lit line is 2dp tall,
			// in skin1 when AppState.skinType is 1 and skin2 otherwise. An unlit line is 1px in
			// the separator color.
			if(!activity.hasMoreFlag){
				// 初始化已认证的横线
				int showHeight = 1;
				ViewGroup.LayoutParams params = finalHolder1.certifideLine.getLayoutParams();
				params.height = showHeight;
				finalHolder1.certifideLine.setLayoutParams(params);
				finalHolder1.certifideLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
			}else{
				// 点亮已认证的横线
				int showHeight = TeldUtils.dp2px(2.0F);
				ViewGroup.LayoutParams params = finalHolder1.certifideLine.getLayoutParams();
				params.height = showHeight;
				finalHolder1.certifideLine.setLayoutParams(params);
				if(AppState.skinType==1){
					finalHolder1.certifideLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
				}else{
					finalHolder1.certifideLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
				}
			}
			
			if(!activity.showFlag){
				// 初始化未认证的横线
				int showHeight = 1;
				ViewGroup.LayoutParams params = finalHolder1.notCertifideLine.getLayoutParams();
				params.height = showHeight;
				finalHolder1.notCertifideLine.setLayoutParams(params);
				finalHolder1.notCertifideLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
			}else{
				//点亮未认证的横线
				int showHeight = TeldUtils.dp2px(2.0F);
				ViewGroup.LayoutParams params = finalHolder1.notCertifideLine.getLayoutParams();
				params.height = showHeight;
				finalHolder1.notCertifideLine.setLayoutParams(params);
				if(AppState.skinType==1){
					finalHolder1.notCertifideLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
				}else{
					finalHolder1.notCertifideLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
				}
			}
			
			// 点击未认证横线
			holder.notCertifideLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on one tab always clears the other tab's flag, so after any tap at
					// most one of showFlag and hasMoreFlag is true.
					activity.listView.setPullLoadEnable(true);
					filterActive = true;
					activity.hasMoreFlag = false;
					finalHolder1.certifideLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
					// Acts as a toggle: a second tap on the lit tab sets confirmFilter to "" and
					// requests the unfiltered list. For example, with no tab lit, the first tap
					// sets showFlag and filter "0", and the next tap turns it off and sends "".
					if(activity.showFlag){
						activity.showFlag = false;
						activity.confirmFilter = "";
						// 熄灭未认证的横线
						int showHeight = 1;
						ViewGroup.LayoutParams params = finalHolder1.notCertifideLine.getLayoutParams();
						params.height = showHeight;
						finalHolder1.notCertifideLine.setLayoutParams(params);
						finalHolder1.notCertifideLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
						activity.requestChargeList(1, activity.keyword, activity.confirmFilter, true);
					}else{
						activity.showFlag = true;
						activity.confirmFilter = "0";
						//熄灭已认证的横线
						int showHeight = 1;
						ViewGroup.LayoutParams params = finalHolder1.certifideLine.getLayoutParams();
						params.height = showHeight;
						finalHolder1.certifideLine.setLayoutParams(params);
						finalHolder1.certifideLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
						
						//点亮未认证的横线
						int showHeight1 = TeldUtils.dp2px(2.0F);
						ViewGroup.LayoutParams params1 = finalHolder1.notCertifideLine.getLayoutParams();
						params1.height = showHeight1;
						finalHolder1.notCertifideLine.setLayoutParams(params1);
						if(AppState.skinType==1){
							finalHolder1.notCertifideLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
						}else{
							finalHolder1.notCertifideLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
						}
						// Both branches reload from page 1 with the current keyword and the new
						// filter value.
						activity.requestChargeList(1, activity.keyword, activity.confirmFilter, true);
					}
				}
			});
			
			// 点击已认证横线
			holder.certifideLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.listView.setPullLoadEnable(true);
					filterActive = true;
					// Mirrors the uncertified tab, using hasMoreFlag and filter value "1".
					activity.showFlag = false;
					finalHolder1.notCertifideLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
					if(activity.hasMoreFlag){
						activity.hasMoreFlag = false;
						activity.confirmFilter = "";
						//熄灭已认证的横线
						int showHeight = 1;
						ViewGroup.LayoutParams params = finalHolder1.certifideLine.getLayoutParams();
						params.height = showHeight;
						finalHolder1.certifideLine.setLayoutParams(params);
						finalHolder1.certifideLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
						activity.requestChargeList(1, activity.keyword, activity.confirmFilter, true);
					}else{
						activity.hasMoreFlag = true;
						// With this branch taken, a tap here after the uncertified tab switches
						// the request from "0" to "1" in a single step.
						activity.confirmFilter = "1";
						//点亮已认证的横线
						int showHeight = TeldUtils.dp2px(2.0F);
						ViewGroup.LayoutParams params = finalHolder1.certifideLine.getLayoutParams();
						params.height = showHeight;
						finalHolder1.certifideLine.setLayoutParams(params);
						//熄灭未认证的横线
						int showHeight1 = 1;
						ViewGroup.LayoutParams params1 = finalHolder1.notCertifideLine.getLayoutParams();
						params1.height = showHeight1;
						finalHolder1.notCertifideLine.setLayoutParams(params1);
						finalHolder1.notCertifideLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
						if(AppState.skinType==1){
							finalHolder1.certifideLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
						}else{
							finalHolder1.certifideLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
						}
						activity.requestChargeList(1, activity.keyword, activity.confirmFilter, true);
					}
				}
			});
			// 点击清除搜索框
			holder.carModelClearImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setText("") also fires the text watcher, which empties activity.keyword and
					// hides the icon. No new list is requested until search is tapped.
					finalHolder1.carModelEdit.setText("");
					activity.keyword = "";
				}
			});
		}
		return convertView;
	}

}
