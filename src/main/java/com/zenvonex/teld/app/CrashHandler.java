/*
 * Acts as the process-wide handler for uncaught exceptions. Each throwable is first posted to the
 * crash-reporting SDK. Then either the app shows a toast, waits, finishes every tracked activity,
 * logs the full cause chain and restarts, or the previously installed default handler takes over.
 */
package com.zenvonex.teld.app;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zenvonex.teld.app.utils.AccountHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    TeldCarApplication app;

    public CrashHandler(TeldCarApplication application){
        this.app = application;
    }
    // 获取默认的CrashHandler
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CrashReport.postCatchedException(ex);
        // showCrashToast returns true for every non-null throwable. The previous handler is
        // therefore used only for a null throwable, and only when one was captured.
        if(showCrashToast(ex) || defaultHandler == null){
            try {
                // The two-second pause gives the toast thread time to show its message before the
                // activities close.
                Thread.sleep(2000);
            } catch (InterruptedException e) {}
            // Keeps finishing the first entry until allTeldActivity is empty, so the loop ends
            // only once finished activities leave the list. Any throwable from finish() is
            // ignored.
            while(ActionBarActivity.allTeldActivity.size()>0){
                try {
                    ActionBarActivity.allTeldActivity.get(0).finish();
                } catch (Throwable e) {}
            }
            logError(ex);
            AccountHelper.restartApp(app);
        }else{
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * A Toast needs a thread with a Looper, so a fresh thread prepares one and loops. It returns
     * false only for null.
     */
    private boolean showCrashToast(Throwable ex){
        if(ex == null){
            return false;
        }
        new Thread(){
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    Toast.makeText(app.getApplicationContext(), "很抱歉，“畅行充”已停止运行，即将重新启动.", Toast.LENGTH_SHORT).show();
                    Looper.loop();
                } catch (Throwable e) {

                }
            }
        }.start();
        return true;
    }

    /**
     * Writes the stack trace of ex and of each nested cause into one string, then logs it under
     * the "VOLTIX" tag.
     */
    private String logError(final Throwable ex){
        String str = null;
        StringBuffer info = new StringBuffer();
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        info.append(writer.toString());
        Log.d("VOLTIX", "Error: " + ex.toString());
        Log.d("VOLTIX", "ErrorContent: " + info.toString());
        return str;
    }
}
