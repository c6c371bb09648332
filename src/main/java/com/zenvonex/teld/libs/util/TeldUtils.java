/*
 * Holds the app's static helpers: dp to pixel conversion from the system display density, toasts
 * that do nothing for a null context, soft keyboard control, connectivity, device and process
 * queries, phone number text, list heights, bitmaps and files. Its only state is two constants,
 * and initScreenMetrics writes the screen size into Defaults fields. The image helpers form a
 * chain: saveImageFromCache copies a local file directly or gets the file from getCachedImageFile,
 * which uses the xUtils image cache and downloads on a miss. downloadImage writes straight to
 * savePath through xUtils HTTP. Both end in onImageSaved, which adds a saved file to the media
 * store and optionally shows the outcome.
 */
package com.zenvonex.teld.libs.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.teld.libs.helper.DiskCacheCallBack;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具类：尺寸换算、提示、软键盘、网络、设备与应用信息、图片与文件。
 */
public class TeldUtils {

    /**
     * Eleven digits, a leading 1 and a second digit from 3 to 9: "13812345678" matches,
     * "12812345678" does not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /** 地址中保留不编码的字符，只编码空格、中文等 */
    private static final String URL_ALLOWED = "@#&=*+-_.,:!?()/~'%;$[]";

    // ---------------------------------------------------------------- 尺寸

    public static int dp2px(float dp) {
        // Uses the system display density, so it needs no Context and works before any Activity
        // exists.
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The +0.5f rounds to the nearest pixel: 50dp at density 2.75 gives 137.5 + 0.5 = 138.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    /**
     * 读取屏幕宽高（Defaults.mode 为宽，Defaults.state 为高）和密度（Defaults.ratio）。
     */
    public static void initScreenMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        Defaults.mode = metrics.widthPixels;
        Defaults.state = metrics.heightPixels;
        Defaults.ratio = metrics.density;
    }

