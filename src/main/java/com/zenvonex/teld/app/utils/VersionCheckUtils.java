/*
 * Holds mutable static switches and keys that other code reads, such as wxAppId and sePayEnabled
 * in TeldPayUtils; they change only by direct assignment.
 */
package com.zenvonex.teld.app.utils;

public class VersionCheckUtils {

	public enum TeldWebSelect {
		WYQCD_CN,
		WYQCD_COM,
		WYQCD_COM_CN,
		WYQCD_NET,
		TELD_CN,
		TELD_NET,
		MOULD_CCP,
		MOULD_TOP;

	}

	public static TeldWebSelect webSelect = TeldWebSelect.TELD_CN;
	public static Boolean debugMode = true;

	// 微信 AppId
	public static String wxAppId = "WX_APP_ID_PLACEHOLDER";
	public static String payKey = "PAY_KEY_PLACEHOLDER";
	// 在线客服 SDK key
	public static String ntalkerSdkKey = "NTALKER_SDK_KEY_PLACEHOLDER";

	public static boolean logEnabled = false;
	/**
	 * When false, querySePayInfo returns without querying the SDK or calling back.
	 */
	public static boolean sePayEnabled = true;// 是否启用手机Pay
	public static boolean netEnabled = true;
	public static boolean cacheEnabled = true;
	public static boolean testMode = false;

}
