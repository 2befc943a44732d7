/*
 * Installs an APK file through the platform PackageInstaller session API and reports the outcome
 * to listeners on the main thread. install runs three steps in order: createSession opens a
 * full-install session, writeApkToSession streams the file into it, and commitSession commits it.
 * Each failing step posts its own result code, and the SessionCallback registered in createSession
 * reports the system's final outcome. notifyResult delivers a result to every listener added so
 * far and then clears the list, so later results reach only listeners added afterwards.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.WpLogger;

@TargetApi(21)
public class SpayPackageInstaller {
    public static final String TAG = "SpayPackageInstaller";
    public Context context;
    public File apkFile;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners waiting for the next result; notifyResult empties the list after each delivery.
     */
    public final List<Listener> listeners = Collections.synchronizedList(new ArrayList<>());
    public final PackageInstaller packageInstaller;

    public interface Listener {
        void onResult(boolean success, int resultCode);
    }

    public SpayPackageInstaller(Context context, File file) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }
        this.context = context;
        this.apkFile = file;
        this.packageInstaller = context.getPackageManager().getPackageInstaller();
    }

    /**
     * Recognises the system's per-UID session limit only by the text of the exception message.
     */
    public final boolean isTooManySessions(IllegalStateException illegalStateException) {
        if (illegalStateException == null) {
            return false;
        }
        return illegalStateException.getMessage().contains("Too many active sessions for UID");
    }

    /**
     * Abandons every session this app owns, not just stale ones. A failure on one session is
     * logged and the loop continues.
     */
    public final void abandonPreviousSessions() {
        List<PackageInstaller.SessionInfo> mySessions = this.packageInstaller.getMySessions();
        if (mySessions == null || mySessions.size() < 1) {
            WpLogger.logVerbose(TAG, "abandonPreviousSession mySessions is Empty");
            return;
        }
        for (PackageInstaller.SessionInfo sessionInfo : mySessions) {
            if (sessionInfo != null) {
                try {
                    this.packageInstaller.abandonSession(sessionInfo.getSessionId());
                } catch (Exception e) {
                    WpLogger.logDebug(TAG, "Failed abandonSession ID : " + sessionInfo.getSessionId() + " Reason : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns -1 when creation fails. After a too-many-sessions failure the old sessions are
     * abandoned but creation is not retried, so this call still returns -1 and install reports
     * code 3. The callback is registered even when creation fails.
     */
    public final int createSession() {
        WpLogger.logInfo(TAG, "called");
        int newSessionId = -1;
        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        sessionParams.setInstallLocation(PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        try {
            newSessionId = this.packageInstaller.createSession(sessionParams);
        } catch (IllegalStateException e) {
            WpLogger.logDebug(TAG, "createSession : IllegalStateException");
            if (isTooManySessions(e)) {
                abandonPreviousSessions();
            }
        } catch (Exception e2) {
            WpLogger.logDebug(TAG, "createSession Exception : " + e2.getMessage());
        }
        PackageInstaller.SessionCallback sessionCallback = new PackageInstaller.SessionCallback() {
            @Override
            public void onActiveChanged(int sessionId, boolean active) {
                WpLogger.logVerbose(SpayPackageInstaller.TAG, sessionId + " onActiveChanged : " + active);
            }

            @Override
            public void onBadgingChanged(int sessionId) {
                WpLogger.logVerbose(SpayPackageInstaller.TAG, sessionId + " onBadgingChanged");
            }

            @Override
            public void onCreated(int sessionId) {
                WpLogger.logVerbose(SpayPackageInstaller.TAG, sessionId + " onCreated");
            }

            @Override
            public void onFinished(int sessionId, boolean success) {
                WpLogger.logVerbose(SpayPackageInstaller.TAG, sessionId + " onFinished : " + success);
                // A success reported by the system becomes code 0 and a failure becomes code 2.
                notifyResult(success, success ? 0 : 2);
            }

            @Override
            public void onProgressChanged(int sessionId, float progress) {
                WpLogger.logVerbose(SpayPackageInstaller.TAG, sessionId + " onProgressChanged : " + progress);
            }
        };
        this.packageInstaller.registerSessionCallback(sessionCallback, this.mainHandler);
        return newSessionId;
    }

    public final void writeApkToSession(int sessionId) {
        WpLogger.logInfo(TAG, "called - sessionId: " + sessionId);
        // A path that is not a regular file passes -1 as the size, meaning unknown to openWrite.
        // The FileInputStream open then fails, and the write is reported with code 1.
        long length = this.apkFile.isFile() ? this.apkFile.length() : -1;
        boolean written = false;
        try (PackageInstaller.Session session = this.packageInstaller.openSession(sessionId);
             InputStream fileInputStream = new FileInputStream(this.apkFile);
             OutputStream openWrite = session.openWrite("Name", 0, length)) {
            byte[] buffer = new byte[65536];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                openWrite.write(buffer, 0, read);
            }
            // fsync flushes the bytes before commit. written is set only after it succeeds, so any
            // Exception or Error from opening, copying or syncing leads to code 1 in the finally
            // block.
            session.fsync(openWrite);
            written = true;
        } catch (Exception | Error e) {
            WpLogger.logDebug(TAG, e.getMessage());
        } finally {
            if (!written) {
                notifyResult(false, 1);
            }
        }
    }

    /**
     * If the session cannot be opened, code 3 is posted and nothing is committed. The commit's
     * status goes to an IntentSender built from an empty Intent, so listeners learn the install
     * outcome through the SessionCallback.
     */
    public final void commitSession(int sessionId) {
        WpLogger.logInfo(TAG, "called - sessionId: " + sessionId);
        PackageInstaller.Session session = null;
        try {
            boolean opened;
            try {
                session = this.packageInstaller.openSession(sessionId);
                opened = true;
            } catch (IOException e) {
                WpLogger.logDebug(TAG, "commitSession - ERROR: " + e);
                opened = false;
            } catch (Exception | Error e2) {
                WpLogger.logDebug(TAG, "commitSession - ERROR: " + e2);
                opened = false;
            }
            if (!opened) {
                notifyResult(false, 3);
            }
            Intent intent = new Intent();
            PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            if (session != null) {
                session.commit(activity.getIntentSender());
            }
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * A write failure still continues to commitSession. Listeners are then told code 1 first, and
     * any later callback result finds the list already empty.
     */
    public void install() {
        WpLogger.logInfo(TAG, "called");
        int sessionId = createSession();
        if (sessionId == -1) {
            notifyResult(false, 3);
            return;
        }
        writeApkToSession(sessionId);
        commitSession(sessionId);
    }

    /**
     * Result codes: 0 for success, 1 for a write failure, 2 for an install failure reported by the
     * system, and 3 for a session that could not be created or opened. Delivery is posted to the
     * main thread, so listeners run there whatever thread reported the result.
     */
    public final void notifyResult(final boolean success, final int resultCode) {
        WpLogger.logInfo(TAG, "success: " + success + " resultCode: " + resultCode);
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : SpayPackageInstaller.this.listeners) {
                    listener.onResult(success, resultCode);
                }
                SpayPackageInstaller.this.listeners.clear();
            }
        });
    }

    /**
     * A listener hears only the next result delivered after it is added; one added after delivery
     * waits for a later result.
     */
    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }
}
