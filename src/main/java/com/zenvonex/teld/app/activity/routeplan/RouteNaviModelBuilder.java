/*
 * Turns an AMap navigation result into a TeldNaviPathModel made of road sections, with
 * charging-station and waypoint entries spliced in, and then works out the distances between those
 * special entries. convertRoutePlan finds the steps whose icon type is 10 and maps each one to the
 * guide whose segment range holds it. It matches stations and intermediate POIs to those steps by
 * nearest coordinate, builds one step model per guide with its sub-steps, inserts the matched
 * entries after their guide, and wraps the list with start and end entries.
 * updateVerticalDistances then runs over the finished list. The built model stays local to
 * convertRoutePlan, so callers read the three public fields, which each call overwrites.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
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
import java.util.Map;

public class RouteNaviModelBuilder {
    /**
     * Sum of traffic lights over all guides. It is reset to zero and recomputed on each
     * convertRoutePlan call.
     */
    public int totalLight = 0;
    /**
     * Holds one entry per special step: the summed length of the non-special steps before it,
     * counted back to the previous special step or to the start.
     */
    public ArrayList<Integer> specialStepDistances = new ArrayList<>();
    /**
     * Indexes of the special steps in the final list that received a distance, followed by the
     * index of the last step, which is the end entry.
     */
    public ArrayList<Integer> specialStepIndexes = new ArrayList<>();

    // 计算相邻特殊点之间的距离，并记录特殊点所在的索引
    private void updateVerticalDistances(TeldNaviPathModel pathModel) {
        // Both lists are cleared first so that a repeated call does not append to the results of
        // an earlier route.
        specialStepDistances.clear();
        specialStepIndexes.clear();

        int totalSteps = pathModel.getmStepList().size();
        int currentDistance=0;
        List<TeldNaviStepModel> teldNaviStepModels = pathModel.getmStepList();
        // Starts at 1 to skip the start entry. Example, assuming only index 3 is special and
        // indexes 1 and 2 have lengths 100 and 200: the run reaches 300 at index 3, which is
        // recorded before the run is reset. Lengths after the last special step are never
        // recorded.
        for (int i=1; i < totalSteps; i++){
            if (!teldNaviStepModels.get(i).isSpecialStep()){
                currentDistance=currentDistance+teldNaviStepModels.get(i).getmStepLength();
            }else {
                specialStepDistances.add(currentDistance);
                currentDistance = 0;
            }
        }

        int stationNum=0;
        // Stops before the last index because it writes to i+1. The stationNum bound stops the
        // distance list from being read past its end if this loop meets more special steps than
        // distances were recorded.
        for (int i=0; i < totalSteps-1; i++){
            TeldNaviStepModel currentStep = teldNaviStepModels.get(i);
            if (currentStep.isSpecialStep() && stationNum < specialStepDistances.size()){
                specialStepIndexes.add(i);
                // The distance is stored on the step that follows the special one, so in the
                // example above index 4 gets 300.
                teldNaviStepModels.get(i+1).setLeftVerticalDistance(specialStepDistances.get(stationNum));
                stationNum=stationNum+1;
            }
        }
        // Added unconditionally, so the index list is never empty, even when there are no special
        // steps.
        specialStepIndexes.add(totalSteps-1);
    }
    /**
     * Returns early, leaving the public fields from the previous call untouched, when guides,
     * naviPath or the preference model is null. stations may be null or empty.
     */
    public void convertRoutePlan(List<AMapNaviGuide> guides, AMapNaviPath naviPath,
                                 List<CityStaMapInfo> stations, RoutePlanPreferenceModel routePlanPreferenceModel){
        if (guides == null || naviPath == null || routePlanPreferenceModel == null){ return; }

        // Position 0 is the start. The last item is the end unless the go-back flag is set; the
        // route then returns to the start, and the start item also serves as the end.
        ArrayList<PoiGaoDeItem> poiGaoDeItems = routePlanPreferenceModel.getCurRouteInfoAllList();
        PoiGaoDeItem mStartPoiInfo = null;
        PoiGaoDeItem mEndPoiInfo = null;
        if (poiGaoDeItems != null){
            if (poiGaoDeItems.size() > 0){
                mStartPoiInfo = poiGaoDeItems.get(0);
            }

            if (routePlanPreferenceModel.isGoBackFlag()){
                mEndPoiInfo = mStartPoiInfo;
            }else {
                // A list with a single item gives a start but no end.
                if (poiGaoDeItems.size() > 1){
                    mEndPoiInfo = poiGaoDeItems.get(poiGaoDeItems.size()-1);
                }
            }
        }

        if (stations != null){
            for (int i=0;i < stations.size();i++){
            }
        }

        if (poiGaoDeItems != null){
            for (int i=0;i <poiGaoDeItems.size();i++){
            }
        }

        List<AMapNaviStep> steps = naviPath.getSteps(); //路线中所有的step
        // 03*******获取高德路线中所有step的数量
        int stepCount = 0;
        if (steps != null) {
            stepCount = steps.size();
        }
        for (int i = 0; i < steps.size(); i++) { //遍历路线中所有的step
            AMapNaviStep step = steps.get(i);
        }
        // Collected in ascending step order, which the insertion loop further down needs in order
        // to compute positions.
        List<Integer> sepcialSteps = new ArrayList<>();
        for (int k = 0; k < naviPath.getStepsCount(); k++) {
            int iconType = naviPath.getSteps().get(k).getIconType();
            if (iconType == 10) {
                // 获取是特殊点的step的索引列表(充电站、维修点、自定义的目的地)
                sepcialSteps.add(k);
            }
        }
        Log.d("test", "==============================================================================");

        //04
        HashMap<Integer, Integer> stepToGuide = new HashMap<Integer, Integer>();
        // Maps each special step index to the index of the guide whose range
        // startSegId..startSegId+segCount-1 contains it. For example, a guide starting at 4 with 3
        // segments covers steps 4, 5 and 6. If ranges overlap, the later guide wins. Special steps
        // outside every range get no entry, and both matchers ignore them.
        for (int i = 0; i < guides.size(); i++) { // 循环从零到导航路线的个数
            AMapNaviGuide guide = guides.get(i); // 根据i的索引找到相应的导航路线
            int startSegId = guide.getStartSegId(); // 获取导航路线的起始id
            int segCount = guide.getSegCount(); // 获取导航路线stepping的数量
            int endSegId = startSegId + segCount - 1; // 结束id
            // 02*******当前导航路线：上文 guide, 从getStartSegId到(getStartSegId + getSegCount()-1)为对应的step索引
            for (int j = startSegId; j <= endSegId; j++) {
                if (sepcialSteps.contains(j)) {
                    stepToGuide.put(j, i);
                }
            }
        }

        // Passing stepToGuide means only steps that can be placed after a guide are candidates for
        // a station. The result maps a step index to a station index.
        HashMap<Integer, Integer> stationStepMatch = matchStationsToSteps(stations,sepcialSteps,steps,stepToGuide);
        for(Map.Entry<Integer, Integer> entry : stationStepMatch.entrySet()){
            int key = entry.getKey();//  特殊点的step的索引列表(充电站、维修点、自定义的目的地)
            int value = entry.getValue(); //充电站
        }

        // Maps a step index to an index in poiGaoDeItems. The go-back flag decides whether the
        // last item counts as a waypoint.
        HashMap<Integer, Integer> poiStepMatch = matchPoisToSteps(poiGaoDeItems, sepcialSteps, steps, routePlanPreferenceModel.isGoBackFlag(), stepToGuide);
        for(Map.Entry<Integer, Integer> entry : poiStepMatch.entrySet()){
            int key = entry.getKey();
            int value = entry.getValue();
        }

        TeldNaviPathModel pathModel = new TeldNaviPathModel();
        pathModel.setTotalFee(naviPath.getTollCost());
        pathModel.setTotalLength(naviPath.getAllLength());
        pathModel.setTotalTime(naviPath.getAllTime());

        List<TeldNaviStepModel> modelStepList = new ArrayList<>();
        // Reset before accumulating, because the field keeps its value between calls.
        totalLight = 0;

        try {
            for (int i = 0; i < guides.size(); i++) { //主要是导航路线
                AMapNaviGuide guide = guides.get(i); // 根据i的索引找到相应的导航路线
                int startSegId = guide.getStartSegId();  //获取导航路线的起始id
                int segCount = guide.getSegCount(); // 获取导航路线stepping的数量
                int endSegId = startSegId + segCount - 1; // 结束id
                int totalStepLight = 0;

                //设置导航路线信息
                TeldNaviStepModel stepModel = new TeldNaviStepModel();
                stepModel.setIcontype(guide.getIconType());
                stepModel.setmStepLength(guide.getLength());
                stepModel.setRoadName(guide.getName());
                stepModel.setmSteptime(guide.getTime());
                stepModel.setmStepFee(guide.getToll());

                List<TeldNaviSubStepModel> subSteps = new ArrayList<>();
                // Also bounded by stepCount so a guide whose range runs past the step list cannot index
                // out of range.
                for (int j = startSegId; j <= endSegId && j < stepCount; j++) { //遍历当前导航路线对应的step
                    TeldNaviSubStepModel subStepModel = new TeldNaviSubStepModel();


                    // 01******通过guide, 可以获取每段step的长度、红绿灯等信息**只获取当前导航路线上的step(上文 guide) **
                    AMapNaviStep step = steps.get(j); //【ICON类型， 此step 的长度，此step所经过的路】
                    totalStepLight += step.getTrafficLightNumber();

                    //设置步骤的图标类型。 类型值请参考AMapNaviStep类中以ICON_开头的常量 。
                    subStepModel.setIconType(step.getIconType());
                    //设置导航中每段步骤代表的距离长度，单位：米。
                    subStepModel.setLength(step.getLength());
                    // The last step of a guide points to the next guide's road name, or to the end
                    // label for the final guide. Every other step uses the road name of its own
                    // first link.
                    if (j == endSegId){ //当前导航路线结束
                        if (i < guides.size()-1){
                            String nextGuideRoadName = guides.get(i + 1).getName();
                            subStepModel.setNextRoad(nextGuideRoadName);
                        }else {
                            subStepModel.setNextRoad("终点");
                        }
                    }else {
                        String roadName = step.getLinks().get(0).getRoadName();
                        subStepModel.setNextRoad(roadName);
                    }

                    subSteps.add(subStepModel);
                }

                stepModel.setmStepLightNum(totalStepLight);
                totalLight += totalStepLight;

                stepModel.setmSubStepList(subSteps);

                modelStepList.add(stepModel); // 02******当前所有导航线路总结
            }

            pathModel.setTotalLight(totalLight);
            pathModel.setmStepList(modelStepList);
        } catch (Exception e) {
        }

        int accumulate = 0;
        for (int z = 0; z < sepcialSteps.size(); z++) {
            int step = sepcialSteps.get(z);
            AMapNaviStep aMapNaviStep = steps.get(step);

            TeldNaviStepModel station = new TeldNaviStepModel();
            // Station matches take precedence: if a step matched both a station and a POI, only
            // the station is inserted.
            if (stationStepMatch.containsKey(step)) {
                int id = stationStepMatch.get(step);
                CityStaMapInfo staMapInfo = stations.get(id);

                station.setChargeStation(true);
                station.setMiddleWayPoint(true);
                station.setmStepLength(0);
                station.setRoadName(staMapInfo.getName());
                station.setStationInfo(staMapInfo);
                station.setPriceDes(staMapInfo.getPriceDesc());
                station.setmSubStepList(new ArrayList<>());
            } else if (poiStepMatch.containsKey(step)) {
                int id = poiStepMatch.get(step);
                PoiGaoDeItem poiItem = poiGaoDeItems.get(id);

                station.setIcontype(aMapNaviStep.getIconType());
                station.setmStepLength(aMapNaviStep.getLength());
                station.setRoadName(poiItem.getTitle());
                station.setmSteptime(aMapNaviStep.getTime());
                station.setmStepFee(50);
                station.setAddress(poiItem.getSnippet());
                station.setmStepLightNum(aMapNaviStep.getTrafficLightNumber());
                station.setMiddleWayPoint(true);
            } else {
                // A special step matched to nothing produces no entry and does not advance
                // accumulate.
                continue;
            }

            // Inserts the entry right after its guide's entry, and accumulate shifts the position
            // by the number of entries already inserted. Example: matches in guides 1 and 3 go to
            // position 2, then to 3+1+1=5, which is just after guide 3, now sitting at index 4.
            // stepToGuide always has the key here because both matchers skip steps without one.
            pathModel.getmStepList().add(stepToGuide.get(step) + accumulate + 1, station);
            accumulate++;

        }

        TeldNaviStepModel startStep = new TeldNaviStepModel();
        if (mStartPoiInfo != null) {
            pathModel.setStartName(mStartPoiInfo.getTitle());

            startStep.setRoadName(mStartPoiInfo.getTitle());
            startStep.setAddress(mStartPoiInfo.getSnippet());
        }

        TeldNaviStepModel endStep = new TeldNaviStepModel();
        if (mEndPoiInfo != null) {
            pathModel.setEndName(mEndPoiInfo.getTitle());

            endStep.setRoadName(mEndPoiInfo.getTitle());
            endStep.setAddress(mEndPoiInfo.getSnippet());
        }

        // The start goes in at index 0 and the end at the tail only after all insertions, so the
        // insertion positions above never count them. Both are added even when there is no POI
        // data, as empty models.
        pathModel.getmStepList().add(0, startStep);
        pathModel.getmStepList().add(endStep);

        // Must run last, because it reads the complete list including the start and end entries.
        updateVerticalDistances(pathModel);
    }

    /**
     * 将充电站与route进行匹配,找到最近的距离
     * @param specIndex 特殊点的step索引
     */
    private HashMap<Integer, Integer> matchStationsToSteps(List<CityStaMapInfo> staList,
                                            List<Integer> specIndex, List<AMapNaviStep> steps,HashMap<Integer, Integer> stepToGuide) {
        // Maps a special step index to the index of the station assigned to it.
        HashMap<Integer, Integer> stationSteps = new HashMap<>();
        if (staList == null || staList.size() <= 0) {
            return stationSteps;
        }

        for (int i = 0; i < staList.size(); i++) {
            CityStaMapInfo info = staList.get(i);

            // 1E11 acts as a large starting minimum, so the first real candidate distance replaces
            // it.
            float min = 1E11F;
            int index = -1;
            for (int j = 0; j < specIndex.size(); j++) {
                if (!stepToGuide.containsKey(specIndex.get(j))) {
                    continue;
                }

                //取该step第一个link的第一个坐标点
                AMapNaviStep step = steps.get(specIndex.get(j));
                // Distance is measured from the first coordinate of the step's first link.
                NaviLatLng naviLatLng = step.getLinks().get(0).getCoords().get(0);
                LatLng stepLatLng = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
                //计算步骤点和充电站之间的距离
                float distance = LocationHelper.calculateDistance(stepLatLng, info.getLatLng());
                // Steps already claimed by an earlier station are skipped, so matching is greedy
                // in list order. Each step gets at most one station, and a later station whose
                // nearest step is taken falls back to its nearest free step.
                if (distance < min && !stationSteps.containsKey(specIndex.get(j))) {
                    min = distance;
                    index = j;
                }
            }

            //将每个充电站设置为距离最近的一段step
            if (index > -1) {
                // A station gets no entry when no candidate step is left, for example when there
                // are more stations than usable special steps.
                stationSteps.put(specIndex.get(index), i);
            }
        }
        return stationSteps;
    }

    private HashMap<Integer, Integer> matchPoisToSteps(ArrayList<PoiGaoDeItem> poiGaoDeItems,
                                                       List<Integer> specIndex, List<AMapNaviStep> steps, boolean goBackFlag, HashMap<Integer, Integer> stepToGuide) {

        HashMap<Integer, Integer> poiStepMatch = new HashMap<>();
        // With zero or one items there is no waypoint, only a start.
        if (poiGaoDeItems == null || poiGaoDeItems.size() <= 1) {
            return poiStepMatch;
        }
        // Selects which items are waypoints. With four items and no go-back, calLen is 3, so items
        // 1 and 2 are matched. With go-back it is 4 and item 3 is matched too, because the route
        // then ends at the start instead of at the last item.
        int calLen = poiGaoDeItems.size() - 1;
        if (goBackFlag) {
            calLen++;
        }
        for (int i = 1; i < calLen; i++) {
            PoiGaoDeItem info = poiGaoDeItems.get(i);

            float min = 1E11F;
            int index = -1;
            for (int j = 0; j < specIndex.size(); j++) {
                if (!stepToGuide.containsKey(specIndex.get(j))) {
                    continue;
                }

                //取该step第一个link的第一个坐标点
                AMapNaviStep step = steps.get(specIndex.get(j));
                NaviLatLng naviLatLng = step.getLinks().get(0).getCoords().get(0);
                LatLng stepLatLng = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
                LatLng poiLatLng = new LatLng(info.getLatLonPoint().getLatitude(), info.getLatLonPoint().getLongitude());
                //计算步骤点和途经点之间的距离
                float distance = LocationHelper.calculateDistance(stepLatLng, poiLatLng);
                // Unlike station matching, steps that are already claimed are not skipped. If two
                // waypoints are nearest to the same step, only the later one stays in the map.
                if (distance < min) {
                    min = distance;
                    index = j;
                }
            }

            //将每个途经点设置为距离最近的一段step
            if (index > -1) {
                poiStepMatch.put(specIndex.get(index), i);
            }
        }
        return poiStepMatch;
    }
}
