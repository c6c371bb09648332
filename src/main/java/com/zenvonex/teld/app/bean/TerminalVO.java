package com.zenvonex.teld.app.bean;

/**
 * A terminal of StationDetailInfo; no screen reads it yet.
 */
public class TerminalVO {
}
