package com.zenvonex.teld.app.callback;

/**控制列表开关管理**/
public interface OnStatusChangeListener {
    /** 状态改变 根据key进行判断 **/
    void onStatusChanged(String key, boolean status);
}
