/*
 * Collects device facts into static fields when init runs with a Context: brand, model, device id,
 * OS release, ROM type and network type. The ROM type is cached in PrefStore under SYS_CURBRADE,
 * so build.prop and brand-based detection runs only while that entry is empty. Until init runs,
 * the fields are null except networkType, which starts as gprs.
 */
package com.zenvonex.teld.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenvonex.teld.app.service.NetWorkBroadReceiver;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 设备信息
 */
public class DeviceInfo {
	public static String brand;
	public static String model;
	public static String deviceId;
	public static String osVersion;
	public static String romType; // 当前操作系统类型
	public static String networkType = "gprs";
	
	/**
	 * 初始化
	 */
	public static void init(Context context) {
		brand = android.os.Build.BRAND;
		model = android.os.Build.MODEL;

		// An empty brand becomes "" so the toUpperCase calls below cannot hit null, and an empty
		// model falls back to brand so model.contains is safe too.
		if (TextUtils.isEmpty(brand)) {
			brand = "";
		}
		if (TextUtils.isEmpty(model)) {
			model = brand;
		}

		// 获取系统类型
		romType = new PrefStore(context).getString(
				"SYS_CURBRADE", "");
		if (TextUtils.isEmpty(romType)) {
			romType = DeviceInfo.detectRom();

			// 再根据品牌和型号判断，覆盖build.prop的检测结果
			if (model.contains("MIX") || brand.toUpperCase().contains("MIUI")
					|| brand.toUpperCase().contains("XIAOMI")) {
				romType = "sys_miui";
			}
			if (brand.toUpperCase().contains("HUA")) {
				romType = "sys_emui";
			}
			if (brand.toUpperCase().contains("SAMSUNG")) {
				romType = "sys_samsung";
			}

			if (TextUtils.isEmpty(romType)) {
				romType = "sys_other";
			}
			
			new PrefStore(context).putString("SYS_CURBRADE",
					romType).commit();
		}

		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		deviceId = tm.getDeviceId();
		// A missing id is stored as "" rather than null.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "";
		}

		osVersion = android.os.Build.VERSION.RELEASE;

		// Off Wi-Fi the value is first reset to gprs, so a wifi left from an earlier init does not
		// linger before the mobile network info is passed on.
		if (TeldUtils.isWifiConnected(context)) {
			networkType = "wifi";
		} else {
			networkType = "gprs";
			NetWorkBroadReceiver
					.updateNetworkType(((ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE))
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		}
	}

	/**
	 * 获取手机系统类型
	 */
	public static String detectRom() {
		// Starts from sys_other, so an unreadable build.prop or no matching key still gives a
		// non-empty result; MIUI keys are checked before EMUI keys, and the Flyme display-id test
		// runs only when neither set is present.
		String ret = "sys_other";

		try {
			Properties prop = new Properties();
			prop.load(new FileInputStream(new File(Environment
					.getRootDirectory(), "build.prop")));

			if (prop.getProperty("ro.miui.ui.version.code", null) != null
					|| prop.getProperty("ro.miui.ui.version.name", null) != null
					|| prop.getProperty("ro.miui.internal.storage", null) != null) {
				ret = "sys_miui";
			} else if (prop.getProperty("ro.build.hw_emui_api_level", null) != null
					|| prop.getProperty("ro.build.version.emui", null) != null
					|| prop.getProperty("ro.confg.hw_systemversion", null) != null) {
				ret = "sys_emui";
			} else if (getDisplayId().toLowerCase().contains("flyme")) {
				ret = "sys_flyme";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static String getDisplayId() {
		return getSystemProperty("ro.build.display.id", "");
	}

	/**
	 * Reads a hidden platform property by reflection on android.os.SystemProperties.get(key,
	 * default); any failure, including the class or method being absent, returns defValue.
	 */
	private static String getSystemProperty(String key, String defValue) {
		String value = defValue;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			value = (String) (get.invoke(c, key, defValue));
		} catch (Exception e) {
			// 反射失败时返回默认值
			value = defValue;
		}
		return value;
	}
}
