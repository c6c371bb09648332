/*
 * Builds the header panel of the station detail screen: it shows the station image, name, score,
 * notice texts, tags and charger and parking counts, and turns taps on the count tiles and tags
 * into filter choices on the host activity. initView inflates the layout, caches child views, then
 * wires the listeners, and bindData fills everything from one PlantStationDetailInfo. Each filter
 * tap first calls resetFilters, which clears every filter and reloads terminals if that mode is
 * already active. Otherwise the tap selects item codes in activity.filterConditions, mirrors each
 * one into the home filters through applyHomeFilter, clears the search box, opens the detail
 * layout and reloads terminals when the terminal list is visible. All shared state lives in fields
 * of the host activity, and updateSelectedState reads activity.lockFilterMode to decide which
 * count tile is highlighted.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.ViewPagerEyeActivity;
import com.zenvonex.teld.app.adapter.StationTagAdapter;
import com.zenvonex.teld.app.bean.PlantStationDetailInfo;
import com.zenvonex.teld.app.bean.TerminalScreenConditionsModel;
import com.zenvonex.teld.app.bean.TerminalScreenHomFilterModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.libs.callback.ItemActionListener;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;
import com.zenvonex.teld.libs.widget.TeldImageView;

/**
 * A FrameLayout that holds one inflated header layout. Every constructor funnels into initView, so
 * the view can be created from code or from XML.
 */
public class StationDetailTopView extends FrameLayout implements View.OnClickListener{
	
	/**
	 * Set by casting the constructor's context, so this view can only be built with a
	 * PlantStationDetailsNewActivity as context; any other context throws ClassCastException in
	 * initView.
	 */
	PlantStationDetailsNewActivity activity;
	/**
	 * Exactly one of newLayout and oldLayout is shown by bindData: the new one when the parsed
	 * parking total is above zero, the old one otherwise.
	 */
	LinearLayout newLayout;
	LinearLayout oldLayout;
	/**
	 * Old-style rows that show idle and total counts together in one text, for fast and for slow
	 * terminals.
	 */
	TextView oldFastNumber;
	TextView oldSlowNumber;
	/**
	 * Wraps station tags into at most two rows with 5 dp gaps; its items also act as filter
	 * shortcuts in bindClickListeners.
	 */
	TeldAutoReLineView autoLineView;
	StationTagAdapter adapter;
	
	/**
	 * Idle counts and totals for terminals in the new layout; the total views get a leading "/" so
	 * the pair reads as idle/total.
	 */
	TextView newFastIdle;
	TextView newFastTotal;
	TextView newSlowIdle;
	TextView newSlowTotal;
	
	/**
	 * Same idle/total pairs, but for parking spaces. They are filled only on the new-layout path.
	 */
	TextView newFastParkIdle;
	TextView newFastParkTotal;
	TextView newSlowParkIdle;
	TextView newSlowParkTotal;
	
	public StationDetailTopView(Context context) {
		super(context);
		initView(context);
	}
	public StationDetailTopView(Context context,AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	public StationDetailTopView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		initView(context);
	}
	/**
	 * The order matters: the views are looked up and the child is attached before findStateViews
	 * and bindClickListeners run, since both look up views through this FrameLayout.
	 */
	private void initView(Context context) {
		activity = (PlantStationDetailsNewActivity)context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent and added by addView further down, so the inflated layout
		// becomes the only child of this frame.
		View v = inflater.inflate(R.layout.plant_detail_chile_title, null);
		
		TeldImageView plantImageView = (TeldImageView) v.findViewById(R.id.plantImage);
		plantImageView.setRectValue(12);
		plantImageView.setOnClickListener(this);
		// The change-background control gets a click handler only when the activity's noPersonFlag
		// is true; otherwise it is removed from layout with GONE.
		if(this.activity.noPersonFlag){
			v.findViewById(R.id.stationdetail_changebg_id).setOnClickListener(this);
		}else{
			v.findViewById(R.id.stationdetail_changebg_id).setVisibility(View.GONE);
		}
		
		autoLineView = (TeldAutoReLineView) v.findViewById(R.id.stationTypeLineView);
		autoLineView.setDividerWidth(TeldUtils.dp2px(5));
		autoLineView.setDividerHeight(TeldUtils.dp2px(5));
		autoLineView.setMaxLines(2);
		adapter = new StationTagAdapter(context);
		autoLineView.setTeldAutoReLineAdapter(adapter);
		
		oldLayout = (LinearLayout) v.findViewById(R.id.plantOldLayout);
		oldFastNumber = (TextView) v.findViewById(R.id.plantFastNumbrer);
		oldSlowNumber = (TextView) v.findViewById(R.id.plantSlowNumber);
		
		newLayout = (LinearLayout) v.findViewById(R.id.plantNewLayout);
		newFastIdle = (TextView) v.findViewById(R.id.plantFastNumbrer1);
		newSlowIdle = (TextView) v.findViewById(R.id.plantSlowNumber1);
		newFastTotal = (TextView) v.findViewById(R.id.plantFastNumbrer2);
		newSlowTotal = (TextView) v.findViewById(R.id.plantSlowNumber2);
		
		newFastParkIdle = (TextView) v.findViewById(R.id.plantAppointmentFast1);
		newSlowParkIdle = (TextView) v.findViewById(R.id.plantAppointmentSlow1);
		newFastParkTotal = (TextView) v.findViewById(R.id.plantAppointmentFast2);
		newSlowParkTotal = (TextView) v.findViewById(R.id.plantAppointmentSlow2);
		
		// Must come before findStateViews and bindClickListeners: this.findViewById only searches
		// attached children, so any earlier lookup would return null.
		addView(v);
		
		// Runs before bindClickListeners because the fast tile's handler uses the cached
		// fastLayout field.
		this.findStateViews();
		bindClickListeners();
	}
	
