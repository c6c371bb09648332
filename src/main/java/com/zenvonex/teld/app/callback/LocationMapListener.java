/*
 * Callback with separate hooks for location success and location failure.
 */
package com.zenvonex.teld.app.callback;

public interface LocationMapListener {
	/**定位成功**/
	void onLocationMapSucceed();
	/**定位失败**/
	void onLocationMapFailure();
}
