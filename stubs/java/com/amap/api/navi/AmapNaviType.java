// Stand-in for the AMap SDK's AmapNaviType: the travel mode of the SDK's route component.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
