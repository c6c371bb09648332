/*
 * A callback interface: whoever implements it receives exactly the outcome the lookup reports
 * through one of these three methods.
 */
package org.xutils.teld.libs.helper;

/**
 * 取图片缓存文件的回调（TeldUtils.getCachedImageFile）：文件就绪时回调 onGetFilePriorFromCache，
 * 结果为 java.io.File；失败或取消时回调另外两个方法。
 */
public interface DiskCacheCallBack {
    void onGetFilePriorFromCache(Object result);

    void onFailed(Throwable ex, boolean isOnCallback);

    void onCancelled();
}
