/*
 * Turns an AMap route, given as its guides and low-level steps, plus the planned route items and
 * charge stations, into a TeldNaviPathModel, and shows a filtered list of it in an expandable
 * list. updateNaviPath is the entry point. It converts each guide into a step with sub-steps,
 * matches stations and way points to the nearest candidate step through matchChargeStations and
 * matchWayPoints, and inserts them after their guide. It then adds start and end entries and runs
 * computeSpecialSteps to get leg distances, which drive the state-of-charge and charging
 * estimates. It ends with setPathModel, which stores the full model and hands only start, end,
 * return and charge-station entries to the adapter; totalLight, specialStepDistances and
 * specialStepIndices are rewritten on every update.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.NaviStepExpandableAdapter;
import com.zenvonex.teld.app.bean.CityStaMapInfo;
import com.zenvonex.teld.app.bean.PoiGaoDeItem;
import com.zenvonex.teld.app.bean.RoutePlanPreferenceModel;
import com.zenvonex.teld.app.bean.TeldNaviPathModel;
import com.zenvonex.teld.app.bean.TeldNaviStepModel;
import com.zenvonex.teld.app.bean.TeldNaviSubStepModel;
import com.zenvonex.teld.app.utils.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeldNaviPathView extends RelativeLayout {
	private TeldNaviExpandableListView expandableListView;
	private NaviStepExpandableAdapter adapter;
	
	
	
	/**
	 * Full model from the last setPathModel call, including the entries the list hides; null until
	 * the first call.
	 */
	private TeldNaviPathModel pathModel;

	public TeldNaviPathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TeldNaviPathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TeldNaviPathView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Called by every constructor: it inflates the layout into this view, so the layout must
	 * contain a list view with this id, and the adapter is attached before any steps arrive.
	 */
	private void initView(Context context) {
		adapter = new NaviStepExpandableAdapter(context);
		View v = View.inflate(context, R.layout.layout_teld_navi_path_view, this);
		
		expandableListView = (TeldNaviExpandableListView) v
				.findViewById(R.id.navi_expandable_listview);
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(adapter); 
	}
	
	private void validateSteps(){
		int size = pathModel.getmStepList().size();
		
	}
	

	public TeldNaviPathModel getPathModel() {
		return pathModel;
	}

	/**
	 * Stores the full model but gives the adapter only entries flagged as charge station, return
	 * point, end point or start point; plain road steps and unflagged way points stay in the model
	 * only.
	 */
	public void setPathModel(TeldNaviPathModel pathModel) {
		this.pathModel = pathModel;
		List<TeldNaviStepModel> stepModels = new ArrayList<TeldNaviStepModel>();
		for (TeldNaviStepModel stepModel : pathModel.getmStepList()) {
			if(stepModel.isChargeStation() || stepModel.isReturnPoint() || stepModel.isEndPoint() || stepModel.isStartPoint()){
				stepModels.add(stepModel);
			}
		}
		adapter.setStepList(stepModels);

		validateSteps();
	}
	/** 总红绿灯数 */
	public int totalLight = 0;
	
	/**计算特殊的里程路段*/
	public ArrayList<Integer> specialStepDistances = new ArrayList<Integer>();
	/**
	 * Indices into the step list of the special steps found by computeSpecialSteps, followed by
	 * the last index; each consecutive pair bounds one leg for the charge estimates.
	 */
	ArrayList<Integer> specialStepIndices = new ArrayList<Integer>();
	
	//需要计算的地点下标，包括起点、返程点、终点,电站
	private void computeSpecialSteps(TeldNaviPathModel pathModel){
		// Lengths of non-special steps after index 0 are summed until a special step closes the
		// leg, its own length excluded; e.g. if steps 0, 3 and 5 are special and steps 1, 2 and 4
		// are 100, 200 and 300 long, the distances are 300 and 300.
		specialStepDistances.clear();
		specialStepIndices.clear();
		
		int distance = 0;
		int size = pathModel.getmStepList().size();
		List<TeldNaviStepModel> stepModels = pathModel.getmStepList();
		for (int i = 1; i < size; i++) {
			if(!stepModels.get(i).isSpecialStep()){
				distance += stepModels.get(i).getmStepLength();
			}else{
				specialStepDistances.add(distance);
				distance = 0;
			}
		}
				
		// Distances are paired with special steps by order, and each is also given to the step
		// that follows; in the example above, indices 0 and 3 take 300 each.
		int index = 0;
		for (int i = 0; i < size - 1; i++) {
			if(stepModels.get(i).isSpecialStep()){
				if(index < specialStepDistances.size()){
					specialStepIndices.add(i);
					stepModels.get(i).setLeftVerticalDistance_2(specialStepDistances.get(index));
					stepModels.get(i + 1).setLeftVerticalDistance(specialStepDistances.get(index));
					index++;
				}
			}
		}
		
		// The last index is appended whether or not it is special, so the final leg ends at the
		// last entry; the example above gives [0, 3, 5].
		specialStepIndices.add(size-1);
	}

	
	/**
	 * 更新界面
	 * @param aMapNaviGuideList
	 * @param aMapNaviPath
	 * @param cityStaMapInfoList
	 */
	public void updateNaviPath(List<AMapNaviGuide> aMapNaviGuideList, AMapNaviPath aMapNaviPath, List<CityStaMapInfo> cityStaMapInfoList , boolean isReturn,RoutePlanPreferenceModel preferenceModel) {
		// Null guides, path or preferences leave the view unchanged, while null station or
		// route-item lists are accepted and just yield no matches.
		if(aMapNaviGuideList == null || aMapNaviPath == null ||preferenceModel == null){
			return ;
		}
		
		
		ArrayList<PoiGaoDeItem> curRouteInfoAllList = preferenceModel.getCurRouteInfoAllList();
		PoiGaoDeItem curItemStart=null;
		PoiGaoDeItem curItemEnd=null;
		// Item 0 is the start; on a return trip the route ends where it began, otherwise the last
		// item is the end, and a single item gives no end.
		if (curRouteInfoAllList != null) {
			if (curRouteInfoAllList.size() > 0)
				curItemStart = curRouteInfoAllList.get(0);// 起点
			if (isReturn) {
				curItemEnd = curItemStart;
			} else if (curRouteInfoAllList.size() > 1) {
				curItemEnd = curRouteInfoAllList.get(curRouteInfoAllList.size() - 1);
			}
		}
		
		List<AMapNaviStep> aMapNaviStepList = aMapNaviPath.getSteps();
		int stepSize = aMapNaviStepList.size();
		
		// 获取有二级导航的途径点
		List<Integer> arrayListGuideIndexS = new ArrayList<Integer>();
		// Only steps with icon type 10 are candidates for placing stations and way points; the
		// list is built in ascending step order, which the insertion below relies on.
		for (int i = 0; i < aMapNaviPath.getStepsCount(); i++) {
			AMapNaviStep naviStep = aMapNaviPath.getSteps().get(i);
			if (naviStep.getIconType() == 10) {
				arrayListGuideIndexS.add(i);
			}
		}
		Log.d("TeldNaviPathView", "==============================================================================");

		
		HashMap<Integer, Integer> guideIndexMapStep = new HashMap<Integer, Integer>();
		for (int i = 0; i < aMapNaviGuideList.size();i++) {
			AMapNaviGuide aMapNaviGuide = aMapNaviGuideList.get(i);
			// Guide ranges are inclusive, e.g. start 4 with 3 segments covers steps 4 to 6; a
			// candidate step maps to the guide containing it, and a later guide overwrites an
			// earlier one.
			int end = aMapNaviGuide.getStartSegId() + aMapNaviGuide.getSegCount() - 1;//步战Step的索引
			for (int j = aMapNaviGuide.getStartSegId(); j <= end; j++) {
				if(arrayListGuideIndexS.contains(j)){
					guideIndexMapStep.put(j, i);
				}
			}
		}
		
		HashMap<Integer, Integer> chargeStationMap = matchChargeStations(cityStaMapInfoList, arrayListGuideIndexS, aMapNaviStepList,guideIndexMapStep);
		HashMap<Integer, Integer> wayPointMap = matchWayPoints(curRouteInfoAllList, arrayListGuideIndexS, aMapNaviStepList,isReturn,guideIndexMapStep);
		
		TeldNaviPathModel naviPathModel = new TeldNaviPathModel();
		//路径总费用
		naviPathModel.setTotalFee(aMapNaviPath.getTollCost());
		//路径总里程
		naviPathModel.setTotalLength(aMapNaviPath.getAllLength());
		//路径总时间
		naviPathModel.setTotalTime(aMapNaviPath.getAllTime());
		
		List<TeldNaviStepModel> stepModels = new ArrayList<TeldNaviStepModel>();
		// Reset so that repeated updates do not add up light counts.
		totalLight = 0;
		
		try {
			for (int i = 0; i < aMapNaviGuideList.size(); i++) {
				AMapNaviGuide aMapNaviGuide = aMapNaviGuideList.get(i);
				TeldNaviStepModel stepModel = new TeldNaviStepModel();
				
				stepModel.setIcontype(aMapNaviGuide.getIconType());
				stepModel.setmStepLength(aMapNaviGuide.getLength());
				stepModel.setRoadName(aMapNaviGuide.getName());
				stepModel.setmSteptime(aMapNaviGuide.getTime());
				stepModel.setmStepFee(aMapNaviGuide.getToll());
				
				List<TeldNaviSubStepModel> subStepModels = new ArrayList<TeldNaviSubStepModel>();
				int stepLightCount = 0;

				// Sub-steps stop at the path's step count even if a guide claims more segments.
				for (int j = aMapNaviGuide.getStartSegId(); j < aMapNaviGuide.getStartSegId()+aMapNaviGuide.getSegCount(); j++) {
					if(j >= stepSize){
						break;
					}
					TeldNaviSubStepModel subStepModel = new TeldNaviSubStepModel();
					AMapNaviStep AMapNaviStep = aMapNaviStepList.get(j);
					stepLightCount += AMapNaviStep.getTrafficLightNumber();
					subStepModel.setIconType(AMapNaviStep.getIconType());
					subStepModel.setLength(AMapNaviStep.getLength());
					// The final sub-step of a guide names the next guide's road, or the end label
					// for the last guide; earlier sub-steps take the road name of their step's
					// first link.
					if(j == aMapNaviGuide.getStartSegId()+aMapNaviGuide.getSegCount() - 1){
						if(i<aMapNaviGuideList.size()-1){	
						subStepModel.setNextRoad(aMapNaviGuideList.get(i+1).getName());
						}else{
							subStepModel.setNextRoad("终点");
						}
					}else {
						subStepModel.setNextRoad(AMapNaviStep.getLinks().get(0).getRoadName());
					}
					subStepModels.add(subStepModel);
				}
				stepModel.setmStepLightNum(stepLightCount);
				stepModel.setmSubStepList(subStepModels);
				

				stepModels.add(stepModel);
				totalLight += stepLightCount;
			}
			
			naviPathModel.setTotalLight(totalLight);
			// The step list is attached to the model only after every guide has been converted.
			naviPathModel.setmStepList(stepModels);
			//插入有二级导航的途径点,charge station也属于二级导航点
		} catch (Exception e) {
		}
		
		
		int delta = 0;
		// Matched candidates are inserted in ascending order, each right after its guide's entry
		// and shifted by the number of earlier insertions. With a station in guide 1 and a way
		// point in guide 3, the station goes to 2 and the way point to 3+1+1=5, just after guide
		// 3, which now sits at 4. A step matched to both becomes a station.
		for (int i = 0; i < arrayListGuideIndexS.size(); i++) {
			int stepIndex = arrayListGuideIndexS.get(i);
			AMapNaviStep aMapNaviStep = aMapNaviStepList.get(stepIndex);
			TeldNaviStepModel stepModel = new TeldNaviStepModel();

			if (chargeStationMap.containsKey(stepIndex)) {// 这步是电站
				CityStaMapInfo info = cityStaMapInfoList.get(chargeStationMap.get(stepIndex));
				stepModel.setChargeStation(true);
				stepModel.setMiddleWayPoint(true);
				// Stations are zero-length entries with no sub-steps.
				stepModel.setmStepLength(0);
				stepModel.setRoadName(info.getName());
				stepModel.setStationInfo(info);
				stepModel.setPriceDes(info.getPriceDesc());
				stepModel.setmSubStepList(new ArrayList<TeldNaviSubStepModel>());
			} else if (wayPointMap.containsKey(stepIndex)) {// 这步是途经点
				PoiGaoDeItem poiGaoDeItem = curRouteInfoAllList.get(wayPointMap.get(stepIndex));
	
				stepModel.setIcontype(aMapNaviStep.getIconType());
				stepModel.setmStepLength(aMapNaviStep.getLength());
				stepModel.setRoadName(poiGaoDeItem.getTitle());
				stepModel.setmSteptime(aMapNaviStep.getTime());
				stepModel.setmStepFee(50);
				stepModel.setAddress(poiGaoDeItem.getSnippet());
				stepModel.setmStepLightNum(aMapNaviStep.getTrafficLightNumber());
				stepModel.setMiddleWayPoint(true);
			}
			if (chargeStationMap.containsKey(stepIndex) || wayPointMap.containsKey(stepIndex)) {
				naviPathModel.getmStepList().add(guideIndexMapStep.get(stepIndex) + delta + 1, stepModel);
				delta++;
			}
		}
		
		//修改路段的到达地点
		for (int i = 0; i < naviPathModel.getmStepList().size() - 1; i++) {
			TeldNaviStepModel next = naviPathModel.getmStepList().get(i+1);
			if(next.isMiddleWayPoint()){
				TeldNaviStepModel curStepModel = naviPathModel.getmStepList().get(i);
				List<TeldNaviSubStepModel> subStepModels = curStepModel.getmSubStepList();
				if(subStepModels != null && subStepModels.size() > 0){
					subStepModels.get(subStepModels.size() - 1).setNextRoad(next.getRoadName());
					subStepModels.get(subStepModels.size() - 1).setIconType(9);
				}
			}
		}
		
		/********************************起点,终点********************************/
		
		// 起点
		TeldNaviStepModel firstStepModel = new TeldNaviStepModel();
		if (curItemStart != null){
			naviPathModel.setStartName(curItemStart.getTitle());
			firstStepModel.setRoadName(curItemStart.getTitle());
			firstStepModel.setAddress(curItemStart.getSnippet());
		}
		// The start arrives and leaves at the preferred start SOC, which seeds the first leg of
		// the estimate loop.
		firstStepModel.setMaxSoc(preferenceModel.getMaxSocInt());
		firstStepModel.setStartSoc(preferenceModel.getStartSocInt());
		firstStepModel.setLeaveSoc(preferenceModel.getStartSocInt());
		firstStepModel.setStartPoint(true);
		
		
		TeldNaviStepModel lastStepModel = new TeldNaviStepModel();
		if (curItemEnd != null) {
			naviPathModel.setEndName(curItemEnd.getTitle());
			lastStepModel.setRoadName(curItemEnd.getTitle());
			lastStepModel.setAddress(curItemEnd.getSnippet());
		}
		if(isReturn){
			lastStepModel.setReturnPoint(true);
		}else{
			lastStepModel.setEndPoint(true);
		}
		
		
		// The start goes in front and the end or return point last, so inserted entries keep their
		// order between them.
		naviPathModel.getmStepList().add(0, firstStepModel);
		naviPathModel.getmStepList().add(lastStepModel);
		
		
		
		// On a return trip the outbound destination is found by walking back from the entry before
		// the return point, skipping stations; the first non-station way point met is flagged as
		// end point, e.g. in [start, road, way point, road, station, road, return] the way point
		// at 2 is flagged.
		if(isReturn){//回程时修改EndPoint的位置
			if(naviPathModel.getmStepList().size() > 3){
				for(int i = naviPathModel.getmStepList().size() - 2; i > 0; i--){
					TeldNaviStepModel stepModel = naviPathModel.getmStepList().get(i);
					if(stepModel.isMiddleWayPoint()){
						if(stepModel.isChargeStation()){
							continue;
						}else{
							stepModel.setEndPoint(true);
							break;
						}
					}
				}
			}
		}
		

		computeSpecialSteps(naviPathModel);
		// Each consecutive pair of special indices is one leg: the end entry's arrival SOC comes
		// from the leg length and the start entry's leave SOC, so legs must run in order for leave
		// SOC to carry forward.
		if(specialStepIndices.size() > 1){
			
			for (int i = 0; i < specialStepIndices.size() - 1; i++) { 
				int verticalDistance = 0;
				if(i < specialStepDistances.size()){
					verticalDistance = specialStepDistances.get(i);
				}
				
				TeldNaviStepModel preStepModel = naviPathModel.getmStepList().get(specialStepIndices.get(i));
				TeldNaviStepModel curStepModel = naviPathModel.getmStepList().get(specialStepIndices.get(i+1));
				
				// The leg length is scaled by 0.001, e.g. 12500 gives 12.5 km.
				float km = verticalDistance * 0.001f;
				int startSoc = preferenceModel.getCalcuArrowSoc(km, preStepModel.getLeaveSoc());
				curStepModel.setStartSoc(startSoc);
				
				if(curStepModel.isChargeStation()){
					CityStaMapInfo stationInfo = curStepModel.getStationInfo();
					int leaveSoc = 0;
					// The leave SOC is parsed from the station's string; any exception, including
					// one from missing station info, leaves it at 0.
					try {
						leaveSoc = Integer.parseInt(stationInfo.getLeaveSOC());
					} catch (Exception e) {}
					curStepModel.setLeaveSoc(leaveSoc);
					
					//计算充电
					if(stationInfo != null){
						//type 1 : times   2 : momey  3 : dianshu
						float[] chargeEstimate = preferenceModel.getCalcuCharge2AllTime(preferenceModel.getMyCarFactPower(stationInfo), stationInfo.getMinPriceF(), curStepModel.getStartSoc(), curStepModel.getLeaveSoc());
						curStepModel.setChargeTime(chargeEstimate[0]);				
						curStepModel.setChargeMoney(chargeEstimate[1]);				
						curStepModel.setChargePowerNum(chargeEstimate[2]);				
					}
				}else{
					// Non-station entries leave with the SOC they arrived with, so the next leg
					// starts from it.
					curStepModel.setLeaveSoc(curStepModel.getStartSoc());
				}
			}
		}

		// The model is published through setPathModel, so the adapter receives only the filtered
		// entries.
		setPathModel(naviPathModel);
	}
	
	/**
	 * 匹配充电站
	 * @param cityStaMapInfoList
	 * @param guideIndexS
	 * @param aMapNaviStepList
	 * @param guideIndexMapStep
	 * @return
	 */
	private HashMap<Integer, Integer> matchChargeStations(List<CityStaMapInfo> cityStaMapInfoList,List<Integer> guideIndexS, List<AMapNaviStep> aMapNaviStepList,HashMap<Integer, Integer> guideIndexMapStep) {
		// Maps candidate step index to station list index. Stations are handled in list order, and
		// each takes the nearest candidate step that lies in some guide and that no earlier
		// station has taken, measured to the first coordinate of the step's first link. A station
		// with no such step is left out.
		HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();

		if(cityStaMapInfoList != null && cityStaMapInfoList.size() > 0){
			for (int i = 0; i < cityStaMapInfoList.size(); i++) {
				CityStaMapInfo cityStaMapInfo = cityStaMapInfoList.get(i);
				
				// The large starting distance lets the first eligible candidate win.
				float minDistance = 100000000000.0f;
				int index = -1;
				for (int j = 0; j < guideIndexS.size(); j++) {
					if(guideIndexMapStep.containsKey(guideIndexS.get(j))){
						//十字路口的坐标
						NaviLatLng ll = aMapNaviStepList.get(guideIndexS.get(j)).getLinks().get(0).getCoords().get(0);
						float distance = LocationHelper.calculateDistance(new LatLng(ll.getLatitude(), ll.getLongitude()), cityStaMapInfo.getLatLng());
						
						if(distance < minDistance){
							if(!result.containsKey(guideIndexS.get(j)))
							{
								minDistance = distance;
								index = j;// 充电站所在的Step索引
							}
						}
						
					}
				}
				if(index > -1){
					result.put(guideIndexS.get(index), i);
				}
			}
		}
		return result;
	}
	

	/**
	 * 匹配途经点
	 * @param curRouteInfoAllList
	 * @param guideIndexS
	 * @param aMapNaviStepList
	 * @param isReturn
	 * @param guideIndexMapStep 
	 * @return
	 */
	private HashMap<Integer, Integer> matchWayPoints(ArrayList<PoiGaoDeItem> curRouteInfoAllList,List<Integer> guideIndexS, List<AMapNaviStep> aMapNaviStepList,boolean isReturn,HashMap<Integer, Integer> guideIndexMapStep) {
		// Maps candidate step index to route item index by the nearest first-link coordinate, as
		// for stations; here several items may pick the same step, and the later item then
		// replaces the earlier one.
		HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();

		if(curRouteInfoAllList != null && curRouteInfoAllList.size() > 1){
			// Item 0 is the start and is skipped, and the last item is skipped too unless
			// returning; e.g. four items give items 1 and 2 one way, and items 1 to 3 on a return
			// trip.
			int end = isReturn ? curRouteInfoAllList.size() : curRouteInfoAllList.size()-1;
			for (int i = 1; i < end; i++) {
				PoiGaoDeItem aMapNaviStep = curRouteInfoAllList.get(i);
				
				float minDistance = 100000000000.0f;
				int index = -1;
				for (int j = 0; j < guideIndexS.size(); j++) {
					if(guideIndexMapStep.containsKey(guideIndexS.get(j))){
						//十字路口的坐标
						NaviLatLng ll = aMapNaviStepList.get(guideIndexS.get(j)).getLinks().get(0).getCoords().get(0);
						float distance = LocationHelper.calculateDistance(new LatLng(ll.getLatitude(), ll.getLongitude()), new LatLng(aMapNaviStep.getLatLonPoint().getLatitude(), aMapNaviStep.getLatLonPoint().getLongitude()));
						
						if(distance < minDistance){
							minDistance = distance;
							index = j;// 途经点所在的Step索引
						}
					}
				}
				if(index > -1){
					result.put(guideIndexS.get(index), i);
				}
			}
		}
		return result;
	}
}
