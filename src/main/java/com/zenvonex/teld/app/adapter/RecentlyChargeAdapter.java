/*
 * Binds the recent-charging list for RecentlyChargeActivity from chargeRecords, where a null entry
 * is drawn as the monthly chart row fed by monthlyChargeModels. An empty list yields one row.
 * Until the user has searched or filtered, that row is a full-page no-data view; after that, the
 * record layout shows its search bar and an in-list empty block. The search button, the keyword
 * box and the two certification tabs write the activity's keyword, confirmFilter, showFlag and
 * hasMoreFlag, and reload page 1 through requestChargeList.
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
import com.zenvonex.teld.app.activity.RecentlyChargeActivity;
import com.zenvonex.teld.app.bean.NearbyOneMonthChargeModel;
import com.zenvonex.teld.app.bean.RecentlyChargeModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.OneMonthChargeNumCurveChartView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *最近充电界面的适配器
 */
public class RecentlyChargeAdapter extends BaseAdapter{
	private RecentlyChargeActivity activity;
	public List<RecentlyChargeModel> chargeRecords ;////加载到最近充电的model对象
	public List<NearbyOneMonthChargeModel> monthlyChargeModels; //加载到月充电统计的model对象
	/**
	 * Starts false and is set true by the search button or either certification tab, and no shown
	 * code resets it. Once true, an empty result shows the record layout with its search bar
	 * instead of the full no-data page.
	 */
	private boolean searchTriggered = false;
	public RecentlyChargeAdapter(RecentlyChargeActivity activity)
	{
		this.activity = activity;
		this.chargeRecords = new ArrayList<RecentlyChargeModel>();
		this.monthlyChargeModels = new ArrayList<NearbyOneMonthChargeModel>();
	}
	
	@Override
	public int getCount() {
		// Returns 1 when empty so getView still gets one position to draw the no-data row or the
		// empty-search row.
		if(chargeRecords.size() <= 0){
		return 1;
		}else{
			
		return chargeRecords.size();
	}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view =  convertView;
			if (chargeRecords.size() <= 0 && !searchTriggered) {//只显示无数据的样式
				// Inflated fresh on every call and never tagged, so it is never bound as a record
				// view. Its height is Defaults.state minus 52dp minus Defaults.flag.
				view = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent,false);
				view.setLayoutParams(new AbsListView.LayoutParams(	ViewGroup.LayoutParams.MATCH_PARENT, Defaults.state- TeldUtils.dp2px(52) - Defaults.flag));
				TextView text =  (TextView)view.findViewById(R.id.layout_nodata_textview1);
				TextView text2 = (TextView)view.findViewById(R.id.layout_nodata_textview2);
				ImageView imgErr = (ImageView)view.findViewById(R.id.layout_nodata_img);
				imgErr.setBackgroundResource(R.drawable.no_charge);
				imgErr.setVisibility(View.VISIBLE);
				text.setText("最近还没有人充电~");
				text2.setText("你是第一个，快体验下吧~");
			}
		
