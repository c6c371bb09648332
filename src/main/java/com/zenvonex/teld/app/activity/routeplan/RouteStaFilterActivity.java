/*
 * Shows the charging-station filter categories read from the bundled asset "routestacon.json",
 * applies the selections the caller passed under "routeStaFilterSelected", and returns the whole
 * category list under "routeStationFilter". initViews parses the asset into mData, overlays the
 * earlier flags and wires the confirm button; renderFilters then builds one view and one
 * RouteStaFilterAdapter per named category through createFilterView. Item taps are handed to the
 * owning adapter, and the top-bar clear button resets every flag in mData and refreshes each
 * adapter in adapterList. mData is shared by all of these paths and must be parsed before
 * renderFilters runs.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.bean.RoutePreferenceChoiceModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.libs.callback.ItemActionListener;
import com.zenvonex.teld.libs.util.AssetReader;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电站偏好
 */
public class RouteStaFilterActivity extends ActionBarActivity implements View.OnClickListener {

	private ButtonView confirmButton;
	/**
	 * Holds one inflated view per rendered category, in mData order.
	 */
	public LinearLayout filterContainer ;
	/**
	 * Parsed from the asset in initViews; the confirm button returns this list, so its flags are
	 * the screen's result.
	 */
	public List<RoutePreferenceChoiceModel> mData ;
	
