/*
 * Shows one station's details through a single pull-to-refresh XListView whose rows come from
 * PlantStationDetailAdapter. The host must be a PlantStationDetailsActivity: onActivityCreated
 * casts it, builds the adapter and asks the activity to load the detail. The activity then passes
 * JSON responses back through the show methods. Each one parses the common BaseBean envelope,
 * treats state "1" as success, writes results into public adapter fields and notifies the adapter.
 * On failure it shows the no-network panel or hands the response to TeldAppUtils.checkResponse.
 * showStationDetail also writes back into the activity (collect button, terminal flags, station
 * name, title views) and may start loadTerminalsOfStation and loadBespokeList.
 */
package com.zenvonex.teld.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.adapter.PlantStationDetailAdapter;
import com.zenvonex.teld.app.bean.PlantStationDetailModel;
import com.zenvonex.teld.app.bean.RecentlyPersonalChargeModel;
import com.zenvonex.teld.app.bean.StationCarModel;
import com.zenvonex.teld.app.bean.StationCommentsModel;
import com.zenvonex.teld.app.bean.TerminalDetialModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.widget.listview.TeldLoadingView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class StationDetailFragment extends BaseFragment implements XListView.XListViewListener {
	/**
	 * 电站详情的主ListView
	 */
	private XListView auto_station_root_list;
	/**
	 * ListView的部分内容独立实现，通过adapter与ListView管理
	 */
	public PlantStationDetailAdapter auto_station_detil_adapter;
	/**
	 * Assigned in onActivityCreated, so the show methods and listeners depend on that having run.
	 */
	private PlantStationDetailsActivity activity;
	/**
	 *  电站详情数据
	 */
	public List<PlantStationDetailModel> stationModels = new ArrayList<PlantStationDetailModel>();

	public View community_loading;
	private Button station_item_reset_button;
	private LinearLayout station_item_no_network;
	private ImageView station_item_no_network_image;
	private View station_root_layout;
	/** 存储所有的点击后展开内容的点评项*/
	private  List<Integer> lookALLList = new ArrayList<Integer>();
	/**
	 * Starts true and becomes false after the first onLoadMore; showStationDetail passes it to
	 * loadTerminalsOfStation.
	 */
	boolean boolLoad_Detail = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root element's layout attributes are not resolved
		// against the container.
		station_root_layout = inflater.inflate(R.layout.plant_station_detail_fragment, null);
		return station_root_layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (PlantStationDetailsActivity) getActivity();
		initViews();
	}

	private void initViews() {
		community_loading = station_root_layout.findViewById(R.id.community_loading);
		auto_station_root_list = (XListView) station_root_layout.findViewById(R.id.plantStationDetailListview);
		station_item_reset_button = (Button)station_root_layout.findViewById(R.id.station_item_reset_button);
		station_item_no_network = (LinearLayout)station_root_layout.findViewById(R.id.station_item_no_network);
		station_item_no_network_image = (ImageView) station_root_layout.findViewById(R.id.station_item_no_network_image);

		auto_station_root_list.setPullLoadEnable(false);
		auto_station_root_list.setPullRefreshEnable(true);
		auto_station_root_list.setXListViewListener(this);




		station_item_reset_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry button requests the detail again with the same argument as the first
				// load.
				activity.loadStationDetail(true);
			}
		});
		auto_station_detil_adapter = new PlantStationDetailAdapter(activity);
		auto_station_root_list.setAdapter(auto_station_detil_adapter);
		auto_station_detil_adapter.notifyDataSetChanged();
		TeldAppUtils.setRetryButton(activity, station_item_reset_button);

		auto_station_root_list.setSkinFlag(AppState.skinType);

		activity.loadStationDetail(true);

	}

	public void showStationDetail(String jsonStr) {
		// TextUtils.isEmpty also covers null, so a missing response shows the no-information image
		// and retry button and hides the list.
		if (TextUtils.isEmpty(jsonStr)) {
			setNoInformationImage(station_item_no_network_image);
			station_item_no_network.setVisibility(View.VISIBLE);
			station_item_reset_button.setVisibility(View.VISIBLE);
			auto_station_root_list.setVisibility(View.GONE);
		} else {
			BaseBean bean = TeldAppUtils.parseBaseBean(jsonStr);
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				PlantStationDetailModel stationDetail = JSONObject.parseObject(
						bean.getData(), PlantStationDetailModel.class);
				if (stationDetail != null) {
					// Holds at most one model; clear-then-add replaces the previous detail. The
					// adapter is given this same list object, so it sees every later change to it.
					stationModels.clear();
					stationModels.add(stationDetail);
					this.auto_station_detil_adapter.stationModels = stationModels;
					auto_station_detil_adapter.notifyDataSetChanged();
					auto_station_root_list.setVisibility(View.VISIBLE);
					station_item_no_network.setVisibility(View.GONE);
					station_item_reset_button.setVisibility(View.GONE);
					// Only "Y", in any case, selects the collect button; any other value,
					// including null, deselects it.
					if ("Y".equalsIgnoreCase(stationDetail.getCollected())) {
						activity.collectButton.setSelected(true);
					}else {
						activity.collectButton.setSelected(false);
					}

					// Both terminal counts must be numeric strings; Integer.parseInt throws on
					// null or other text, and nothing here catches it. This method only clears the
					// activity flags and never sets them back to true.
					if(Integer.parseInt(stationDetail.getFastTerminalNum())==0) {
						//快充数为零时，不显示快充按钮
						activity.enableLoad = false;
					}
					if(Integer.parseInt(stationDetail.getSlowTerminalNum())==0) {
						//慢充数为零时，不显示慢充按钮
						activity.enableCache = false;
					}
					
					activity.stationName = stationDetail.getStationName();
					
				}
				// If no detail has been parsed yet, there is no model to read, so only the refresh stops.
				if (stationModels.isEmpty()) {
					auto_station_root_list.stopRefresh();
					auto_station_root_list.stopLoadMore();
					return;
				}
				// If the current response parsed to null, this is still the model from an earlier
				// response, because stationModels is cleared only when a new detail parses.
				PlantStationDetailModel model = stationModels.get(0);

				// A personal terminal, "true" in any case, loads its terminals, shows the title
				// view with "电站详情" and hides the top layout; otherwise the title is hidden and the
				// top layout shown.
				if("true".equalsIgnoreCase(model.getIsPersonalTerminal())) {
					activity.loadTerminalsOfStation(boolLoad_Detail);
					activity.terminalTitleView.setVisibility(View.VISIBLE);
					activity.terminalTitleView.setText("电站详情");
					activity.topLayout.setVisibility(View.GONE);
				}else {
					activity.terminalTitleView.setVisibility(View.GONE);
					activity.topLayout.setVisibility(View.VISIBLE);		
				}

				try{
					if("true".equalsIgnoreCase(model.getIsPersonalTerminal())) {
						activity.loadBespokeList();
					}}
				catch(Throwable t){
					
				}

				auto_station_root_list.stopRefresh();
				auto_station_root_list.stopLoadMore();

			} else {
				setNoInformationImage(station_item_no_network_image);
				station_item_no_network.setVisibility(View.VISIBLE);
				station_item_reset_button.setVisibility(View.VISIBLE);
				auto_station_root_list.setVisibility(View.GONE);
			}
		}
	}

	public void refreshAdapter(){
		//取消虚拟加载
		auto_station_detil_adapter.progressHidden = true;
		// Sets progressHidden and redraws, which removes the adapter's placeholder loading.
		auto_station_detil_adapter.notifyDataSetChanged();
	}

	public void showComments(String jsonStr) {
		//取消虚拟加载
		auto_station_detil_adapter.progressHidden = true;

		BaseBean bean = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			try{
				lookALLList.clear();
				JSONObject jn=JSONObject.parseObject(bean.getData().toString());
				//根据当前标签状态设置点评的展开标记
				switch(activity.tabState){
				case 0:
					activity.stationComments.get(0).setLookAllLiset(true);
					break;
				case 1:
					activity.stationComments.get(1).setLookAllLiset(true);
					break;
				case 2:
					activity.stationComments.get(0).setLookAllLiset(false);
					break;
				case 3:
					activity.stationComments.get(1).setLookAllLiset(false);
					break;
				}
				// Order matters: expanded indices are read from the old list before it is
				// replaced, then applied by position to the parsed rows. An index beyond the new
				// list throws, and the outer catch then skips tagsCollapsed and commentCount.
				for(int i=0;i<activity.stationComments.size();i++){
					if(activity.stationComments.get(i).isLookAllLiset()){
						lookALLList.add(i);
					}
				}
				activity.stationComments = JSONObject.parseArray(jn.get("rows").toString(),StationCommentsModel.class);
				for(int i=0;i<lookALLList.size();i++){
					activity.stationComments.get(lookALLList.get(i)).setLookAllLiset(true);
				}
				if (activity.stationComments == null) {
					activity.stationComments = new ArrayList<StationCommentsModel>();
				}

				auto_station_detil_adapter.tagsCollapsed = activity.stationComments.size()==0;

				JSONObject jn2=JSONObject.parseObject(bean.getData().toString());
				try{
					// A missing itemCount makes get return null, so toString throws and the count
					// becomes "0".
					auto_station_detil_adapter.commentCount = jn2.get("itemCount").toString();
				}catch(Exception ex){
					auto_station_detil_adapter.commentCount = "0";
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			// The cast requires the host activity to extend TeldBaseActivity; failures also hide
			// the tag area.
			TeldAppUtils.checkResponse((TeldBaseActivity) activity, jsonStr);
			auto_station_detil_adapter.tagsCollapsed = true;
		}
		auto_station_detil_adapter.notifyDataSetChanged();

	}

	public void showCarList(String jsonStr) {
		BaseBean bean = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {

			List<StationCarModel> carModels = JSONObject.parseArray(
					bean.getData(), StationCarModel.class);
			if (carModels == null) {
				carModels = new ArrayList<StationCarModel>();
			}

			/** 如果返回的车型不包括本人车型且本人没有车辆，就在最前面增加一个提示项 */
			if(carModels.size() > 0){
				// Only a non-empty list is checked, so an empty response gets no prompt item. The
				// loop stops at the first car whose isMyCar is "true" in any case.
				boolean isCar = false;
				for(int j=0;j<carModels.size();j++){
					if("true".equalsIgnoreCase(carModels.get(j).getIsMyCar())){
						isCar = true;
						break;
					}
				}
				if(!isCar){
					if(AppState.myCarList == null|| AppState.myCarList.size() <= 0){
						StationCarModel carModel=new StationCarModel();
						carModel.setTypeName("我的爱车？");
						carModel.setBrandName("");
						carModels.add(0,carModel);
					}
				}
			}
			
			auto_station_detil_adapter.carModels = carModels;
			auto_station_detil_adapter.notifyDataSetChanged();
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) activity, jsonStr);
		}
	}

	public void showChargeRecords(String jsonStr) {
		BaseBean bean = TeldAppUtils.parseBaseBean(jsonStr);
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			List<RecentlyPersonalChargeModel> temp = null;
			JSONObject jn = JSONObject.parseObject(bean.getData());
			try {
				// A missing or non-numeric pageCount is only printed, leaving totalPage at its
				// previous value.
				auto_station_detil_adapter.totalPage = Integer.parseInt(jn.get("pageCount").toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A missing itemCount or empty data sets the count to "0".
			Object itemCount = jn == null ? null : jn.get("itemCount");
			auto_station_detil_adapter.orderCount = itemCount == null ? "0" : itemCount.toString();
			try {
				// A missing rows field throws inside the try and yields an empty list, so
				// personalChargeModels is never set to null by this method.
				temp = JSONObject.parseArray(jn.get("rows").toString(),
						RecentlyPersonalChargeModel.class);
			} catch (Exception ex) {
				ex.printStackTrace();
				temp = new ArrayList<RecentlyPersonalChargeModel>();
			}
			auto_station_detil_adapter.personalChargeModels = temp;
			auto_station_detil_adapter.notifyDataSetChanged();
		} else {
			TeldAppUtils.checkResponse((TeldBaseActivity) activity, jsonStr);
		}
	}

	/**
	 * 	设置无信息图标
	 * @param noimage 显示图标的控件
	 */
	private void setNoInformationImage(ImageView noimage){
		// Skin 1 uses the skin1 image; every other skin value uses skin2.
		if(AppState.skinType != 1){
			noimage.setBackgroundResource(R.drawable.skin2_noinformation);
		}else{
			noimage.setBackgroundResource(R.drawable.skin1_noinformation);
		}
	}

	public void showLoading(boolean show) {
		// Both views are bound only after onCreateView and initViews, so earlier calls do nothing.
		if (community_loading == null) {
			return;

		}
		if (station_root_layout == null) {
			return;
		}
		// Looked up on each call; style and skin are applied only when showing.
		TeldLoadingView animDog = (TeldLoadingView) station_root_layout.findViewById(R.id.layout_loading_animdog);
		if (show) {
			community_loading.setVisibility(View.VISIBLE);
			animDog.setStyleType(TeldLoadingView.STYLE_SPINNING);
			animDog.setSkinFlag(AppState.skinType);
		} else {
			try {
				community_loading.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showTerminals(String jsonStr) {
		// An empty response or a failed state hides the terminal section instead of keeping stale
		// terminals.
		if (TextUtils.isEmpty(jsonStr)) {
			this.auto_station_detil_adapter.hideTerminalSection();
			auto_station_detil_adapter.notifyDataSetChanged();
		} else {
			BaseBean bean = TeldAppUtils.parseBaseBean(jsonStr);
			if (TeldAppUtils.isEqual(bean.getState(), "1")) {
				// The old list is emptied in place before the field is replaced, so any other
				// holder of that list also sees it empty.
				this.auto_station_detil_adapter.terminalModels.clear();
				this.auto_station_detil_adapter.terminalModels = JSONObject.parseArray(bean.getData(), TerminalDetialModel.class);
				if (this.auto_station_detil_adapter.terminalModels == null) {
					this.auto_station_detil_adapter.terminalModels = new ArrayList<TerminalDetialModel>();
				}
				auto_station_detil_adapter.notifyDataSetInvalidated();
			} else {
				this.auto_station_detil_adapter.hideTerminalSection();
				auto_station_detil_adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Cleared before reloading, so the next showStationDetail passes false to
		// loadTerminalsOfStation.
		boolLoad_Detail = false;
		activity.loadStationDetail(false);
	}
}
