// Stand-in for the AMap SDK's AMapNaviCameraInfo: navigation data that is only passed to listener callbacks (no members used).
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