				else{//只添加有数据时的样式
					// A convertView holding layout_nodata_textview1 is the no-data page and has no
					// ViewHolder tag, so it must be replaced rather than reused.
					if(convertView == null||convertView.findViewById(R.id.layout_nodata_textview1) != null){//数据发生改变,同时第一个view优先加载的是无数据的view，因此此处判断
					//最外层使用listview加载很多view的视图
					view = LayoutInflater.from(activity).inflate(R.layout.adapter_recently_charge,parent,false);
					ViewHolder holder = new ViewHolder();
					holder.normalLayout = (LinearLayout) view.findViewById(R.id.normal);
					holder.noCarModelLayout = (RelativeLayout) view.findViewById(R.id.noCarModelLayout);
					holder.specialLayout = (LinearLayout) view.findViewById(R.id.special);
					holder.carNotesLayout = (LinearLayout) view.findViewById(R.id.carNotes);
					holder.chartView = (OneMonthChargeNumCurveChartView) view.findViewById(R.id.recentlyChargeChart);
				holder.carNameView = (TextView) view.findViewById(R.id.carName);
				holder.userNameView = (TextView) view.findViewById(R.id.userName);
				holder.timesView = (TextView) view.findViewById(R.id.times);
				holder.terminalNumberView= (TextView) view.findViewById(R.id.terminalNumber);
				holder.recentlyImage = (ImageView) view.findViewById(R.id.recentlyImage);
				holder.carModelClearButton = (ImageView) view.findViewById(R.id.carModelImage);
				holder.carModelEdit = (EditText) view.findViewById(R.id.carModelEdit);
				holder.carModelSearchView = (TextView) view.findViewById(R.id.carModelSearch);
				holder.notCertifiedLayout = (LinearLayout) view.findViewById(R.id.notCertifideLayout);
				holder.certifiedLayout = (LinearLayout) view.findViewById(R.id.certifideLayout);
				holder.notCertifiedLine = view.findViewById(R.id.notCertifideLine);
				holder.certifiedLine = view.findViewById(R.id.certifideLine);
				view.setTag(holder);
				}
				
				// Every view reaching here was either just built above or is a reused record
				// layout, so its tag is a ViewHolder.
				final  ViewHolder viewHolder =(ViewHolder)view.getTag();
				
				// Reached only after a search or filter that returned nothing. The search bar
				// stays visible and the empty block takes the height left after 300dp,
				// Defaults.state and Defaults.flag.
				if(chargeRecords.size() <= 0){
					viewHolder.carNotesLayout.setVisibility(View.VISIBLE);
				   viewHolder.noCarModelLayout.setVisibility(View.VISIBLE);;
						
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(	ViewGroup.LayoutParams.MATCH_PARENT, Defaults.state- TeldUtils.dp2px(300) - Defaults.flag); 
					viewHolder.noCarModelLayout.setLayoutParams(linearParams);  
					// Hides normalLayout and turns off further loading, since there are no
					// records to page through.
					viewHolder.normalLayout.setVisibility(View.GONE);
					activity.listView.setNoMoreDataFlag(true);
					activity.listView.setPullLoadEnable(false);

				}else{
					//筛选条件
					//筛选：最近充电布局
					viewHolder.noCarModelLayout.setVisibility(View.GONE);
				  // A null record marks the chart row: specialLayout replaces the record layout
				  // and the chart gets the monthly statistics.
				  if (chargeRecords.get(position) == null) {
					  viewHolder.normalLayout.setVisibility(View.GONE);
					  viewHolder.specialLayout.setVisibility(View.VISIBLE);
					  viewHolder.carNotesLayout.setVisibility(View.GONE);
					  viewHolder.chartView.setModelList(monthlyChargeModels);
				  }else{
					  // Only the row at position 1 shows carNotesLayout. Every other record row
					  // hides it explicitly, since recycled views keep their last visibility.
					  if (position == 1) {
						viewHolder.carNotesLayout.setVisibility(View.VISIBLE);
					  }else{
						  viewHolder.carNotesLayout.setVisibility(View.GONE);
					  }
					  viewHolder.normalLayout.setVisibility(View.VISIBLE);
					  viewHolder.specialLayout.setVisibility(View.GONE);
					  viewHolder.userNameView.setText(this.chargeRecords.get(position).getUserNickName());
					  viewHolder.timesView.setText(this.chargeRecords.get(position).getChargeTime());
					  // An empty pile name shows the fixed placeholder, so a recycled row never
					  // keeps the previous record's pile.
					  if (TextUtils.isEmpty(chargeRecords.get(position).getPileName())) {
						  viewHolder.terminalNumberView.setText("--号");
					  }else{
						  viewHolder.terminalNumberView.setText(this.chargeRecords.get(position).getPileName());	  
					  }
				// Uncertified cars get the light text color and the recenty_nor icon; certified
				// ones get the dark color and recenty_sel. Both branches set name, color and icon,
				// so a recycled row is fully rewritten.
				if (!chargeRecords.get(position).isHasCertificate()) {
					viewHolder.carNameView.setText(this.chargeRecords.get(position).getCarTypeName());//未认证
                    viewHolder.carNameView.setTextColor(activity.getResources().getColor(R.color.textcolor_light));
					viewHolder.recentlyImage.setImageResource(R.drawable.recenty_nor);
				}else{
					viewHolder.carNameView.setText(this.chargeRecords.get(position).getCarTypeName()); //认证
                    viewHolder.carNameView.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
				    viewHolder.recentlyImage.setImageResource(R.drawable.recenty_sel);
				}
				  }
			}
				// Refilling the box from activity.keyword keeps the typed text when the row is
				// rebound.
				viewHolder.carModelEdit.setText(activity.keyword);
			        viewHolder. carModelSearchView.setOnClickListener(new View.OnClickListener() {
							
						@Override
							public void onClick(View v) {
							    // Turns paging back on, since the empty branch above switches it
							    // off, and marks searchTriggered. Then it reloads from page 1 with
							    // the current keyword and filter.
							    activity.listView.setPullLoadEnable(true);
								searchTriggered = true;
								TeldUtils.hideSoftInput(activity);
							    activity.requestChargeList(1, activity.keyword, activity.confirmFilter, true);
							}

							});
			        viewHolder.carModelEdit.addTextChangedListener(new TextWatcher() {
						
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
						
							// The keyword is stored on the activity, so the search button and the
							// tabs read the latest text. The clear button is visible only while
							// the box has text.
							activity.keyword = viewHolder.carModelEdit.getText().toString();
							if (!TextUtils.isEmpty(viewHolder.carModelEdit.getText().toString())) {
								viewHolder.carModelClearButton.setVisibility(View.VISIBLE);
							}else{
								viewHolder.carModelClearButton.setVisibility(View.INVISIBLE);
							}
						}
					});
					       //只显示已认证
							   if(!activity.hasMoreFlag){
									// hasMoreFlag drives the certified underline and showFlag the
									// uncertified one. An active tab gets a 2dp line in the skin
									// color (skin1 when AppState.skinType is 1, otherwise skin2);
									// an inactive tab gets a 1px separate_line.
									ViewGroup.LayoutParams params = viewHolder.certifiedLine.getLayoutParams();
									params.height = 1;
									viewHolder.certifiedLine.setLayoutParams(params);
									viewHolder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
								}else{
									int strokeWidth =  TeldUtils.dp2px(2); 
									ViewGroup.LayoutParams params = viewHolder.certifiedLine.getLayoutParams();
									params.height = strokeWidth;
									viewHolder.certifiedLine.setLayoutParams(params);
								
							      if (AppState.skinType == 1) {
									viewHolder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
								}else{
									viewHolder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
								}
								}
							   //只显示未认证
							   if (!activity.showFlag) {
									ViewGroup.LayoutParams params = viewHolder.notCertifiedLine.getLayoutParams();
									params.height = 1;
									viewHolder.notCertifiedLine.setLayoutParams(params);
									viewHolder.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
								}else{
									int strokeWidth =  TeldUtils.dp2px(2); 
									ViewGroup.LayoutParams params = viewHolder.notCertifiedLine.getLayoutParams();
									params.height = strokeWidth;
									viewHolder.notCertifiedLine.setLayoutParams(params);
							      if (AppState.skinType == 1) {
									viewHolder.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
								}else{
									viewHolder.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
								}
								}
							   
