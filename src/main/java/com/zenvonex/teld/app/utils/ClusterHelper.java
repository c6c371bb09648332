/*
 * Groups map items by screen position. Each item is projected to pixels and joins the first
 * existing cluster head whose pixel position is within itemDistance on both axes; otherwise it
 * becomes a new head. Both methods clear and refill one static list and return it, so a returned
 * list changes on the next call.
 */
package com.zenvonex.teld.app.utils;

import android.graphics.Point;

import com.amap.api.maps.Projection;
import com.zenvonex.teld.app.entity.ClusterBaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ClusterHelper {
	private static List<ClusterBaseInfo> clusters;
	static {
		clusters = new ArrayList<ClusterBaseInfo>();
	}
	
	public static <T extends ClusterBaseInfo> List<ClusterBaseInfo> clusterByScreen(
			Projection proj, Set<T> allsItems, int itemDistance) {
		clusters.clear();
		if (allsItems != null && allsItems.size() > 0) {
			boolean flag;
			for (T info : allsItems) {
				info.setClusterFlag(false);
				// Member lists are cleared so that items from a previous pass do not remain
				// attached.
				info.getPointCityStaMapList().clear();
				// 把经纬度转成屏幕像素点
				Point itemPoint = proj.toScreenLocation(info.getLatLng());
				info.setCurPoint(itemPoint);
				if (clusters.size() <= 0) {
					clusters.add(info);
				} else {
					flag = true;
					for (int i = 0; i < clusters.size(); i++) {
						ClusterBaseInfo cluster = clusters.get(i);
						// 获取距离*距离范围内像素点：X轴的像素点的范围，Y轴的像素点的范围
						Point centerPoint = cluster.getCurPoint();
						// The test uses a square box, not a circle. With itemDistance 50 and a
						// head at (100,100), an item at (149,149) joins, but one at (140,160) does
						// not, because 160 > 150.
						if ((itemPoint.x >= (centerPoint.x - itemDistance)
								&& itemPoint.x <= (centerPoint.x + itemDistance) // 在范围内
								&& itemPoint.y <= (centerPoint.y + itemDistance) && itemPoint.y >= (centerPoint.y - itemDistance))) {
							cluster.getPointCityStaMapList().add(info);
							info.setClusterFlag(true);
							flag = false;
							break;
						}
					}
					// Which items become heads depends on the set's iteration order.
					if (flag) {// 如果不符合任何的聚合要求
						clusters.add(info);
					}
				}
			}
			return clusters;
		} else {
			return clusters;
		}
	}

	public static <T extends ClusterBaseInfo> List<ClusterBaseInfo> collectAll(Set<T> allsItems) {
		clusters.clear();
		// Every item becomes its own unclustered head. Unlike clusterByScreen, a null set throws
		// NullPointerException.
		for (T info : allsItems) {
			info.setClusterFlag(false);
			info.getPointCityStaMapList().clear();
			clusters.add(info);
		}
		return clusters;
	}
}
