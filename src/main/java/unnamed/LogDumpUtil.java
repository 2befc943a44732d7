/*
 * Gathers the app's logs and copies them to shared log folders. copyLogAsync runs copyLogs on a
 * new thread. copyLogs first copies the pay log to a sync file under /data/log, then calls
 * copyLogToAppFolder. That method asks buildLogZip for a log location and copies the result into a
 * PayWLog folder, falling back to the root folder. buildLogZip has two branches that use
 * getLogFolder's condition. When the country check matches and the members app is installed, it
 * copies the pay log into /data/log, deletes the local one and returns the folder. Otherwise it
 * zips a logcat dump, the cf log, the push log and the pay log. Copies get mode 0770 and group
 * GROUP_ID.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.system.Os;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.FeatureManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogDumpUtil {
    /**
     * Group id that setLogPermissions gives to copied folders and files.
     */
    public static int GROUP_ID = 1007;

    /**
     * Returns false instead of throwing when Os.chmod fails. setLogPermissions ignores the result,
     * so a failed chmod never stops a copy; chown below behaves the same way.
     */
    public static boolean chmod(String path, int mode) {
        try {
            Os.chmod(path, mode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean chown(String path, int uid, int gid) {
        try {
            Os.chown(path, uid, gid);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * FileOutputStream creates or truncates the target. One transferTo call is made, and the byte
     * count it returns is only logged. Closing both streams through try-with-resources also closes
     * their channels.
     */
    public static void copyFileChannel(File from, File to) throws IOException {
        try (FileInputStream fis = new FileInputStream(from);
             FileOutputStream fos = new FileOutputStream(to)) {
            FileChannel src = fis.getChannel();
            FileChannel dst = fos.getChannel();

            WpLogger.asV("LogDumpUtil", "transferTo result: " + src.transferTo(0, src.size(), dst));
        }
    }

    public static void copyLogAsync(Context context) {
        WpLogger.asV("LogDumpUtil", "Copying log...");
        // Returns at once. The copies finish later on a new thread and give no completion signal.
        new Thread(() -> copyLogs(context)).start();
    }

    public static void copyLogToAppFolder(Context context) {
        File srcFile = getZipFile(context);
        if (srcFile == null) {
            return;
        }
        // In its first branch buildLogZip returns the log folder itself, so the pay log file
        // inside that folder becomes the file to copy.
        if (srcFile.isDirectory()) {
            srcFile = new File(srcFile.getAbsolutePath(), WpLogger.getPayLogFileName());
        }

        File rootPath;
        // The device check picks /data/log as the root; otherwise the app's external files
        // directory is used.
        if (SpayCommonUtils.isSamsungDevice()) {
            rootPath = new File("/data/log");
        } else {
            rootPath = context.getExternalFilesDir(null);
        }
        File destFolder = new File(rootPath, "PayWLog");

        File destFile = new File(destFolder, srcFile.getName());
        boolean result = copyFileSafely(srcFile, destFile);

        // fall back to the root log folder, unless the log already lies there
        File rootFile = new File(rootPath, srcFile.getName());
        // Example: in the first branch buildLogZip returns /data/log, so srcFile is /data/log/<pay
        // log name>. With rootPath also /data/log, rootFile is that same file and the fallback is
        // skipped.
        if (!result && !rootFile.getAbsoluteFile().equals(srcFile.getAbsoluteFile())) {
            WpLogger.logW("LogDumpUtil", "copy to /log folder");
            destFile = rootFile;
            result = copyFileSafely(srcFile, destFile);
            WpLogger.asV("LogDumpUtil", "result " + result);
        }

        WpLogger.asV("LogDumpUtil", "App folder copy : " + result);
    }

    public static void copyLogToMembersFolder(Context context) {
        // The source file is built before the install check. When the app is missing, nothing is
        // copied.
        File srcFile = WpLogger.makeLogFile(context, WpLogger.getPayLogFileName());
        if (!FeatureManage.isSamsungMembersInstalled(context)) {
            WpLogger.asV("LogDumpUtil", "Members is not installed");
            return;
        }
        File rootPath = new File("/data/log");
        // The target name comes from a string resource. copyFileSafely deletes any earlier file
        // with that name before copying.
        File destFile = new File(rootPath, getMembersSyncFileName(context));

        boolean result = copyFileSafely(srcFile, destFile);
        WpLogger.asV("LogDumpUtil", "Copy to Members sync folder : " + result);
    }

    public static File getZipFile(Context context) {
        Uri zipFileUri = buildLogZip(context);
        if (zipFileUri == null) {
            WpLogger.d("LogDumpUtil", "zipFileUri is null");
            return null;
        }
        // For a file Uri, getPath gives back the plain path. The result is a folder or a zip,
        // depending on the branch buildLogZip took.
        return new File(zipFileUri.getPath());
    }

    public static File getLogFolder(Context context) {
        File folder;
        // Uses the same two checks as buildLogZip, so the branch chosen there normally matches the
        // folder chosen here.
        if (SpayCommonUtils.isCountryIsoMatched() && FeatureManage.isSamsungMembersInstalled(context)) {
            folder = new File("/data", "log");
        } else {
            folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "external_files");
        }
        // mkdir creates only the last path level, and its result is only logged.
        if (!folder.exists()) WpLogger.i("LogDumpUtil", "folder.mkdir(): " + folder.mkdir());
        return folder;
    }

    public static Uri buildLogZip(Context context) {
        // Ends the logger before the pay log file is taken.
        WpLogger.endLoggerAndMakeFile();

        File Log = WpLogger.makeLogFile(context, WpLogger.getPayLogFileName());
        File folder = getLogFolder(context);

        if (SpayCommonUtils.isCountryIsoMatched() && FeatureManage.isSamsungMembersInstalled(context)) {
            boolean copied = false;
            // A one-element array: this branch copies only the pay log.
            for (File src : new File[]{Log}) {
                File dest = new File(folder.getAbsolutePath() + File.separator + src.getName());
                FileInputStream is = null;
                FileOutputStream os = null;

                try {
                    is = new FileInputStream(src);
                    os = new FileOutputStream(dest);

                    // Copies in 4 KB chunks until read returns -1. copied becomes true only after
                    // the whole file and its permissions are done.
                    byte[] buf = new byte[4096];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }

                    String destPath = dest.getAbsolutePath();
                    setLogPermissions(destPath);
                    copied = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                    try {
                        os.close();
                    } catch (Exception e) {
                    }
                }
            }

            // The local log is deleted only when the copy above succeeded.
            boolean ret = copied && Log.delete();
            WpLogger.i("LogDumpUtil", "local file deleted: " + ret);
            // Returns the folder, not the copied file; copyLogToAppFolder resolves the pay log
            // name inside it.
            return Uri.fromFile(folder);

        } else {
            // A fresh logcat dump is written first. The cf logger is ended before its file is
            // added to the zip.
            File phoneLog = saveDeviceLog(context);
            CfLogger.endLogger();

            File cf_log = CfLogger.getLogFile(context, "cf_log.txt");
            File srcFiles[] = new File[4];

            String suffix = "_CA.zip";
            // The name has minute resolution, following the pattern
            // ReportBug(yyyy-MM-dd_HH_mm)_CA.zip. Two builds in the same minute reuse the name,
            // and FileOutputStream overwrites the older zip.
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
            String time = mDateFormat.format(Long.valueOf(System.currentTimeMillis()));
            String zipFileName = "ReportBug(" + time + ")" + suffix;
            File zipFile = new File(folder, zipFileName);

            srcFiles[0] = phoneLog;
            srcFiles[1] = cf_log;
            srcFiles[2] = WpLogger.makeLogFile(context, WpLogger.getPushLogFileName());

            srcFiles[3] = Log;
            byte[] buf = new byte[1024];

            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {

                // Entry order is phone dump, cf log, push log, then pay log. Null or missing files
                // are skipped. Each entry is named by file name only, so two sources with the same
                // name would make putNextEntry throw a ZipException.
                for (File file : srcFiles) {
                    if (file != null && file.exists()) {
                        zos.putNextEntry(new ZipEntry(file.getName()));
                        try (FileInputStream fis = new FileInputStream(file)) {
                            int len;
                            while ((len = fis.read(buf)) > 0) {
                                zos.write(buf, 0, len);
                            }
                        }
                    }
                }
                zos.closeEntry();
            } catch (IOException e) {
                WpLogger.d("LogDumpUtil", "getZipFile - ERROR: " + e);
            }
            // Null is returned when the zip file was never created.
            if (zipFile.exists()) {
                return Uri.fromFile(zipFile);
            }
        }
        return null;
    }

    public static void copyLogs(Context context) {
        // Order matters. Both methods take the pay log from WpLogger.makeLogFile with the same
        // name, and the buildLogZip call inside copyLogToAppFolder can delete that file. So the
        // sync-folder copy runs first.
        copyLogToMembersFolder(context);
        copyLogToAppFolder(context);
    }

    public static void setLogPermissions(String path) {
        // 0770 is octal: read, write and execute for the owner and the group, nothing for others.
        int chmodValue = 0770;
        chmod(path, chmodValue);
        // A uid of -1 leaves the owner unchanged, so only the group is set.
        chown(path, -1, GROUP_ID);
    }

    /**
     * mkdirs creates all missing parents and leaves an existing folder alone. Failure throws, so
     * copyFileSafely stops before copying.
     */
    public static void createFolder(File folder) throws LogDumpException {
        if (!folder.exists()) {
            WpLogger.asV("LogDumpUtil", "Creating folder " + folder.getAbsolutePath());
            boolean result = folder.mkdirs();
            WpLogger.i("LogDumpUtil", "result = " + result);
            if (result == false) {
                throw new LogDumpException("creating " + folder.getAbsolutePath() + " fail");
            }
        }
    }

    /**
     * A missing file is not an error. A file that exists but cannot be deleted throws.
     */
    public static void deleteFile(File file) throws LogDumpException {
        if (file.exists()) {
            boolean result = file.delete();
            WpLogger.i("LogDumpUtil", "file : " + result);
            if (result == false) {
                throw new LogDumpException("deleting " + file.getAbsolutePath() + " fail");
            }
        }
    }

    public static File saveDeviceLog(Context c) {
        FileOutputStream fos = null;
        String suffix = "_phone.txt";
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
        String time = mDateFormat.format(Long.valueOf(System.currentTimeMillis()));
        // The name follows log(yyyy-MM-dd_HH_mm)_phone.txt, so a second call within the same
        // minute reaches the delete below.
        String logFileName = "log(" + time + ")" + suffix;
        try {
            File tmpDir = c.getFilesDir();
            String mLogDir = "dumpLog";
            File dumpLogDir = new File(tmpDir, mLogDir);
            if (!dumpLogDir.exists()) {
                if (!dumpLogDir.mkdir()) {
                    System.err.println("mkdir fail on saveLog");
                }
            } else {
                // An existing dumpLog folder is passed to SpayCommonUtils.deleteDirectory instead
                // of being created.
                SpayCommonUtils.deleteDirectory(dumpLogDir.getPath());
            }

            File file = new File(dumpLogDir, logFileName);
            if (file.exists()) {
                if (!file.delete()) {
                    System.err.println("delete fail on saveLog");
                }
            }
            if (!file.createNewFile()) {
                System.err.println("CreateNewFile error on saveLog");
            }

            fos = new FileOutputStream(file);
            // The whole logcat text is written as UTF-8. When dumpPhoneLog fails and returns an
            // empty string, the file is still created, only empty.
            fos.write(dumpPhoneLog().getBytes(StandardCharsets.UTF_8));
            fos.close();
            if (file.exists()) {
                return file;
            }
            return null;
        } catch (FileNotFoundException e) {
            WpLogger.d("LogDumpUtil", "saveLog 1 - ERROR: " + e);
            return null;
        } catch (Exception e2) {
            WpLogger.d("LogDumpUtil", "saveLog 2 - ERROR: " + e2);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e3) {
                    WpLogger.d("LogDumpUtil", "Failed to close streams");
                }
            }
        }
    }

    /**
     * Order matters: the folder is created and the old target removed before copying. Permissions
     * go on the folder before the copy and on the file after it. Any exception, including
     * LogDumpException, gives false, while chmod or chown failures do not.
     */
    public static boolean copyFileSafely(File srcFile, File destFile) {
        try {
            File destFolder = destFile.getParentFile();
            if (destFolder == null) {
                WpLogger.logW("LogDumpUtil", "Invalid path" + destFile);
                return false;
            }

            createFolder(destFolder);
            deleteFile(destFile);
            String destPath = destFolder.getPath();
            setLogPermissions(destPath);
            copyFileChannel(srcFile, destFile);
            destPath = destFile.getPath();
            setLogPermissions(destPath);
            return true;
        } catch (Exception e) {
            WpLogger.asV("LogDumpUtil", "Copying log failed : " + e.getMessage());
            return false;
        }
    }

    public static String dumpPhoneLog() {
        return dumpLogcat(null);
    }

    public static void deleteLogFolder(Context context) {
        // getLogFolder may create the folder just before it is deleted.
        SpayCommonUtils.deleteDirectory(getLogFolder(context).getAbsolutePath());
    }

    public static String dumpLogcat(String filterKeyword) {
        String[] command;
        String brand = android.os.Build.BRAND;
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String apiVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);

        String applicationVersionName = DeviceUtil.getPackageId();
        int applicationVersionCode = DeviceUtil.getBuildCode();

        String deviceInfo = "Brand: " + brand + "\n" +
                "Manufacturer: " + manufacturer + "\n" +
                "Model: " + model + "\n" +
                "API Version: " + apiVersion + "\n" +
                "Application Version Name: " + applicationVersionName + "\n" +
                "Application Version Code: " + applicationVersionCode + "\n";

        if (filterKeyword == null) {
            // -d dumps the current log buffer and exits, so the read loop below ends. -v time
            // prefixes each line with its timestamp.
            command = new String[]{"logcat", "-d", "-v", "time"};
        } else {
            // Example: the keyword Pay gives the filter Pay:V *:S, which keeps that tag at every
            // level and silences all other tags.
            command = new String[]{"logcat", "-d", "-v", "time", filterKeyword + ":V", "*:S"};
        }
        StringBuilder buf = new StringBuilder();

        try {
            Process logcat = Runtime.getRuntime().exec(command);
            String newline = System.getProperty("line.separator");
            // Falls back to \n when the line.separator property is null or empty.
            if (TextUtils.isEmpty(newline)) {
                newline = "\n";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream(), StandardCharsets.UTF_8));
            buf.append("---------------------------------------------------------------\n");
            // The device header goes between separator lines, ahead of the logcat output.
            buf.append(deviceInfo);
            buf.append("---------------------------------------------------------------\n");
            String line;
            while ((line = reader.readLine()) != null) {
                buf.append(line);
                buf.append(newline);
            }
            reader.close();
            return buf.toString();
        } catch (IOException e) {
            WpLogger.d("LogDumpUtil", "GET_LOG_BY_TAG - ERROR: " + e);
        } catch (OutOfMemoryError e) {
            WpLogger.d("LogDumpUtil", "GET_LOG_BY_TAG - ERROR: " + e);
        }
        // On IOException or OutOfMemoryError, the header and any partial text are dropped and an
        // empty string is returned.
        return "";

    }

    public static String getMembersSyncFileName(Context context) {
        return context.getString(R.string.members_sync_file_name);
    }

    public static Uri toUri(String filePath) {
        // A null path gives null rather than a Uri.
        return (filePath != null) ? Uri.fromFile(new File(filePath)) : null;
    }

    /**
     * Extends IOException, so catch blocks for IOException or Exception, such as the one in
     * copyFileSafely, also handle it.
     */
    public static class LogDumpException extends IOException {
        public LogDumpException(String desciption) {
            super(desciption);
        }
    }
}
