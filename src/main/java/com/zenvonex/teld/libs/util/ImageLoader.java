/*
 * Wraps xUtils image binding for ImageViews. Each load URL-encodes the address, builds options
 * with centre crop, GIFs ignored and an optional placeholder, and then either binds normally or
 * goes through loadFromCache. Two static flags set by setLoadFlags decide that route for all later
 * loads, except for loadImageWithCallback, which always binds directly. Exceptions are swallowed,
 * so a failed load leaves the view unchanged. getExifRotation is a separate helper that reads the
 * rotation stored in a file's EXIF data.
 */
package com.zenvonex.teld.libs.util;

import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.zenvonex.teld.libs.callback.RequestCallback;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.io.IOException;

import org.xutils.cache.LruDiskCache;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片加载工具类
 *
 */

public class ImageLoader {

    /**
     * Shared by every load; normal binding is used unless both flags are false.
     */
    private static boolean forceBind = false;
    private static boolean useCache = true;

    /**
     * 指定加载策略。
     *
     * @param isCached
     * @param isForeBinded
     */
    public static void setLoadFlags(boolean isCached, boolean isForeBinded) {
        // isForeBinded sets forceBind and isCached sets useCache, so only setLoadFlags(false,
        // false) selects the cache-only path.
        ImageLoader.forceBind = isForeBinded;
        useCache = isCached;
    }

