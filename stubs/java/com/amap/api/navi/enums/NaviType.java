// Stand-in for the AMap SDK's NaviType: navigation modes (GPS = real navigation).
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
}
