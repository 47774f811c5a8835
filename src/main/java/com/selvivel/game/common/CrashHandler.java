/*
 * init installs the one shared instance as the default handler for uncaught exceptions and keeps
 * the handler it replaced. On a crash from any thread, uncaughtException writes one log file and
 * then hands the same thread and exception to that kept handler. The context is held from init on,
 * so init must run before the first crash can be recorded.
 */
package com.selvivel.game.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Records each uncaught exception, with the app's version and the device, in a file under the
 * app's "crash" folder, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while writing is only logged, including a null context when init never ran,
        // so the kept handler is reached either way.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            File dir = new File(context.getFilesDir(), "crash");
            dir.mkdirs();
            // The file is named by the current time in milliseconds, so crashes in different
            // milliseconds get separate files.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".log")));
            writer.println("version: " + info.versionName + " (" + info.versionCode + ")");
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e("CrashHandler", "记录崩溃日志失败", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