    /**
     * 加载图片，待加载过程中使用drawableId对应的资源作为占位图片。
     *
     * @param view        ImageView
     * @param url         图片URL
     * @param drawableId  图片占位资源ID
     * @param <T>         泛型
     */
    public static <T extends ImageView> void loadImage(T view, String url, int drawableId) {
        // A TeldImageView that has a rect value goes to the rounded loader, with that int passed
        // as the corner value.
        if (view instanceof TeldImageView && ((TeldImageView) view).hasRectValue()) {
            loadRoundImage(view, url, drawableId, ((TeldImageView) view).getRectValueInt());
        } else {
            // Any exception, including one from urlEncode, is caught and silently ignored.
            try {
                url = TeldUtils.urlEncode(url);
                ImageOptions imageOptions;
                // A positive id serves as both the loading and the failure image; 0 or a negative
                // id means no placeholder.
                if (drawableId > 0) {
                    imageOptions = new ImageOptions
                            .Builder()
                            .setIgnoreGif(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setFailureDrawableId(drawableId)
                            .setLoadingDrawableId(drawableId)
                            .build();
                } else {
                    imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .build();
                }
                if (forceBind || useCache) {
                    x.image().bind(view, url, imageOptions);
                } else {
                    loadFromCache(view, url, imageOptions);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * image 加载图片，待加载过程中使用drawable对应的资源作为占位图片。
     *
     * @param view
     * @param url
     * @param drawable
     */
    public static <T extends ImageView> void loadImage(T view, String url, Drawable drawable) {
        try {
            url = TeldUtils.urlEncode(url);
            ImageOptions imageOptions;
            // A null drawable means no placeholder is shown while loading or on failure.
            if (drawable != null) {
                imageOptions = new ImageOptions.Builder()
                        .setIgnoreGif(true)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setFailureDrawable(drawable)
                        .setLoadingDrawable(drawable)
                        .build();
            } else {
                imageOptions = new ImageOptions.Builder()
                        .setIgnoreGif(true)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .build();
            }

            if (forceBind || useCache) {
                x.image().bind(view, url, imageOptions);
            } else {
                loadFromCache(view, url, imageOptions);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 指定图片配置加载图片。可以不设置占位drawable。
     *
     * @param view    ImageView
     * @param url     图片URL
     * @param options ImageOptions 图片配置
     * @param <T>     泛型
     */
    public static <T extends ImageView> void loadImage(T view, String url, ImageOptions options) {
        try {
            // The options are passed through unchanged; with null options, loadFromCache skips its
            // cache check and binds anyway.
            url = TeldUtils.urlEncode(url);
            if (forceBind || useCache) {
                x.image().bind(view, url, options);
            } else {
                loadFromCache(view, url, options);
            }
        } catch (Exception e) {

        }

    }

    /**
     * 圆形或圆角图片加载
     */
    private static <T extends ImageView> void loadRoundImage(T view, String url, int drawableId, int round) {
        try {
            url = TeldUtils.urlEncode(url);
            ImageOptions imageOptions;
            if (drawableId > 0) {
                // Values of 100 or more produce a circular crop, and smaller values are used as
                // the corner radius; for example, 100 gives a circle and 12 gives a radius of 12.
                if (round >= 100) {
                    imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setFailureDrawableId(drawableId)
                            .setCircular(true)
                            .setCrop(true)
                            .setLoadingDrawableId(drawableId)
                            .build();
                } else {
                    imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setFailureDrawableId(drawableId)
                            .setRadius(round)
                            .setCrop(true)
                            .setLoadingDrawableId(drawableId)
                            .build();
                }
            } else {
                if (round >= 100) {
                    imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setCircular(true)
                            .setCrop(true)
                            .build();
                } else {
                    imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setRadius(round)
                            .setCrop(true)
                            .build();
                }
            }
            if (forceBind || useCache) {
                x.image().bind(view, url, imageOptions);
            } else {
                loadFromCache(view, url, imageOptions);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 指定图片配置加载图片，可带回调接口。
     *
     * @param view     ImageView
     * @param url      图片URL
     * @param options  ImageOptions 图片配置
     * @param callBack 回调请求接口
     * @param <T>      泛型
     */
    public static <T extends ImageView> void loadImageWithCallback(final T view, String url, final ImageOptions options, final RequestCallback<Drawable> callBack) {
        try{
            // This path ignores forceBind and useCache. callBack must not be null: onStart is
            // called before binding, and a NullPointerException there would be swallowed and
            // nothing would load.
            url = TeldUtils.urlEncode(url);
            callBack.onStart();
            // Each xUtils event is forwarded one to one to the caller's RequestCallback.
            x.image().bind(view, url, options, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    callBack.onSuccess(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    callBack.onError(ex, isOnCallback);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    callBack.onCancelled(cex);
                }

                @Override
                public void onFinished() {
                    callBack.onFinished();
                }
            });
        }catch (Exception e){

        }

    }

    /**
     * 从缓存中加载图片，无匹配缓存时不显示
     *
     * @param view    ImageView
     * @param url     图片URL
     * @param options ImageOptions 图片配置
     * @param <T>     泛型
     */
    private static <T extends ImageView> void loadFromCache(T view, String url, ImageOptions options) {

        // xUtils 3.5.0 has no cache-only flag: without a cached copy nothing is loaded
        if (options != null && LruDiskCache.getDiskCache("xUtils_img").get(url) == null) {
            // Without a cached copy nothing is bound, and the view keeps whatever it showed
            // before.
            return;
        }
        // The success and error handlers do nothing here, so this path only puts the image into
        // the view.
        x.image().bind(view, url, options, new Callback.CacheCallback<Drawable>() {

            @Override
            public boolean onCache(Drawable result) {
                // Always returns true through useCachedDrawable, which accepts the cached
                // drawable.
                return useCachedDrawable(result);
            }

            @Override
            public void onSuccess(Drawable result) {
                deliverSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            // Helpers on the anonymous callback, reachable only from its own handlers.
            public void deliverSuccess(Drawable response) {

            }


            public boolean useCachedDrawable(Drawable object) {
                return true;
            }
        });
    }

    /**
     * 获取图片文件摆放的旋转角度
     *
     * @param path 图片路径
     * @return 角度值
     */
    public static int getExifRotation(String path) {
        try {
            // An unreadable or missing file throws IOException, and the method then returns 0.
            ExifInterface exif = new ExifInterface(path);
            // -1 is the default when the tag is absent; it matches no case and so yields 0.
            int orientation = -1;
            if (exif != null) {
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
            }
            // Only the plain and rotated orientations are mapped, for example
            // ORIENTATION_ROTATE_90 to 90; mirrored or transposed values also return 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
        }
        return 0;
    }

}