	/**
	 * Refreshes every part of the header from one info object. A null info leaves the view
	 * unchanged, and the call can be repeated for each new station.
	 */
	public void bindData(final PlantStationDetailInfo info){
		if(info != null){
			ImageLoader.loadImage((TeldImageView) findViewById(R.id.plantImage), info.getDefaultImg(),R.drawable.default_image);
			// The image-count badge is shown only for a positive count. For example, 5 shows "5",
			// while 0 hides the badge.
			if(info.getImageSize() > 0){
				TextView imageNumberView = (TextView) findViewById(R.id.plantImageNumber);
				imageNumberView.setText(""+info.getImageSize());
				imageNumberView.setVisibility(View.VISIBLE);
			}else{
				((TextView) findViewById(R.id.plantImageNumber)).setVisibility(View.GONE);
			}
			// Case-insensitive match, so "TRUE" or "true" shows the badge. A null value makes
			// equalsIgnoreCase return false, which hides it.
			if("true".equalsIgnoreCase(info.getIsRecommend())){
				findViewById(R.id.recommandImage).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.recommandImage).setVisibility(View.GONE);
			}
			
			((TextView)findViewById(R.id.plantStationName)).setText(info.getStationName());
			((RatingBar)findViewById(R.id.plantScoreRB)).setRating(info.getScore());
			// A score below 0.1 is shown as dashes, not as a number. For example, 0.0 shows
			// "评分:--" and 4.5 shows "评分:4.5分". The rating bar still gets the raw value.
			if(info.getScore() < 0.1f){
				((TextView)findViewById(R.id.plantScoreDetail)).setText("评分:--");
			}else{
				((TextView)findViewById(R.id.plantScoreDetail)).setText("评分:"+info.getScore()+"分");
			}
			
			//从 限时长租 中获取 提示文字
			final TextView noticeView = (TextView) findViewById(R.id.stationRentDetailNoticeText);
			// An empty or null limit description hides the whole rent notice row and clears its
			// text.
			if(TextUtils.isEmpty(info.getLimitChargeDesc())){
				findViewById(R.id.stationRentDetailTitleLayout).setVisibility(View.GONE);
				noticeView.setText("");
			}else{
				findViewById(R.id.stationRentDetailTitleLayout).setVisibility(View.VISIBLE);
				noticeView.setText(info.getLimitChargeDesc());
				
				// Measures the text unconstrained to get its natural one-line width. Defaults.mode
				// minus 80 dp is the width of one line, and the arrow and tap handler appear only
				// when the text needs at least two such lines. For example, with 600 px per line,
				// text 1100 px wide stays plain, and text 1300 px wide becomes tappable and opens
				// the full text in onClick.
				noticeView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int width = Defaults.mode - TeldUtils.dp2px(80);
				if(noticeView.getMeasuredWidth() < width*2){
					findViewById(R.id.stationRentDetailTitleLayout).setOnClickListener(null);
					findViewById(R.id.StationRentDetailNoticeImagee).setVisibility(View.GONE);
				}else{
					findViewById(R.id.stationRentDetailTitleLayout).setOnClickListener(this);
					findViewById(R.id.StationRentDetailNoticeImagee).setVisibility(View.VISIBLE);
				}
			}
			
			final View titleLayout = findViewById(R.id.stationDetailTitleLayout);
			final TextView noticeText = (TextView) findViewById(R.id.stationDetailNoticeText);
			// The literal "暂无" is handled the same as an empty description, so the special-notice
			// row is hidden.
			if(TextUtils.isEmpty(info.getSpecialDescV3()) || "暂无".equals(info.getSpecialDescV3())){
				noticeText.setText("");
				titleLayout.setVisibility(View.GONE);
				
			}else{
				titleLayout.setVisibility(View.VISIBLE);
				noticeText.setText(info.getSpecialDescV3());
				
				// Measures a separate TextView with default text settings instead of noticeText.
				// Unlike the rent notice, the threshold here is a single line width, so any text
				// wider than one line gets the arrow and the tap-to-dialog handler.
				TextView tView = new TextView(activity);
				tView.setText(info.getSpecialDescV3());
				tView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int width = Defaults.mode - TeldUtils.dp2px(80);
				if(tView.getMeasuredWidth() < width){
					findViewById(R.id.stationDetailTitleLayout).setOnClickListener(null);
					findViewById(R.id.StationDetailNoticeImagee).setVisibility(View.GONE);
				}else{
					findViewById(R.id.stationDetailTitleLayout).setOnClickListener(this);
					findViewById(R.id.StationDetailNoticeImagee).setVisibility(View.VISIBLE);
				}
			}
			
			View restImageView = findViewById(R.id.restImage);
			// Case-insensitive match on the not-business-hour flag. INVISIBLE, not GONE, keeps the
			// icon's space in the layout, so nothing shifts when it toggles.
			if("True".equalsIgnoreCase(info.getNotBusinessHour())){
				restImageView.setVisibility(View.VISIBLE);
			}else{
				restImageView.setVisibility(View.INVISIBLE);
			}
			
			// The tag refresh is delayed 300 ms on a Handler bound to the calling thread's Looper.
			// It replaces the adapter's tags with info.customerList, then waits for the next
			// layout pass to measure the notice block's height and hand it to
			// activity.detailLayout. Every bindData call posts another such refresh.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					autoLineView.removeAllViews();
					adapter.tags.clear();
					adapter.tags.addAll(info.customerList);
					adapter.notifyDataSetChanged();
					//重新计算 高度问题
					((LinearLayout)StationDetailTopView.this.findViewById(R.id.stationDetailNoticeLayout)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							((LinearLayout)StationDetailTopView.this.findViewById(R.id.stationDetailNoticeLayout)).getViewTreeObserver().removeGlobalOnLayoutListener(this);

							int height = StationDetailTopView.this.findViewById(R.id.stationDetailNoticeLayout).getHeight();

							// The measured height of stationDetailNoticeLayout is passed to the
							// detail layout as its top height, so it tracks the notice rows and
							// tags shown above.
							activity.detailLayout.setTopViewHeight(height);
						}
					});
				}
			}, 300);
			
			
			
			// Chooses the layout from the parking counts. The sum is assigned only if both strings
			// parse, so "3" and "2" give 5 (new layout), while "3" and null throw, are caught, and
			// leave 0 (old layout).
			int parkTotal = 0;
			try{
				parkTotal = Integer.parseInt(info.getFastParkNum()) + Integer.parseInt(info.getSlowParkNum());
			}catch(Exception e){
				e.printStackTrace();
			}
			if(parkTotal > 0){
				//New UI
				newLayout.setVisibility(View.VISIBLE);
				oldLayout.setVisibility(View.GONE);
				
				//充电站桩的空闲数
				newFastIdle.setText(info.getFastTerminalIdleNum()+"");
				this.newFastTotal.setText("/"+info.getFastTerminalNum());
				
				newSlowIdle.setText(info.getSlowTerminalIdleNum()+"");
				this.newSlowTotal.setText("/"+info.getSlowTerminalNum());
				
				//停车位的空闲数
				newFastParkIdle.setText(info.getFastParkIdleNum()+"");
				this.newFastParkTotal.setText("/"+info.getFastParkNum());
				
				newSlowParkIdle.setText(info.getSlowParkIdleNum()+"");
				this.newSlowParkTotal.setText("/"+info.getSlowParkNum());
			}else{
				//Old UI
				oldLayout.setVisibility(View.VISIBLE);
				newLayout.setVisibility(View.GONE);
				
				// Old format puts both numbers in one line, for example "空闲 2 / 共 8" for 2 idle of
				// 8 fast terminals.
				oldFastNumber.setText("空闲 "+ info.getFastTerminalIdleNum() +" / 共 "+ info.getFastTerminalNum() );
				oldSlowNumber.setText("空闲 "+ info.getSlowTerminalIdleNum() +" / 共 "+ info.getSlowTerminalNum() );
			}
		}
	}
	
	/**
	 * Wires the tag shortcuts and the six count tiles. Every handler follows the same steps:
	 * resetFilters with its mode number, select the matching item codes, mirror them to the home
	 * filters, notify each condition's adapter, clear the search, open the detail layout, and
	 * reload terminals if the list is visible.
	 */
	private void bindClickListeners(){
	
		autoLineView.setOnTeldItemClickListener(new ItemActionListener() {
			@Override
			public void onItemAction(int position, View v, View extDate) {
				// Tags are matched by their displayed text. Exactly "有地锁" maps to mode 0 and
				// selects lockState code "1". Text that contains "可预约" maps to mode 1 and selects
				// isCRS code "1". Any other tag does nothing.
				if(((TextView)v).getText().toString().equals("有地锁")){
					// resetFilters returns true when mode 0 was already active. By then it has
					// cleared all filters and reloaded, so nothing is reselected.
					if(!resetFilters(0)){
						for(int i=0;i< activity.filterConditions.size();i++){
							TerminalScreenConditionsModel homeModel = activity.filterConditions.get(i);
							if("lockState".equals((activity.filterConditions.get(i)).getFilterTypeName())){
								for(int j=0;j<(activity.filterConditions.get(i)).getFilterItem().size();j++){
									if("1".equals(activity.filterConditions.get(i).getFilterItem().get(j).getItemCode())){
										activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(true);
										activity.filterConditions.get(i).getFilterItem().get(j).setLastSelectedFlag(true);
										//同时进行首页页面筛选
										applyHomeFilter(homeModel,"1");
										break;
									}
								}
							}
							// Each condition's detail adapter is refreshed separately. A failure,
							// such as a null adapter, is printed and the loop goes on to the next
							// condition.
							try{
								homeModel.getDetailFilterItemAdapter().notifyDataSetChanged();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						if(activity.searchEdit != null){
							activity.searchEdit.setText("");
						}
						// Opens the detail layout unless its state is already 1.
						if( activity.detailLayout.state != 1 ){
							activity.detailLayout.open();
						}
						
						// Reloads terminals right away only when the pager's terminal list exists
						// and is visible; otherwise the new filter selections are only stored.
						boolean conditionFlag = (activity.pagerAdapter.terminalListView != null && activity.pagerAdapter.terminalListView.getVisibility() == View.VISIBLE) ? true : false;
						if(conditionFlag){
							activity.loadTerminals(activity.freeFirstFlag,true);
						}
					}
				}else if(((TextView)v).getText().toString().contains("可预约")){
					
					// Mode 1 for the reservable tag. The flow matches the lock tag except that it
					// selects in the isCRS condition.
					if(!resetFilters(1)){
						for(int i=0;i< activity.filterConditions.size();i++){
							TerminalScreenConditionsModel homeModel = activity.filterConditions.get(i);
							if("isCRS".equals((activity.filterConditions.get(i)).getFilterTypeName())){
								for(int j=0;j<(activity.filterConditions.get(i)).getFilterItem().size();j++){
									if("1".equals(activity.filterConditions.get(i).getFilterItem().get(j).getItemCode())){
										activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(true);
										activity.filterConditions.get(i).getFilterItem().get(j).setLastSelectedFlag(true);
										//同时进行首页页面筛选
										applyHomeFilter(homeModel,"1");
										break;
									}
								}
							}
							try{
								homeModel.getDetailFilterItemAdapter().notifyDataSetChanged();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						if(activity.searchEdit != null){
							activity.searchEdit.setText("");
						}
						if( activity.detailLayout.state != 1 ){
							activity.detailLayout.open();
						}
						boolean conditionFlag = (activity.pagerAdapter.terminalListView != null && activity.pagerAdapter.terminalListView.getVisibility() == View.VISIBLE) ? true : false;
						if(conditionFlag){
							activity.loadTerminals(activity.freeFirstFlag,true);
						}
					}
				}
			}
		});
		
		/***
		 * 快充
		 */
		findViewById(R.id.fastLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 2: selects both chargeType codes "1" and "2" (the loop has no break, so
				// every matching item is selected) plus terminalState code "01", each mirrored to
				// the home filters.
				if(!resetFilters(2)){
					// Highlights the tile right away, before the reload, using the field cached by
					// findStateViews.
					fastLayout.setSelected(true);
					for(int i=0;i< activity.filterConditions.size();i++){
						TerminalScreenConditionsModel homeModel = activity.filterConditions.get(i);
						if("chargeType".equals(homeModel.getFilterTypeName())){
							for(int j=0;j< homeModel.getFilterItem().size();j++){
								if("1".equals(homeModel.getFilterItem().get(j).getItemCode()) || "2".equals(homeModel.getFilterItem().get(j).getItemCode())){
									homeModel.getFilterItem().get(j).setSelectedFlag(true);
									homeModel.getFilterItem().get(j).setLastSelectedFlag(true);

									applyHomeFilter(homeModel,homeModel.getFilterItem().get(j).getItemCode());
								}
							}
						}
						if("terminalState".equals(homeModel.getFilterTypeName())){
							for(int j=0;j< homeModel.getFilterItem().size();j++){
								if("01".equals(homeModel.getFilterItem().get(j).getItemCode())){
									homeModel.getFilterItem().get(j).setSelectedFlag(true);
									homeModel.getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,"01");
									break;
								}
							}
						}
						try{
							homeModel.getDetailFilterItemAdapter().notifyDataSetChanged();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(activity.searchEdit != null){
						activity.searchEdit.setText("");
					}
					if( activity.detailLayout.state != 1 ){
						activity.detailLayout.open();
					}
					boolean conditionFlag = (activity.pagerAdapter.terminalListView != null && activity.pagerAdapter.terminalListView.getVisibility() == View.VISIBLE) ? true : false;
					if(conditionFlag){
						activity.loadTerminals(activity.freeFirstFlag,true);
					}
				}
			}
		});
		
		
		/**
		 * 慢充
		 */
		findViewById(R.id.slowLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Mode 3: selects chargeType code "3" and terminalState code "01", stopping at the
				// first match in each condition.
				if(!resetFilters(3)){
					for(int i=0;i< activity.filterConditions.size();i++){
						TerminalScreenConditionsModel homeModel = activity.filterConditions.get(i);
						if("chargeType".equals((activity.filterConditions.get(i)).getFilterTypeName())){
							for(int j=0;j<(activity.filterConditions.get(i)).getFilterItem().size();j++){
								if("3".equals(activity.filterConditions.get(i).getFilterItem().get(j).getItemCode())){
									activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(true);
									activity.filterConditions.get(i).getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,"3");
									break;
								}
							}
						}
						if("terminalState".equals((activity.filterConditions.get(i)).getFilterTypeName())){
							for(int j=0;j<(activity.filterConditions.get(i)).getFilterItem().size();j++){
								if("01".equals(activity.filterConditions.get(i).getFilterItem().get(j).getItemCode())){
									activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(true);
									activity.filterConditions.get(i).getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,"01");
									break;
								}
							}
						}
						try{
							homeModel.getDetailFilterItemAdapter().notifyDataSetChanged();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(activity.searchEdit != null){
						activity.searchEdit.setText("");
					}
					if( activity.detailLayout.state != 1 ){
						activity.detailLayout.open();
					}
					boolean conditionFlag = (activity.pagerAdapter.terminalListView != null && activity.pagerAdapter.terminalListView.getVisibility() == View.VISIBLE) ? true : false;
					if(conditionFlag){
						activity.loadTerminals(activity.freeFirstFlag,true);
					}
				}
				
			}
		});
		
		findViewById(R.id.newFastLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same selection as the old fast tile, mode 2, so the old and new fast tiles share
				// one mode number.
				if(!resetFilters(2)){
					for(int i=0;i< activity.filterConditions.size();i++){
						TerminalScreenConditionsModel homeModel = activity.filterConditions.get(i);
						if("chargeType".equals(homeModel.getFilterTypeName())){
							for(int j=0;j< homeModel.getFilterItem().size();j++){
								if("1".equals(homeModel.getFilterItem().get(j).getItemCode()) || "2".equals(homeModel.getFilterItem().get(j).getItemCode())){
									homeModel.getFilterItem().get(j).setSelectedFlag(true);
									homeModel.getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,homeModel.getFilterItem().get(j).getItemCode());
								}
							}
						}
						if("terminalState".equals(homeModel.getFilterTypeName())){
							for(int j=0;j< homeModel.getFilterItem().size();j++){
								if("01".equals(homeModel.getFilterItem().get(j).getItemCode())){
									homeModel.getFilterItem().get(j).setSelectedFlag(true);
									homeModel.getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,homeModel.getFilterItem().get(j).getItemCode());
									break;
								}
							}
						}
						try{
							homeModel.getDetailFilterItemAdapter().notifyDataSetChanged();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(activity.searchEdit != null){
						activity.searchEdit.setText("");
					}
					if( activity.detailLayout.state != 1 ){
						activity.detailLayout.open();
					}
					boolean conditionFlag = (activity.pagerAdapter.terminalListView != null && activity.pagerAdapter.terminalListView.getVisibility() == View.VISIBLE) ? true : false;
					if(conditionFlag){
						activity.loadTerminals(activity.freeFirstFlag,true);
					}
				}
			}
		});
		
		findViewById(R.id.newFastLockLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 4: the fast chargeType codes "1" and "2" combined with lockState code "2"
				// instead of a terminal-state filter.
				if(!resetFilters(4)){
					for(int i=0;i< activity.filterConditions.size();i++){
						TerminalScreenConditionsModel homeModel = activity.filterConditions.get(i);
						if("chargeType".equals(homeModel.getFilterTypeName())){
							for(int j=0;j< homeModel.getFilterItem().size();j++){
								if("1".equals(homeModel.getFilterItem().get(j).getItemCode()) || "2".equals(homeModel.getFilterItem().get(j).getItemCode())){
									homeModel.getFilterItem().get(j).setSelectedFlag(true);
									homeModel.getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,homeModel.getFilterItem().get(j).getItemCode());
								}
							}
						}
						if("lockState".equals((activity.filterConditions.get(i)).getFilterTypeName())){
							for(int j=0;j<(activity.filterConditions.get(i)).getFilterItem().size();j++){
								if("2".equals(activity.filterConditions.get(i).getFilterItem().get(j).getItemCode())){
									activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(true);
									activity.filterConditions.get(i).getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,"2");
									break;
								}
							}
						}
						try{
							homeModel.getDetailFilterItemAdapter().notifyDataSetChanged();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(activity.searchEdit != null){
						activity.searchEdit.setText("");
					}
					if( activity.detailLayout.state != 1 ){
						activity.detailLayout.open();
					}
					boolean conditionFlag = (activity.pagerAdapter.terminalListView != null && activity.pagerAdapter.terminalListView.getVisibility() == View.VISIBLE) ? true : false;
					if(conditionFlag){
						activity.loadTerminals(activity.freeFirstFlag,true);
					}
				}
			}
		});
		
		findViewById(R.id.newSlowLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same selection as the old slow tile, mode 3.
				if(!resetFilters(3)){
					for(int i=0;i< activity.filterConditions.size();i++){
						TerminalScreenConditionsModel homeModel = activity.filterConditions.get(i);
						if("chargeType".equals((activity.filterConditions.get(i)).getFilterTypeName())){
							for(int j=0;j<(activity.filterConditions.get(i)).getFilterItem().size();j++){
								if("3".equals(activity.filterConditions.get(i).getFilterItem().get(j).getItemCode())){
									activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(true);
									activity.filterConditions.get(i).getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,"3");
									break;
								}
							}
						}
						if("terminalState".equals((activity.filterConditions.get(i)).getFilterTypeName())){
							for(int j=0;j<(activity.filterConditions.get(i)).getFilterItem().size();j++){
								if("01".equals(activity.filterConditions.get(i).getFilterItem().get(j).getItemCode())){
									activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(true);
									activity.filterConditions.get(i).getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,"01");
									break;
								}
							}
						}
						try{
							homeModel.getDetailFilterItemAdapter().notifyDataSetChanged();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(activity.searchEdit != null){
						activity.searchEdit.setText("");
					}
					if( activity.detailLayout.state != 1 ){
						activity.detailLayout.open();
					}
					boolean conditionFlag = (activity.pagerAdapter.terminalListView != null && activity.pagerAdapter.terminalListView.getVisibility() == View.VISIBLE) ? true : false;
					if(conditionFlag){
						activity.loadTerminals(activity.freeFirstFlag,true);
					}
				}
			}
		});
		
		findViewById(R.id.newSlowLockLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 5: chargeType code "3" combined with lockState code "2"; every lockState
				// item with code "2" is selected, since that inner loop has no break.
				if(!resetFilters(5)){
					for(int i=0;i< activity.filterConditions.size();i++){
						TerminalScreenConditionsModel homeModel = activity.filterConditions.get(i);
						if("chargeType".equals((activity.filterConditions.get(i)).getFilterTypeName())){
							for(int j=0;j<(activity.filterConditions.get(i)).getFilterItem().size();j++){
								if("3".equals(activity.filterConditions.get(i).getFilterItem().get(j).getItemCode())){
									activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(true);
									activity.filterConditions.get(i).getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,"3");
									break;
								}
							}
						}
						if("lockState".equals((activity.filterConditions.get(i)).getFilterTypeName())){
							for(int j=0;j<(activity.filterConditions.get(i)).getFilterItem().size();j++){
								if("2".equals(activity.filterConditions.get(i).getFilterItem().get(j).getItemCode())){
									activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(true);
									activity.filterConditions.get(i).getFilterItem().get(j).setLastSelectedFlag(true);
									//同时进行首页页面筛选
									applyHomeFilter(homeModel,"2");
								}
							}
						}
						try{
							homeModel.getDetailFilterItemAdapter().notifyDataSetChanged();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(activity.searchEdit != null){
						activity.searchEdit.setText("");
					}
					if( activity.detailLayout.state != 1 ){
						activity.detailLayout.open();
					}
					boolean conditionFlag = (activity.pagerAdapter.terminalListView != null && activity.pagerAdapter.terminalListView.getVisibility() == View.VISIBLE) ? true : false;
					if(conditionFlag){
						activity.loadTerminals(activity.freeFirstFlag,true);
					}
				}
			}
		});
	}
	/**
	 * Finds the first home filter whose type name and item code both equal the given ones, marks
	 * it selected and refreshes its tag in terminalScreenView. With no match, nothing changes.
	 * TextUtils.equals makes null-to-null comparisons count as equal.
	 */
	private void applyHomeFilter(TerminalScreenConditionsModel conditionsModel,String itemCode){
		for(int k=0;k< activity.screenModel.getHomeFilter().size();k++){
			if(TextUtils.equals(activity.screenModel.getHomeFilter().get(k).getFilterTypeName(),conditionsModel.getFilterTypeName())){
				if(TextUtils.equals(itemCode , activity.screenModel.getHomeFilter().get(k).getFilterItemCode())){
					activity.screenModel.getHomeFilter().get(k).setSelectedFlag(true);
					activity.terminalScreenView.refreshFilterTags(false, activity.screenModel.getHomeFilter().get(k));
					break;
				}
			}
		}
	}

	/**
	 * Cached tile views used only by the fast-tile handler and by updateSelectedState.
	 */
	private View fastLayout; //快充文本
	private View slowLayout; //慢充文本
	private View newFastLayout;
	private View newFastLockLayout;
	private View newSlowLayout;
	private View newSlowLockLayout;
	//查找子视图
	private void findStateViews() {
		fastLayout = this.findViewById(R.id.fastLayout);
		slowLayout = this.findViewById(R.id.slowLayout);

		newFastLayout = this.findViewById(R.id.newFastLayout);
		newFastLockLayout = this.findViewById(R.id.newFastLockLayout);

		newSlowLayout = this.findViewById(R.id.newSlowLayout);
		newSlowLockLayout = this.findViewById(R.id.newSlowLockLayout);
	}

	/**
	 * Highlights the tile for activity.lockFilterMode. Modes -1, 0 and 1 clear every tile, since
	 * those come from no filter or from tags. Modes 2 and 3 highlight both the old and the new
	 * fast or slow tile, and 4 and 5 highlight one lock tile. Other values leave the highlights
	 * unchanged.
	 */
	public void updateSelectedState() {
		switch (activity.lockFilterMode) {
			case -1:
			case 0:
			case 1:
				fastLayout.setSelected(false);
				slowLayout.setSelected(false);

				newFastLayout.setSelected(false);
				newSlowLayout.setSelected(false);
				newFastLockLayout.setSelected(false);
				newSlowLockLayout.setSelected(false);
				break;
			case 2: //快充
				fastLayout.setSelected(true);
				slowLayout.setSelected(false);
				newFastLayout.setSelected(true);
				newSlowLayout.setSelected(false);
				newFastLockLayout.setSelected(false);
				newSlowLockLayout.setSelected(false);
				break;
			case 3: //慢充
				fastLayout.setSelected(false);
				slowLayout.setSelected(true);
				newFastLayout.setSelected(false);
				newSlowLayout.setSelected(true);
				newFastLockLayout.setSelected(false);
				newSlowLockLayout.setSelected(false);
				break;
			case 4: //快充地锁
				fastLayout.setSelected(false);
				slowLayout.setSelected(false);
				newFastLayout.setSelected(false);
				newSlowLayout.setSelected(false);
				newFastLockLayout.setSelected(true);
				newSlowLockLayout.setSelected(false);
				break;
			case 5: //慢充地锁
				fastLayout.setSelected(false);
				slowLayout.setSelected(false);
				newFastLayout.setSelected(false);
				newSlowLayout.setSelected(false);
				newFastLockLayout.setSelected(false);
				newSlowLockLayout.setSelected(true);
				break;
			default:
				break;
		}
	}

	/**
	 * 还原二级筛选依赖的数据
	 * @return 当前模式已选中时重新加载并返回 true
	 */
	private boolean resetFilters(int curLockFilterMode){
		// Clears the selected and last-selected flags on every second-level filter item, then
		// clears and refreshes every home filter. It returns true only when the requested mode
		// equals activity.lockFilterMode; in that case it has already reloaded with no filters, so
		// tapping the active tile ends with every filter cleared. It never writes lockFilterMode
		// itself.
		boolean resultFlag = false;
		//重置二级筛选 确保项没有打钩
		for(int i=0;i< activity.filterConditions.size();i++){
			for(int j=0;j<(activity.filterConditions.get(i)).getFilterItem().size();j++){	
				activity.filterConditions.get(i).getFilterItem().get(j).setSelectedFlag(false);
				activity.filterConditions.get(i).getFilterItem().get(j).setLastSelectedFlag(false);
			
			}
		}
		
		//重置一级筛选
		if(activity.screenModel!=null){
			for(int n=0;n<activity.screenModel.getHomeFilter().size();n++){
				activity.screenModel.getHomeFilter().get(n).setSelectedFlag(false);
				activity.terminalScreenView.refreshFilterTags(false, activity.screenModel.getHomeFilter().get(n));
			}
		}
		
		// The reload here uses the already-cleared filters.
		if(curLockFilterMode == activity.lockFilterMode){
			activity.loadTerminals(activity.freeFirstFlag,true);
			resultFlag = true;
		}
		
		return resultFlag;
	}

	/**
	 * Handles the listeners set to this view in initView and bindData. The two notice rows get
	 * here only when bindData found their text too long.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.stationdetail_changebg_id:
				// Disables the change-background control before showing the popup, so repeated
				// taps cannot open it again while it stays disabled.
				findViewById(R.id.stationdetail_changebg_id).setEnabled(false);
				activity.changeStationPopup.showAtLocation(activity.teldBaseLayout, Gravity.CENTER, 0, 0);
				break;
			case R.id.plantImage:
				Bundle bundle = new Bundle();
				// The gallery gets the station id from activity.stationDetail, not from the info
				// last passed to bindData.
				bundle.putString("stationId",activity.stationDetail.getStationId());
				activity.startNextActivity(bundle,ViewPagerEyeActivity.class);
				break;
			case R.id.stationRentDetailTitleLayout:
				// Shows the full limit description in a message dialog; the row was made tappable
				// because its text needed two or more lines.
				activity.showMessageDialog(activity.stationDetail.getLimitChargeDesc());
				break;
				
			case R.id.stationDetailTitleLayout:
				// Shows the full special description in a message dialog for a row whose text was
				// wider than one line.
				activity.showMessageDialog(activity.stationDetail.getSpecialDescV3());
				break;
		}
	}
}
