/*
 * Application subclass that adds nothing beyond the framework's own startup.
 */
package com.zenvonex.teld.libs.activity;

import android.app.Application;

/**
 * 全局Application类
 * 
 */
public class TeldBaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
