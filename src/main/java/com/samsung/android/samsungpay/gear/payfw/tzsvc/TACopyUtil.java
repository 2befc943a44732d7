/*
 * Unpacks a zip bundled in the app's assets into a "ta" folder under the app's files directory,
 * and records a build value in shared preferences so later calls can skip the work. unZipTA drives
 * the flow: it compares the stored value with the constant in code, and returns early if they
 * match and the folder exists. Otherwise it deletes the folder with retries, unzips the asset
 * through unzipFromAssets and unzip, and deletes the folder again if unzipping fails. The value is
 * stored only after a successful unzip. unzip writes only entries whose files are missing and
 * checks every file's size against its entry.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.AppLogger;

public class TACopyUtil {
    public static final String TAG = "PF." + TACopyUtil.class.getSimpleName();

    public static final String TA_PROPERTY_PREF = "TA_PROPERTIES";
    public static final String KEY_TA_BUILD_VERSION = "TA_BUILD_VERSION";
    public static final int TA_DELETE_RETRY_COUNT = 5;

    /**
     * Deletes depth-first, because a directory can only be removed once its children are gone. It
     * stops at the first child that fails, and any exception, including a failed listing, yields
     * false.
     */
    public static boolean deleteDir(File root) {
        try {
            if (root.isDirectory()) {
                String[] children = root.list();
                for (int i = 0; i < children.length; i++) {
                    File child = new File(root, children[i]);
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
            return root.delete();
        } catch (Exception e) {
            AppLogger.f(TAG, "ERROR deleteDir");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when the folder is already absent. Otherwise it makes up to five full delete
     * attempts, numbered 0 to 4 in the log, and returns false only if all of them fail.
     */
    public static boolean deleteOldTaDir(String installDir) {
        File taDir = new File(installDir);
        if (taDir.exists()) {
            AppLogger.i(TAG, "delete TA dir : " + taDir);
            for (int i = 0; i < TA_DELETE_RETRY_COUNT; i++) {
                if (deleteDir(taDir)) {
                    return true;
                }
                AppLogger.f(TAG, "TA deletion failure: " + i);
            }
            return false;
        }
        return true;
    }

    /**
     * The path is formed by plain concatenation, so basePath must already end with a separator. A
     * failed mkdirs is only logged, and the caller carries on.
     */
    public static void makeDir(String basePath, String name) {
        final File dir = new File(basePath + name);
        if (!dir.isDirectory()) {
            if (!dir.mkdirs()) {
                AppLogger.f(TAG, "ERROR Failed to create folder " + dir.getName());
            }
        }
    }

    public static boolean unZipTA(Context context) {
        AppLogger.c(TAG, "unZipTA start");
        // The trailing separator matters because unzip appends entry names directly to this path.
        String installDir = context.getFilesDir().getAbsolutePath() + File.separator + "ta" + File.separator;

        SharedPreferences taPref = context.getSharedPreferences(TA_PROPERTY_PREF, Context.MODE_PRIVATE);
        // A value that was never stored reads as -1, which differs from the constant below, so a
        // first run always counts as an update.
        long loadedTABuildVersion = taPref.getLong(KEY_TA_BUILD_VERSION, -1);
        long currentTABuildVersion = 1686723892448L;
        AppLogger.i(TAG, "loadedTABuildVersion : " + loadedTABuildVersion + ", currentTABuildVersion: " + currentTABuildVersion);

        // Any difference between the stored value and the constant, in either direction, forces a
        // fresh copy.
        boolean isAppUpdate = loadedTABuildVersion != currentTABuildVersion;

        //check any existing folder
        boolean isTAExists = false;
        try{
            File taDir = new File(installDir);
            isTAExists = taDir.exists();

        }catch (Exception e){
            //whatever happens!!
        }

        // Both conditions are needed. A matching value with a missing folder, for example after
        // the files directory was cleared, still re-copies.
        if(!isAppUpdate && isTAExists){
            AppLogger.m(TAG,"[ABORT] not app update and folder already present");

            //bypass this TA copy step!!
            return true;
        }


        // Clean up previous TA and copy new one
        boolean result = deleteOldTaDir(installDir);
        if (!result) {
            AppLogger.f(TAG, "delete OldTA Failure !");

            return result;
        }

        // Copy new one
        result = unzipFromAssets(context, TaNameHelperUtil.getTAZipFileName(), installDir);

        if (!result) {
            AppLogger.f(TAG, "unzipFromAssets Failure, deleting folders !");

            //cleanup
            if(deleteOldTaDir(installDir)){
                AppLogger.f(TAG, "Cleanup is completed !");
            }

            return result;
        }

        AppLogger.i(TAG, "unzipTA Done! TA: " + TaNameHelperUtil.getTAZipFileName());
        // Written only after a full success, so any earlier failure leaves the old value and the
        // next call redoes the copy.
        taPref.edit().putLong(KEY_TA_BUILD_VERSION, currentTABuildVersion).apply();

        return true;
    }

    public static boolean unzip(InputStream zipFile, String targetDirectory) {
        ZipInputStream zis = null;
        BufferedOutputStream bos = null;
        FileOutputStream fout = null;
        ParcelFileDescriptor pfd = null;
        boolean result = false;

        // Creates the target root. Directory entries are created as they appear in the stream.
        makeDir(targetDirectory, "");
        try {
            zis = new ZipInputStream(zipFile);

            ZipEntry ze;
            int count;
            final int buffer = 4096;
            final byte[] buff = new byte[buffer];
            File entryFile;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    makeDir(targetDirectory, ze.getName());
                    continue;
                }
                entryFile = new File(targetDirectory + ze.getName());
                // Existing files are not rewritten, but their size is still verified
                if (!entryFile.exists()) {
                    fout = new FileOutputStream(entryFile);
                    bos = new BufferedOutputStream(fout);
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // only this entry's bytes are copied.
                    while ((count = zis.read(buff)) != -1) {
                        bos.write(buff, 0, count);
                    }
                    zis.closeEntry();
                    bos.close();
                    fout.close();
                }

                pfd = ParcelFileDescriptor.open(entryFile, ParcelFileDescriptor.MODE_READ_ONLY);
                // The entry's size must equal the file's size on disk. For example, an entry of
                // 4096 bytes passes only if the file is 4096 bytes, and a single mismatch fails
                // the whole unzip.
                if (pfd != null && ze.getSize() == pfd.getStatSize()) {
                    pfd.close();
                } else {
                    if (pfd != null) {
                        AppLogger.f(TAG, "unzip Failure! size unmatched!");
                        return false;
                    } else {
                        AppLogger.f(TAG, "unzip Failure! pFD is NULL!");
                        return false;
                    }
                }
            }
            // Reached only after every entry has been written or found and passed the size check.
            result = true;
        } catch (Exception e) {
            AppLogger.f(TAG, "ERROR unzip: " + e.getMessage());
            result = false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    AppLogger.f(TAG, "Error closing zip input stream!");
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    AppLogger.f(TAG, "Error closing bos!");
                }
            }

            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    AppLogger.f(TAG, "Error closing fout!");
                }
            }
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    AppLogger.f(TAG, "Error closing pfd!");
                }
            }
        }
        return result;
    }

    /**
     * Any IOException while opening the asset yields false. Once the asset is open, unzip wraps it
     * and closes the stream through the ZipInputStream.
     */
    public static boolean unzipFromAssets(Context context, String StrSource, String StrDirectory) {
        AppLogger.i(TAG, "unzip TA dir : " + StrDirectory);
        try {
            InputStream fin = context.getAssets().open(StrSource);
            return unzip(fin, StrDirectory);
        } catch (IOException e) {
            AppLogger.f(TAG, "ERROR unzipFromAssets");
            e.printStackTrace();
            return false;
        }
    }
}