    /** 状态栏高度（px） */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen; the status bar then falls
        // back to 25dp, and the navigation bar below falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp2px(25);
    }

    /** 底部导航栏高度（px） */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---------------------------------------------------------------- 提示

    public static void showToast(Context context, CharSequence message, int duration) {
        // A null context shows nothing and raises no error; every toast helper here keeps that
        // rule.
        if (context == null) return;
        Toast.makeText(context, message, duration).show();
    }

    public static void showToast(Context context, CharSequence message, int duration, int imgId) {
        if (context == null) return;
        // Despite its name, the imgId overload builds a CustomToast, the same as showCustomToast.
        CustomToast.makeToast(context, message, duration, imgId).show();
    }

    public static void showToastById(Context context, int resId, int duration) {
        if (context == null) return;
        showToast(context, context.getString(resId), duration);
    }

    public static void showCustomToast(Context context, CharSequence message, int duration) {
        showCustomToast(context, message, duration, 0);
    }

    public static void showCustomToast(Context context, CharSequence message, int duration, int imgId) {
        if (context == null) return;
        CustomToast.makeToast(context, message, duration, imgId).show();
    }

    public static void showCustomToastById(Context context, int resId, int duration, int imgId) {
        if (context == null) return;
        showCustomToast(context, context.getString(resId), duration, imgId);
    }

    public static void showCustomToastById(Context context, CharSequence message, int duration, int imgId) {
        // Takes text rather than a resource id, so it simply forwards without a string lookup.
        showCustomToast(context, message, duration, imgId);
    }

    /** 带图标的窗口提示，连续调用时更新同一个提示 */
    public static void showIconToast(Context context, CharSequence message, int duration, int imgId) {
        if (context == null) return;
        WindowToast.obtain(context, message, duration, imgId).show();
    }

    // ---------------------------------------------------------------- 软键盘

    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's window token still identifies the window whose
        // keyboard is hidden.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * 隐藏输入框的软键盘。clearFocus 为 true 时同时让输入框失去焦点。
     */
    public static void hideEditTextInput(EditText editText, Context context, boolean clearFocus) {
        if (editText == null || context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (clearFocus) editText.clearFocus();
    }

    public static void showSoftInput(EditText editText, Context context) {
        if (editText == null || context == null) return;
        // Focus is requested first so that the input method has the edit text as its target.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---------------------------------------------------------------- 网络

    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null with no network, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only an active Wi-Fi network counts; Wi-Fi that is joined but not the active network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 编码地址或参数值中的空格、中文等字符；"/"、":"、"?"、"&"、"=" 等保持原样，整段地址也可直接传入。
     */
    public static String urlEncode(String url) {
        if (url == null) return null;
        // Letters, digits and the URL_ALLOWED characters stay as they are, and the rest becomes
        // UTF-8 percent escapes, e.g. "a b/中" becomes "a%20b/%E4%B8%AD"; since '%' is kept,
        // escapes already present are not encoded twice.
        return Uri.encode(url, URL_ALLOWED);
    }

    // ---------------------------------------------------------------- 设备与应用

    public static String getDeviceId(Context context) {
        if (context == null) return "";
        // Settings can return null here, so callers always get a string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getVersionName(Context context) {
        try {
            // A missing package or a null versionName both give "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName2(Context context) {
        return context.getPackageName();
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Looks the package up through the application registered with xUtils rather than a
            // passed Context.
            x.app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInForeground(Context context) {
        if (context == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                // The first process named like the package decides; only the foreground importance
                // counts as foreground.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** 栈顶界面是否属于 packageName */
    public static boolean isAppOnTop(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        // Only the top task is asked for, and a missing list or top activity gives false.
        if (tasks == null || tasks.isEmpty()) return false;
        ComponentName top = tasks.get(0).topActivity;
        return top != null && TextUtils.equals(top.getPackageName(), packageName);
    }

    public static boolean isScreenOn2(Context context) {
        if (context == null) return false;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the device is awake for interaction, which includes the
        // screen being on.
        return pm != null && pm.isInteractive();
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) return info.processName;
            }
        }
        // Null when no running process entry has this pid.
        return null;
    }

    public static void installApk(Context context, String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7 a file:// address may not leave the app, so the installer reads the
            // package through the app's FileProvider.
            Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath))
                    : Uri.fromFile(new File(apkPath));
            // The package archive MIME type routes the view intent to the installer.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK lets a non-Activity context start the installer, and the read grant lets it
            // open the FileProvider content Uri; that Uri's authority must match a provider
            // declared as the package name plus ".fileprovider".
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure, such as no matching provider or no activity to handle the intent, is only
            // printed and never reaches the caller.
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- 文本

    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /** 138****1234 */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) return phone;
        // Keeps the first three and last four digits: "13812345678" gives "138" + "****" + "5678";
        // any length other than 11, or null, comes back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String md5String(String text) {
        try {
            // The hash is taken over the UTF-8 bytes of the text.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from printing as ffffffxx, so each byte
                // gives exactly two lowercase hex digits and the result has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text fails inside the try and also ends here as "".
            return "";
        }
    }

    // ---------------------------------------------------------------- 列表

    /** 按子项实际高度之和设置 ListView 高度 */
    public static void setListViewHeightByChildren(ListView listView) {
        setListViewHeight(listView, 1);
    }

    /** 小屏上子项会折成两行，按两倍子项高度设置 */
    public static void setListViewHeightDoubled(ListView listView) {
        setListViewHeight(listView, 2);
    }

    /** 设置并返回按子项计算的 ListView 高度 */
    public static int getListViewHeight(ListView listView) {
        return setListViewHeight(listView, 1);
    }

    private static int setListViewHeight(ListView listView, int times) {
        // A null list or an adapter-less list gives 0 and changes nothing.
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) return 0;
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh with no recycled view, so every row is inflated once per
            // call.
            View item = adapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so rows take their natural size,
            // unconstrained by the list's width.
            item.measure(0, 0);
            // times multiplies only the row heights, not the dividers.
            total += item.getMeasuredHeight() * times;
        }
        // Dividers sit between rows: 3 rows of 100px with times 2 and a 2px divider give 600 + 2 ×
        // 2 = 604.
        total += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Without layout params, for a list not yet in a layout, the height is still returned but
        // not applied.
        if (params != null) {
            params.height = total;
            listView.setLayoutParams(params);
        }
        return total;
    }

    // ---------------------------------------------------------------- 图片与文件

    public static String bitmapToBase64(Bitmap bitmap) {
        return bitmapToBase64(bitmap, Base64.DEFAULT, false);
    }

    /** 不带换行的 Base64；recycle 为 true 时编码后回收 bitmap */
    public static String bitmapToBase64NoBreaks(Bitmap bitmap, boolean recycle) {
        return bitmapToBase64(bitmap, Base64.NO_WRAP, recycle);
    }

    private static String bitmapToBase64(Bitmap bitmap, int flags, boolean recycle) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100, so any transparency is lost in the encoded image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Recycling is safe here because the compressed bytes are already in the stream.
        if (recycle) bitmap.recycle();
        // DEFAULT breaks the Base64 text into lines, while NO_WRAP gives one unbroken string.
        return Base64.encodeToString(out.toByteArray(), flags);
    }

    public static Bitmap viewToBitmap(Context context, View view) {
        // Both dimensions UNSPECIFIED, so the view is drawn at its own preferred size, whatever
        // its parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Bitmap.createBitmap rejects zero sizes, so an empty view still yields a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) dir.mkdirs();
        // An existing file with the same name is overwritten.
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            // The stream is closed even when compressing fails, and an IOException still reaches
            // the caller.
            out.close();
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 应用缓存根目录，以分隔符结尾 */
    public static String getCacheDirPath(Context context, String packageName) {
        // Uses external cache when storage is mounted and the app's external cache dir exists,
        // otherwise internal cache.
        File base = isSdCardMounted() && context.getExternalCacheDir() != null
                ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, packageName);
        if (!dir.exists()) dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /** 图片保存目录，以分隔符结尾 */
    public static String getImageSavePath(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Without external storage the pictures folder lives under the app's internal files dir.
        if (base == null) base = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (!base.exists()) base.mkdirs();
        return base.getAbsolutePath() + File.separator;
    }

    /** 拍照用的临时图片文件 */
    public static File createTempImageFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        if (!dir.exists()) dir.mkdirs();
        // Only names the file by the current milliseconds; the file itself is not created here.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static void scanMediaFile(Context context, String path) {
        // The application context is passed to the scanner; with no MIME type and no callback, the
        // type is inferred from the file.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /** 删除文件或整个目录 */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) return;
        // Children are deleted before their directory, since a directory must be empty before
        // File.delete removes it.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 通过 xUtils 图片缓存取得 url 对应的文件：已缓存时直接回调缓存文件，否则下载后回调。
     */
    public static void getCachedImageFile(String url, final DiskCacheCallBack callBack) {
        // The URL is encoded first, so spaces and Chinese characters in it are escaped.
        x.image().loadFile(urlEncode(url), ImageOptions.DEFAULT, new Callback.CacheCallback<File>() {
            @Override
            public boolean onCache(File result) {
                callBack.onGetFilePriorFromCache(result);
                // Returning true accepts the cached file, so no network load follows and the
                // callback fires only once.
                return true;
            }

            @Override
            public void onSuccess(File result) {
                // A downloaded file reaches the same callback method as a cached one.
                callBack.onGetFilePriorFromCache(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onFailed(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onCancelled();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 把缓存中（没有则先下载）的图片复制到 savePath。cacheRoot 是应用的缓存根目录，已在其中的本地文件直接复制。
     */
    public static void saveImageFromCache(final Context context, String imagePath, String cacheRoot,
                                          final String savePath, final boolean notify) {
        // imagePath is tried as a local path first; only when no such file exists is it treated as
        // a URL.
        File local = imagePath == null ? null : new File(imagePath);
        if (local != null && local.exists()) {
            onImageSaved(context, copyFile(local, new File(savePath)), savePath, notify);
            return;
        }
        getCachedImageFile(imagePath, new DiskCacheCallBack() {
            @Override
            public void onGetFilePriorFromCache(Object result) {
                onImageSaved(context, copyFile((File) result, new File(savePath)), savePath, notify);
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // A failed lookup or download reports failure; a cancelled one reports nothing.
                onImageSaved(context, false, savePath, notify);
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * 下载图片到 savePath；cacheRoot 为应用缓存根目录（下载中的临时文件放在其中）。
     */
    public static void downloadImage(final Context context, String url, String cacheRoot,
                                     final String savePath, final boolean notify) {
        RequestParams params = new RequestParams(urlEncode(url));
        // The download is written straight to savePath.
        params.setSaveFilePath(savePath);
        // With auto-rename off, the file keeps exactly the savePath name instead of a name taken
        // from the response.
        params.setAutoRename(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The media scan and message use savePath, not the returned File.
                onImageSaved(context, true, savePath, notify);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onImageSaved(context, false, savePath, notify);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static void onImageSaved(Context context, boolean ok, String savePath, boolean notify) {
        // Only a successful save is scanned into the media store.
        if (ok) scanMediaFile(context, savePath);
        // The success message includes the saved path.
        if (notify) showToast(context, ok ? "图片已保存至" + savePath : "图片保存失败", Toast.LENGTH_SHORT);
    }

    private static boolean copyFile(File from, File to) {
        // A missing source gives false without creating the target or its folders.
        if (from == null || !from.exists()) return false;
        if (to.getParentFile() != null && !to.getParentFile().exists()) to.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; each pass writes only the n
            // bytes read.
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded or not, and errors while closing
            // are ignored.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
