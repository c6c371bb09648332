/*
 * Estimates positions on a navigation route by treating its points as evenly spaced: scale is
 * total length divided by point count, so a distance divided by scale gives a number of points to
 * skip. With that, buildStationSegments steps along the route one segment length at a time and
 * picks a station within 10000 of a point near each step's end. collectStationsAlongRoute gathers
 * every station near a stretch of route. buildRouteWithWays tags chosen stations, waypoints and
 * the end point with route indexes and sorts them into one way list. The last two methods map
 * navigation action codes to a turn icon and a turn hint.
 */
package com.zenvonex.teld.app.utils;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.routeplan.RouteInsertWays;
import com.zenvonex.teld.app.bean.CityStaMapInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NaviRouteUtils {

	/**
	 * 计算点的索引
	 * 
	 * @param route
	 *            路径集合
	 * @param length
	 *            到零点的距离
	 * @param scale
	 *            路径与距离的拟合比例
	 * @param lowIndex
	 *            起始索引
	 * @return
	 */
	public static int computeStepIndex(List<NaviLatLng> route, float length,
			float scale, int lowIndex) {
		// An empty or null route leaves lowIndex unchanged.
		int index = lowIndex;
		if (route == null || route.size() <= 0) {
			return index;
		}
		// The cast truncates, e.g. length 5000 with scale 50 moves 100 points past lowIndex; there
		// is no upper bound, so callers compare the result with route.size().
		int highIndex = (int) (length / scale);// 比例
		index = lowIndex + highIndex;
		return index;
	}

	/**
	 * 查找满足要求的搜索点
	 * 
	 * @param naviLatLng
	 *            路径点
	 * @return
	 */
	public static List<CityStaMapInfo> findStationsNear(NaviLatLng naviLatLng,
			List<CityStaMapInfo> stations) {
		// A null or empty station list gives null, not an empty list; otherwise the result may
		// still be empty.
		if (stations != null && stations.size() > 0) {
			List<CityStaMapInfo> result = new ArrayList<CityStaMapInfo>();
			LatLng now = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
			for (int i = 0; i < stations.size(); i++) {
				CityStaMapInfo station = stations.get(i);
				float distance = LocationHelper.calculateDistance(now, stations.get(i).getLatLng());
				if(distance <= 10000){//10公里内
					result.add(station);
				}
			}
			return result;
		}
		return null;
	}
	
	/**
	 * 查找满足要求的搜索点
	 * 
	 * @param naviLatLng
	 *            路径点
	 * @return
	 */
	public static CityStaMapInfo findNearestStation(NaviLatLng naviLatLng,
			List<CityStaMapInfo> stations) {
		if (stations != null && stations.size() > 0) {
			CityStaMapInfo result = null;
			LatLng now = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
			// -1 means nothing found yet; the strict comparison keeps the earlier station on a
			// tie, and null is returned when no station is within 10000.
			float tempDistance = -1;
			for (int i = 0; i < stations.size(); i++) {
				CityStaMapInfo station = stations.get(i);
				float distance = LocationHelper.calculateDistance(now, stations.get(i).getLatLng());
				if(distance <= 10000){//10公里内
					if(tempDistance < 0 || tempDistance > distance){
						result = station;
						tempDistance = distance;
					}
				}
			}
			return result;
		}
		return null;
	}
	
	
	/**
	 * 计算距离和索引的关系
	 * 
	 * @param route
	 *            路径
	 * @param index
	 *            起始索引
	 * @param length
	 *            剩余距离
	 * @param scale
	 *            路径与距离的拟合比例
	 * @return
	 */
	public static int computeIndexByDistance(List<NaviLatLng> route, int index,
			float length, float scale) {
		// Same arithmetic as computeStepIndex, but an empty route gives 0 instead of the start
		// index.
		int newIndex = 0;
		if (route == null || route.size() <= 0) {
			return newIndex;
		}
		Log.d("tag", length + "----SDDSS----------" + (int) (length / scale)
				+ "     " + index);
		newIndex = (int) (length / scale) + index;// 比例

		return newIndex;
	}

	/**
	 * 根据距离范围，在路径搜索服务站
	 * 
	 * @param route
	 *            路径
	 * @param stations
	 *            待搜索站点
	 * @param length
	 *            第一段距离
	 * @param secondLength
	 *            后续每段距离
	 * @param allLength
	 *            总长度
	 * @return 索引集合与站点集合
	 */
	public static Object[] buildStationSegments(List<NaviLatLng> route,
			List<CityStaMapInfo> stations, float length, float secondLength,float allLength, boolean isNear, LatLng toPoint) {
		if (stations != null && stations.size() > 0) {
			Object[] objects = null;
			List<Integer> indexs;
			List<CityStaMapInfo> tempStations;
			//避免集合被修改
			ArrayList<CityStaMapInfo> recoverStations = new ArrayList<CityStaMapInfo>();
			recoverStations.addAll(stations);
			
			tempStations = new ArrayList<CityStaMapInfo>();
			indexs = new ArrayList<Integer>();
			// The array holds the two lists themselves, so entries added later still show in the
			// returned value.
			objects = new Object[] { indexs, tempStations };
			// Example: allLength 100000 over 2000 points gives 50 per point.
			float scale = 1f * allLength/route.size();
			
			int firstIndex = computeStepIndex(route, length, scale,0);
			// The first limit lies past the route's end, so no stop is needed and the empty lists
			// are returned.
			if(firstIndex > route.size() - 1){
				return objects;
			}
			if (firstIndex < 0) {
				return null;
			}
			
			// The search starts a tenth of the way back from the limit, e.g. firstIndex 400 gives
			// minStep 40 and curIndex 360.
			int minStep = Math.max(1, firstIndex/10);
			int curIndex = Math.max(0, firstIndex - minStep);
			
			CityStaMapInfo closestStation = findNearestStation(route.get(curIndex), recoverStations);
			if(closestStation == null){
				// Walks back toward the start in minStep jumps, taking the first point with a
				// station in range; if none is found before k drops to minStep the whole plan
				// returns null. If the loop cannot start, nothing is recorded and the walk carries
				// on from curIndex.
				for (int k = curIndex - minStep; k > 0 + minStep; k = k - minStep) {
					closestStation = findNearestStation(route.get(k), recoverStations);
					if (closestStation != null) {
						curIndex = k;
						tempStations.add(closestStation);
						indexs.add(curIndex);
						break;
					}
					if (closestStation == null && k - minStep <= 0 + minStep) {
						return null;
					}
				}
			}else{
				indexs.add(curIndex);
				tempStations.add(closestStation);
			}
			
			// The next limit is one segment length past the last stop, and at least one point
			// further so the loop always advances.
			int endIndex = Math.max(curIndex + 1, computeStepIndex(route, secondLength, scale, curIndex));
			while (endIndex < route.size()) {
				// Example: curIndex 360 and endIndex 660 give index 30 and a search point of 630.
				// When the span is under ten points, index is 0 and the point is endIndex itself.
				int index = (endIndex -  curIndex)/10;
				int newCurIndex  =endIndex - index;
				CityStaMapInfo nextStation = findNearestStation(route.get(newCurIndex), recoverStations);
	
				if(nextStation == null){
					// The index > 0 check keeps k moving; backing off past curIndex + index ends
					// the plan with null.
					for (int k = newCurIndex - index; index > 0 && k > curIndex + index; k = k - index) {
						nextStation = findNearestStation(route.get(k), recoverStations);
						if (nextStation != null) {
							curIndex = k;
							indexs.add(curIndex);
							tempStations.add(nextStation);
							break;
						}
						if (nextStation == null && k - index <= curIndex + index) {
							return null;
						}
					}
					// 没有可回退的范围时，从当前点继续向后搜索
					if (nextStation == null) {
						curIndex = newCurIndex;
					}
				}else{
					curIndex = newCurIndex;
					indexs.add(newCurIndex);
					tempStations.add(nextStation);
				}
				
				// The loop ends once a full segment from the last stop reaches past the route's
				// end.
				endIndex = Math.max(curIndex + 1, computeStepIndex(route, secondLength, scale, curIndex));
			}
			
			return objects;
		}
		return null;
	}
	
	/**
	 * 查找点附近的路径点
	 * 
	 * @param route 路径
	 * @param toPoint 搜索点
	 * @return 最近路径点的索引
	 */

	public static int findClosestPointIndex(List<NaviLatLng> route, LatLng toPoint){
		// Only every tenth point is tested, from 0 up to route.size()/10 steps, so the result is a
		// multiple of 10.
		int minStep = route.size()/10;
		float tempDistance = -1;
		int resultIndex = 0; 

		NaviLatLng naviLatLng;
		LatLng latLng;
		for (int k = 0; k <= minStep; k++) {
			int index = k*10;
			// The last step may overshoot the list, so the final point is measured instead.
			if (index < route.size()){
				naviLatLng = route.get(index);
			} else {
				naviLatLng = route.get(route.size() -1);//取最后一个点
				index = route.size() -1;
			}
			latLng = new LatLng(naviLatLng.getLatitude(),naviLatLng.getLongitude());
			float distance = LocationHelper.calculateDistance(latLng, toPoint);
			if(tempDistance < 0 || tempDistance > distance){
				resultIndex = k*10;
				tempDistance = distance;
			}
		}
		return resultIndex;	
	}

	/**
	 * 路径上两点之间的行驶距离（米），按路径点与总长度的拟合比例估算
	 * @param allLength 路径总长度
	 * @param route 路径
	 * @param fromPoint 起点
	 * @param toPoint 终点
	 */
	public static float calcRouteProgress(float allLength, List<NaviLatLng> route, LatLng fromPoint, LatLng toPoint) {
		if (route == null || route.size() <= 0) {
			return 0;
		}
		float scale = 1f * allLength / route.size();
		// The result is negative when toPoint lies before fromPoint. It is only as precise as the
		// ten-point sampling, about 10 * scale.
		return (findClosestPointIndex(route, toPoint) - findClosestPointIndex(route, fromPoint)) * scale;
	}

	/**
	 * 沿路径从起始索引到终点索引收集附近站点
	 * @return 终点索引与收集到的站点集合
	 */
	public static Object[] collectStationsAlongRoute(List<NaviLatLng> route,
			List<CityStaMapInfo> allStations, float disToEnd, int startIndex, float allDistance) {
		if (allStations != null && allStations.size() > 0) {
			ArrayList<CityStaMapInfo> stationsTemp = new ArrayList<CityStaMapInfo>();
			stationsTemp.addAll(allStations);

			float scale = 1f*allDistance/route.size();
			// disToEnd is turned into a point count past startIndex and clamped to the last point.
			int endIndex = computeIndexByDistance(route, startIndex, disToEnd, scale);//终点索引
			if(endIndex >= route.size()){
				endIndex = route.size() -1;
			}
			List<CityStaMapInfo> thisRoutePickStations = new ArrayList<>();
			// About 50 samples per stretch, e.g. a 1000-point stretch gives a step of 20.
			int minStep = Math.max(1, (endIndex - startIndex) / 50);
			NaviLatLng naviLatLng;

			// minStep is at least 1, so the loop always advances.
			for (int k = endIndex - minStep; k >= startIndex + minStep; k = k - minStep) {
				naviLatLng = route.get(k);
				List<CityStaMapInfo> nearStations = findStationsNear(naviLatLng, stationsTemp);//找出附近的站点
				if(nearStations != null){
					thisRoutePickStations.addAll(nearStations);
					// Found stations leave the working copy, so each station is collected at most
					// once, first by the sample nearest the end.
					stationsTemp.removeAll(nearStations);
				}
			}

			// endIndex is boxed to Integer; callers read element 0 as the index and element 1 as
			// the list.
			return new Object[] {endIndex, thisRoutePickStations};
		}
		return null;
	}

	/**
	 * 构建带途经点的路径
	 */	
	public static List<NaviLatLng> buildRouteWithWays(List<Integer> indexs,
			List<NaviLatLng> route, List<CityStaMapInfo> resultstations,
			List<NaviLatLng> wayList, NaviLatLng mNaviEnd) {
		List<NaviLatLng> ways = new ArrayList<>();
		List<RouteInsertWays> routeInsertWays = new ArrayList<>();

		// indexs must run parallel to resultstations and hold at least as many entries; each
		// station is placed at its own route index.
		for (int k=0; k<resultstations.size(); k++){
			Log.d("test", "-------"+indexs.get(k) + "    "+resultstations.get(k).getName());
			routeInsertWays.add(new RouteInsertWays(indexs.get(k), new NaviLatLng(resultstations.get(k).getLatD(),resultstations.get(k).getLngD())));
		}

		NaviLatLng naviLatLng;
		LatLng latLng;
		for (int k=0; k<wayList.size(); k++){
			naviLatLng = wayList.get(k);
			latLng = new LatLng(naviLatLng.getLatitude(),naviLatLng.getLongitude());
			// Waypoints and the end point get the index of the nearest sampled route point.
			int closeIndex = NaviRouteUtils.findClosestPointIndex(route, latLng);
			routeInsertWays.add(new RouteInsertWays(closeIndex, naviLatLng));
		}

		if (mNaviEnd != null){
			int closeIndex = NaviRouteUtils.findClosestPointIndex(route, new LatLng(mNaviEnd.getLatitude(),mNaviEnd.getLongitude()));
			routeInsertWays.add(new RouteInsertWays(closeIndex, mNaviEnd));
		}

		// Uses RouteInsertWays's own ordering; only the coordinates are kept in the result.
		Collections.sort(routeInsertWays);

		for (int i=0; i< routeInsertWays.size(); i++){
			ways.add(routeInsertWays.get(i).getNaviLatLng());
		}

		return ways;
	}

	/**
	 * 获取转向图标
	 * 
	 * @param action
	 *            动作
	 * @return
	 */
	public static int getTurnIconRes(int action) {
		// Codes not listed, including 9 and 15, keep the straight icon.
		int res = R.drawable.navi_icon_straight;
		switch (action) {
		case 2:
			res = R.drawable.navi_icon_turnleft;
			break;
		case 3:
			res = R.drawable.navi_icon_turnright;
			break;
		case 4:
			res = R.drawable.navi_icon_leftfront;
			break;
		case 5:
			res = R.drawable.navi_icon_rightfront;
			break;
		case 6:
			res = R.drawable.navi_icon_leftback;
			break;
		case 7:
			res = R.drawable.navi_icon_rightback;
			break;
		case 8:
			res = R.drawable.navi_icon_turnround;
			break;
		case 10:
			res = R.drawable.navi_icon_tu;
			break;
		case 11:
			res = R.drawable.navi_icon_in;
			break;
		case 12:
			res = R.drawable.navi_icon_out;
			break;
		case 13:
			res = R.drawable.navi_icon_server;
			break;
		case 14:
			res = R.drawable.navi_icon_pay;
			break;
		case 16:
			res = R.drawable.navi_icon_suidao;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * 获取转向信息
	 * 
	 * @param action
	 *            动作
	 * @param roadName
	 *            道路名称
	 * @return
	 */
	public static String getTurnHint(int action, String roadName) {
		// Codes 10 to 14 ignore roadName, and any other code falls back to the plain enter-road
		// text; a null roadName is joined as the text "null".
		String hint = "进入" + roadName;
		switch (action) {
		case 2:
			hint = "左转进入" + roadName;
			break;
		case 3:
			hint = "右转进入" + roadName;
			break;
		case 4:
			hint = "向左前方转进入" + roadName;
			break;
		case 5:
			hint = "向右前方转进入" + roadName;
			break;
		case 6:
			hint = "向左后方转进入" + roadName;
			break;
		case 7:
			hint = "向右后方转进入" + roadName;
			break;
		case 8:
			hint = "左转掉头进入" + roadName;
			break;
		case 9:
			hint = "直行进入" + roadName;
			break;
		case 10:
			hint = "到达途经点";
			break;
		case 11:
			hint = "进入环岛";
			break;
		case 12:
			hint = "驶出环岛";
			break;
		case 13:
			hint = "到达服务区";
			break;
		case 14:
			hint = "到达收费站";
			break;
		case 16:
			hint = "进入" + roadName;
			break;
		default:
			hint = "进入" + roadName;
			break;
		}
		return hint;
	}
}
