/*
 * getStorageDir picks the app's external files folder, falling back to internal storage, and
 * writeToFile writes text into it through the application context.
 */
package com.gartelio.merchant.util;

import android.content.Context;

import com.gartelio.merchant.application.MerchantApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The app's own files folder (external when present, else internal); downloads and crash reports go there.
 */
public class StorageUtil {

    public static String getStorageDir(Context context) {
        // Null when external storage is not available.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Makes sure the folder exists before a file is opened in it.
        dir.mkdirs();
        return dir.getPath();
    }

    public static void writeToFile(String content, String fileName, boolean append) {
        File file = new File(getStorageDir(MerchantApplication.getAppContext()), fileName);
        // append chooses between adding to the file and replacing it; text is written as UTF-8,
        // and failures are logged and dropped.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            writer.write(content);
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        }
    }
}
