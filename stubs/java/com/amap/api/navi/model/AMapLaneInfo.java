// Stand-in for the AMap SDK's AMapLaneInfo: navigation data that is only passed to listener callbacks (no members used).
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
