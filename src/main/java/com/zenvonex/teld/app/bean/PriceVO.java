package com.zenvonex.teld.app.bean;

/**
 * A price period of StationDetailInfo; no screen reads it yet.
 */
public class PriceVO {
}
