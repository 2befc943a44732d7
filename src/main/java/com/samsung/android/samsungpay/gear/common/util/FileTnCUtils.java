/*
 * Manages an eula subdirectory of the app cache. getEulaDirectory picks the base path, and the
 * other methods clear that directory, build file paths inside it or read a file's bytes. Failures
 * are logged, not thrown.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import unnamed.Logger2;

public class FileTnCUtils {
    public static void clearEulaDirectory(Context context) {
        Logger2.logVerbose("FileTnCUtils", "clear directory before file storing");

        File dir = new File(getEulaDirectory(context));
        try {
            // cleanDirectory throws IllegalArgumentException when the directory does not exist or
            // is not a directory; like IOException, this is only logged.
            FileUtils.cleanDirectory(dir);
        } catch (IOException | IllegalArgumentException e) {
            Logger2.logWarning("FileTnCUtils", "fail to delete all file in " + dir.getPath() + e.getMessage());
        }
    }

    @SuppressLint("SdCardPath")
    public static String getEulaDirectory(Context context) {
        String path;
        File cacheDir = context.getExternalCacheDir();
        File internalCacheDir = context.getCacheDir();

        // External cache is preferred, then internal cache. A fixed path is used only when both
        // are null.
        if (cacheDir == null && internalCacheDir == null) {
            Logger2.logDebug("FileTnCUtils", "cannot make cache dir");
            path = "/sdcard/Android/data/com.samsung.android.samsungpay.gear/cache";
        } else if (cacheDir != null) {
            path = cacheDir.getPath();
        } else {
            path = internalCacheDir.getPath();
        }

        Logger2.logVerbose("FileTnCUtils", "path = " + path);
        return path + File.separator + "eula";
    }

    public static byte[] readFileBytes(File file) {
        // The buffer is sized from the file length before reading, and a single read fills it. If
        // the read fails or returns fewer bytes, the unread positions stay zero and the buffer is
        // still returned.
        byte[] buff = new byte[(int) file.length()];

        try (FileInputStream in = new FileInputStream(file)) {
            int readSize = in.read(buff);
            Logger2.logAsVerbose("FileTnCUtils", "tnc read : " + readSize + ", buff size : " + file.length());
        } catch (IOException e) {
            Logger2.logWarning("FileTnCUtils", "file read error " + e.getMessage());
        }

        return buff;
    }

    public static File getEulaFile(Context context, String fileName) {
        return new File(FileTnCUtils.getEulaDirectory(context), fileName);
    }
}