							   // Tapping the uncertified tab first clears hasMoreFlag and greys
							   // the certified line, then toggles showFlag. Turning it on sets
							   // confirmFilter to "0", turning it off sets it to "", and either
							   // way page 1 is reloaded.
							   viewHolder.notCertifiedLayout.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										activity.listView.setPullLoadEnable(true);
										searchTriggered = true;
										activity.hasMoreFlag = false;
								        viewHolder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
										
										if (activity.showFlag) {
											activity.showFlag = false;
											activity.confirmFilter="";
											ViewGroup.LayoutParams params = viewHolder.notCertifiedLine.getLayoutParams();
											params.height = 1;
											viewHolder.notCertifiedLine.setLayoutParams(params);
											viewHolder.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
											activity.requestChargeList(1, activity.keyword, activity.confirmFilter, true);
										}else{
											activity.showFlag = true;
											activity.confirmFilter="0";	
											ViewGroup.LayoutParams params = viewHolder.certifiedLine.getLayoutParams();
											params.height = 1;
											viewHolder.certifiedLine.setLayoutParams(params);
											viewHolder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
											int  strokeWidth= TeldUtils.dp2px(2);
											ViewGroup.LayoutParams notCertifiedParams = viewHolder.notCertifiedLine.getLayoutParams();
											notCertifiedParams.height = strokeWidth;
											viewHolder.notCertifiedLine.setLayoutParams(notCertifiedParams);
										      if (AppState.skinType == 1) {
												viewHolder.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
											}else{
												viewHolder.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
											}
											activity.requestChargeList(1, activity.keyword, activity.confirmFilter, true);
										}
									}
									
								});
							   
								// Mirrors the uncertified tab with filter "1". Example: with
								// neither tab active, a tap sets hasMoreFlag true, confirmFilter
								// "1", a 2dp certified line and a 1px uncertified line. A second
								// tap resets confirmFilter to "" and reloads the unfiltered list.
								// Each tap clears the other flag, so both are never true
								// afterwards.
								viewHolder.certifiedLayout.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
									    activity.listView.setPullLoadEnable(true);
										searchTriggered = true;
										activity.showFlag = false;
										viewHolder.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
										
										if (activity.hasMoreFlag) {
											activity.hasMoreFlag = false;
											activity.confirmFilter="";
											ViewGroup.LayoutParams params = viewHolder.certifiedLine.getLayoutParams();
											params.height = 1;
											viewHolder.certifiedLine.setLayoutParams(params);
											viewHolder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
											activity.requestChargeList(1, activity.keyword, activity.confirmFilter, true);
										}else{
											activity.hasMoreFlag = true;
									        activity.confirmFilter="1";	
									        int  strokeWidth= TeldUtils.dp2px(2);
											ViewGroup.LayoutParams params = viewHolder.certifiedLine.getLayoutParams();
											params.height = strokeWidth;
											viewHolder.certifiedLine.setLayoutParams(params);
											ViewGroup.LayoutParams notCertifiedParams = viewHolder.notCertifiedLine.getLayoutParams();
											notCertifiedParams.height = 1;
											viewHolder.notCertifiedLine.setLayoutParams(notCertifiedParams);
											viewHolder.notCertifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
									      if (AppState.skinType == 1) {
												viewHolder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin1));
											}else{
												viewHolder.certifiedLine.setBackgroundColor(activity.getResources().getColor(R.color.skin2));
											}
											activity.requestChargeList(1, activity.keyword, activity.confirmFilter, true);
										}
									}
								});
				//添加清除数据按钮
			viewHolder.carModelClearButton.setOnClickListener(new	View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only clears the box and the keyword; nothing reloads until the search button
					// is pressed. setText also fires the watcher, which hides this button.
					viewHolder.carModelEdit.setText("");
					activity.keyword = "";
				}
			});
		}
		return view;
	}//getView方法结束

	/**
	 * Caches the record layout's child views on the view's tag so rebinding skips findViewById;
	 * the no-data layout never gets one.
	 */
	final class ViewHolder
	{
		LinearLayout normalLayout;
		LinearLayout specialLayout;
		LinearLayout carNotesLayout;
		TextView carNameView;
		TextView userNameView;
		TextView timesView;
		TextView terminalNumberView;
		ImageView recentlyImage;
		OneMonthChargeNumCurveChartView chartView;
		RelativeLayout noCarModelLayout;
		EditText carModelEdit;
		ImageView carModelClearButton;
		TextView carModelSearchView;
		LinearLayout notCertifiedLayout;
		LinearLayout certifiedLayout;
		View notCertifiedLine;
		View certifiedLine;
	}
	

}
