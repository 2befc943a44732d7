/*
 * Reads whole text files, finds a file by trying a list of extensions, extracts a zip archive into
 * a directory, deletes directory trees and gzip-compresses strings. Every method except compress
 * is static synchronized, so file work done through this class is serialized on the class lock,
 * and the private helpers re-enter that same lock. unzip opens the archive and passes each entry
 * name to unZip, which checks, resolves and writes that one entry. The first entry that fails
 * stops extraction and leaves any files already written in place. unzip and unZip log failures
 * through SmpLog and return false, and deleteFiles reports failure through its result.
 */
package com.samsung.android.sdk.smp.common.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressWarnings({"SimplifiableIfStatement", "WeakerAccess", "SameParameterValue"})
public class FileIOUtil {
    private static final String TAG = FileIOUtil.class.getSimpleName();

    // A null path becomes a null File, and FileInputStream then throws a NullPointerException, so
    // this never returns null.
    public static synchronized String readFile(@Nullable String filePath)
            throws IOException {
        File targetFile = null;
        if (filePath != null) {
            targetFile = new File(filePath);
        }
        return readFile(targetFile);
    }

    // Lines are joined without their terminators, so a file holding "a\nb" returns "ab". The bytes
    // are decoded as UTF-8.
    private static synchronized String readFile(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            String temp;
            reader = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
            return sb.toString();
        } finally {
            // fis is closed on its own because reader is still null if building the reader failed.
            fis.close();
            if (reader != null) {
                reader.close();
            }
        }
    }

    // Candidates are tried in array order and the first that exists wins: path "/d", filename "a"
    // and {"png","jpg"} give "/d/a.png" if it exists, otherwise "/d/a.jpg", otherwise null. Only
    // exists() is checked, so a directory with a matching name also counts.
    public static synchronized String findCertainExtension(String path, String filename,
                                                           String[] extension) {
        for (String extName : extension) {
            File file = new File(path + "/" + filename + "." + extName);
            if (file.exists()) {
                return path + "/" + filename + "." + extName;
            }
        }
        return null;
    }

    // Returns true only if every entry was extracted. Any exception, including an unreadable
    // archive, is logged and becomes false.
    public static synchronized boolean unzip(String resPath, String zippedFileName, String dstPath) {
        if (TextUtils.isEmpty(resPath) || TextUtils.isEmpty(zippedFileName) || TextUtils.isEmpty(dstPath)) {
            SmpLog.e(TAG, "unzip fail. invalid params");
            return false;
        }

        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(new File(resPath + "/" + zippedFileName));
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

            while (zipEntries.hasMoreElements()) {
                ZipEntry entryItem = zipEntries.nextElement();
                // Passing the name rather than the entry makes unZip look the entry up again with
                // getEntry.
                if (!unZip(zipFile, entryItem.getName(), dstPath)) {
                    return false;
                }
            }
            SmpLog.i(TAG, "unzip success (" + resPath + "/" + zippedFileName + ")");
        } catch (Exception e) {
            SmpLog.e(TAG, "unzip fail. " + e.toString());
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ioe) {
                    // no-op
                }
            }
        }
        return true;
    }

    // Writes one entry to dstPath/fileName. Entries whose names end in '/' only create their
    // directory, and a name that resolves outside dstPath is refused.
    private static synchronized boolean unZip(ZipFile zipFile, String fileName,
                                              String dstPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            // Reject entries that would resolve outside the destination directory
            File dstDir = new File(dstPath);
            File outFile = new File(dstDir, fileName);
            // The appended separator stops a sibling such as "/data/outX" from matching the
            // destination "/data/out". It also makes a name that resolves to dstPath itself fail
            // the check.
            if (!outFile.getCanonicalPath().startsWith(dstDir.getCanonicalPath() + File.separator)) {
                SmpLog.w(TAG, "unzip fail. invalid entry:" + fileName);
                return false;
            }

            // When file name contains directory
            int splitIdx = fileName.lastIndexOf('/');
            // For "img/a/b.png", splitIdx is 5 and dirName is "img/a". The directory is created
            // with mkdirs before the file is opened.
            if (splitIdx != -1) {
                String dirName = fileName.substring(0, splitIdx);
                File dirFile = new File(dstPath + "/" + dirName);
                if (!dirFile.exists() && !dirFile.mkdirs()) {
                    SmpLog.w(TAG, "unzip fail. cannot make directory:" + dstPath + "/" + dirName);
                    return false;
                }
            }

            // For "img/", splitIdx + 1 equals the length, so nothing is written. A name with no
            // slash gives -1, and 0 differs from its length, so that entry is written.
            if (splitIdx + 1 != fileName.length()) {
                ZipEntry entry = zipFile.getEntry(fileName);

                if (null != entry) {
                    is = zipFile.getInputStream(entry);
                    baos = new ByteArrayOutputStream();
                    int count;
                    byte[] buffer = new byte[1024];

                    // The whole entry is buffered in memory, so the output file is opened only
                    // after the entry has been read completely.
                    while ((count = is.read(buffer)) > 0) {
                        baos.write(buffer, 0, count);
                    }
                    buffer = baos.toByteArray();
                    // FileOutputStream truncates any existing file with the same name.
                    fos = new FileOutputStream(dstPath + "/" + fileName);
                    fos.write(buffer);
                }
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "unzip fail. " + e.toString());
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    // no-op
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ioe) {
                    // no-op
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    // no-op
                }
            }
        }
        return true;
    }

    // Deletes a file or a directory tree recursively. A missing path counts as success and null as
    // failure. Deletion carries on past failed children, and the result is true only if every
    // child and the top-level delete succeeded.
    public static synchronized boolean deleteFiles(String path) {
        boolean retValue = false;
        if (path == null) {
            return false;
        }
        File fl = new File(path);
        if (!fl.exists()) {
            return true;
        }

        retValue = true;
        // listFiles returns null for a plain file, so a file path skips the loop and goes straight
        // to fl.delete().
        File[] files = fl.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    if (!deleteFiles(child.getAbsolutePath())) {
                        retValue = false;
                    }
                } else {
                    if (!child.delete()) {
                        retValue = false;
                    }
                }
            }
        }

        // fl.delete() is evaluated first, so the top-level delete is attempted even when retValue
        // is already false.
        return fl.delete() && retValue;
    }

    // finish and close push the deflater output and the BufferedOutputStream contents into os, and
    // only then does toByteArray read the complete gzip stream.
    public static byte[] compress(String text) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(new BufferedOutputStream(os));
        gzip.write(text.getBytes(StandardCharsets.UTF_8));
        gzip.finish();
        gzip.close();
        return os.toByteArray();
    }
}
