/*
 * Builds path strings under the app's internal files directory, rooted at files/ppmt. Each appId
 * gets a subdirectory holding txt/text.txt and an img directory. Nothing is created on disk or
 * checked for existence. Each method returns null for a null context, and the appId variants also
 * return null for a null or empty appId.
 */
package com.samsung.android.sdk.smp.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FilePathUtil {

    private static final String RESOURCE_PATH = File.separator + "ppmt";
    private static final String RES_TEXT_PATH = File.separator + "txt";
    private static final String RES_TEXT_FILENAME = "text.txt";
    private static final String RES_IMAGE_PATH = File.separator + "img";

    public static String getTxtFilePath(Context context, String appId) {

        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }

        // With files dir "/data/x/files" and appId "A", this gives
        // "/data/x/files/ppmt/A/txt/text.txt".
        return getResDirectory(context, appId) + RES_TEXT_PATH + File.separator + RES_TEXT_FILENAME;
    }

    public static String getImgDirectory(Context context, String appId) {

        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }

        return getResDirectory(context, appId) + RES_IMAGE_PATH;
    }

    /**
     * Parent of all per-appId directories, for example "/data/x/files/ppmt".
     */
    public static String getResDirectory(Context context) {

        if (context == null) {
            return null;
        }

        return context.getApplicationContext().getFilesDir().getPath() + RESOURCE_PATH;
    }

    public static String getResDirectory(Context context, String appId) {

        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }

        return context.getApplicationContext().getFilesDir().getPath() + RESOURCE_PATH + File.separator + appId;
    }

}
