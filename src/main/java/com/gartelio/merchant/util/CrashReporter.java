/*
 * Installs a default uncaught-exception handler that writes a crash report to a file through
 * StorageUtil and then passes the exception on to any handler installed earlier. Creating the
 * reporter does nothing until installCrashHandler is called. Each report holds the epoch time in
 * milliseconds, the device model, the Android release and the full stack trace.
 */
package com.gartelio.merchant.util;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 捕捉异常错误，每条错误写进一个文件
 */
public class CrashReporter {
    private Context context;

    public CrashReporter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the process-wide default handler, and hands each exception on to the handler set
     * before it once the report is written.
     */
    public void installCrashHandler() {
        // The earlier handler is read before the new one is set; reading it afterwards would
        // return this handler and make it call itself.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();

                Date date = new Date();
                // This 14-digit timestamp only goes down to the second, so two crashes in the same
                // second get the same file name.
                String createTime = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(date);
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                printWriter.append("TIME:" + System.currentTimeMillis() + ",\r\n");
                printWriter.append("MODEL:" + Build.MODEL + ",\r\n");
                printWriter.append("ANDROID_VERSION:" + Build.VERSION.RELEASE
                        + ",\r\n");
                printWriter.append("ERROR_MSG:");
                // The stack trace starts on the same line as the ERROR_MSG: label.
                e.printStackTrace(printWriter);
                String result = writer.toString();
                printWriter.close();
                StorageUtil.writeToFile(result, "Exception-" + createTime + ".txt", false);
                // This is null when no handler was installed earlier, so the report is written and
                // nothing further runs.
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
