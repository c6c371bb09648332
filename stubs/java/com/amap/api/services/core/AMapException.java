// Stand-in for the AMap SDK's AMapException: holds the search services' result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
}