	/**
	 * One adapter per rendered category, in render order. Skipped entries in mData have no adapter,
	 * so this list is not indexed by position in mData.
	 */
	private List<RouteStaFilterAdapter> adapterList = new ArrayList<RouteStaFilterAdapter>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_charging_station_choice);
		initViews();
		renderFilters();
	}

	
	/**
	 * Rebuilds every category view from mData. Entries that are null or have no type name are
	 * skipped and get no adapter.
	 */
	public void renderFilters( ) {
		// Clearing both together keeps adapterList matched to the views on screen, so the clear
		// button never refreshes adapters whose views are gone.
		adapterList.clear();
		filterContainer.removeAllViews();
		for (int i = 0; i < mData.size(); i++) {
			RoutePreferenceChoiceModel model = mData.get(i);
			if (model != null && !TextUtils.isEmpty(model.getFilterTypeName())) {
				try {
					// The index passed is the position in mData, so adapter indices can have gaps,
					// e.g. if mData[1] is skipped the adapters get 0 and 2.
					View convertView = createFilterView(i, null, model);
					filterContainer.addView(convertView);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void initViews() {
		TeldAppUtils.setupTopBar(this, "充电站偏好");
		// The right top-bar button is shown, labelled and routed to onClick, where it clears the
		// filters.
		findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.topbar_rightbtn)).setText("清空");
		findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
		
		filterContainer = (LinearLayout)findViewById(R.id.route_sta_filter);
		
		
		confirmButton = (ButtonView) findViewById(R.id.sure_button);
		confirmButton.setText("确定");
		
		String stationFilterJson = AssetReader.readAsset(this,"routestacon.json");
		// This block runs through the confirm-button setup below, so with an empty asset mData
		// stays null and the confirm button gets no listener.
		if (!TextUtils.isEmpty(stationFilterJson)) {
			mData = JSONObject.parseArray(stationFilterJson, RoutePreferenceChoiceModel.class);
		
		List<RoutePreferenceChoiceModel>  selectItems = null;
		
		Bundle bundle = getIntent().getExtras();
		 if(bundle!=null){
			 // Earlier selections arrive as the same model type this screen returns.
			 selectItems = (ArrayList<RoutePreferenceChoiceModel>)bundle.getSerializable("routeStaFilterSelected");
		 }
		 if(selectItems!=null){
			 for(int k=0;k<selectItems.size();k++){
				 for(int x=0;x<mData.size();x++){
					 //类别名称相同才匹配
					 if(TextUtils.equals(selectItems.get(k).getFilterTypeName(), mData.get(x).getFilterTypeName())){
						 List<ScreeningMode2> selectFilter = selectItems.get(k).getFilterItem();
						 List<ScreeningMode2> filterItems = mData.get(x).getFilterItem();
						 for(int m=0;m<selectFilter.size();m++){
							 for(int n=0;n<filterItems.size();n++){
								//检测是否一致
								if(TextUtils.equals(selectFilter.get(m).getItemName(), filterItems.get(n).getItemName())){
									if(TextUtils.equals(selectFilter.get(m).getItemCode(), filterItems.get(n).getItemCode())){
										// The previous flag, set or not, replaces the asset default.
										filterItems.get(n).setSelectedFlag(selectFilter.get(m).isSelectedFlag());
										break;
									}
								}
							 }
						 }
						// Only the first category with a matching name in mData receives the
						// earlier flags.
						break;
					 } 
				 }
			 }
		 }
		 
		confirmButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
			@Override
			public void onClick2() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				ArrayList<RoutePreferenceChoiceModel> list = new ArrayList<RoutePreferenceChoiceModel>();
				// The models are copied into an ArrayList because putSerializable needs a
				// Serializable type; the list is new, but the model objects in it are the same
				// ones held in mData.
				list.addAll(mData);
				bundle.putSerializable("routeStationFilter",list);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				onBackPressed();
			}
		});
		}
	}
	
	/**
	 * renderFilters always passes null for convertView, so a fresh layout is inflated each time,
	 * and only then are the grid's divider height and minimum width (Defaults.mode minus 30dp)
	 * set. Each call adds one new adapter to adapterList, and it is added only if the adapter
	 * constructor did not throw.
	 */
	public View createFilterView(final int index, View convertView,final RoutePreferenceChoiceModel model) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.layout_routestafilter_item_item, null);
			final TeldAutoReLineView gridView = (TeldAutoReLineView) convertView.findViewById(R.id.stationcon_gridview);
			gridView.setDividerHeight(TeldUtils.dp2px(3.0F));
			gridView.setMinimumWidth(Defaults.mode - TeldUtils.dp2px(30.0F));
		}
		ArrayList<ScreeningMode2>  filterList = model.getFilterItem();
		
		final TeldAutoReLineView gridView = (TeldAutoReLineView) convertView.findViewById(R.id.stationcon_gridview);
		
		try {
			final RouteStaFilterAdapter adapter = new RouteStaFilterAdapter(this, filterList, model.getFilterTypeDesc(), model.getFilterTypeName(), index);
			gridView.setTeldAutoReLineAdapter(adapter);
			adapterList.add(adapter);
			gridView.setOnTeldItemClickListener(new ItemActionListener() {
				
				@Override
				public void onItemAction(int actionID, View view, View itemView) {
					// Toggling and redrawing of the tapped item are left to the adapter, which
					// receives the action id and the tapped view.
					adapter.toggleItemSelected(view, actionID);
				}
			});
			
			View helpBgView = convertView.findViewById(R.id.charge_helpbg);
			// The help icon appears only when the category has a description URL; tapping it opens
			// that URL in WebViewActivity with sharing turned off.
			if (TextUtils.isEmpty(model.getDescUrl())) {
				helpBgView.setVisibility(View.GONE);
			} else {
				helpBgView.setVisibility(View.VISIBLE);
				helpBgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						Bundle bundle = new Bundle();
						bundle.putString("webTitle", model.getFilterTypeDesc() + "说明");
						bundle.putBoolean("noShareFlag", true);
						bundle.putString("loadUrl", model.getDescUrl());
						startNextActivity(bundle, WebViewActivity.class);
					}
				});
			}
	
			TextView titleTextView = (TextView) convertView.findViewById(R.id.charge_title);
			titleTextView.setText(model.getFilterTypeDesc());
		
		} catch (Throwable e) {
			// A failure here still returns the view, possibly without a title or help-icon state,
			// and renderFilters adds it anyway.
			e.printStackTrace();
		}
		 

		return convertView;
	}
	
	@Override
	public void configActionBar() {}
	@Override
	public void skinConfig() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_rightbtn:
			// Clearing resets every flag, including asset defaults, then refreshes every rendered
			// adapter.
			for (int i = 0; i < mData.size(); i++) {
				for (int j = 0; j < mData.get(i).getFilterItem().size(); j++) {
					mData.get(i).getFilterItem().get(j).setSelectedFlag(false);
				}
			}
			for (RouteStaFilterAdapter adapter : adapterList) {
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
}
