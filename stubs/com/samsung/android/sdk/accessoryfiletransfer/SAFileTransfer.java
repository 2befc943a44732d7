/*
 * Stand-in for com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer of the Samsung
 * accessory SDK (no package registry serves it): files that the peer (the watch) pushes to the
 * agent. The stand-in peer offers a file with offerFromPeer; the listener hears
 * onTransferRequested, and receive(id, path) copies the file to the path the app chose and
 * reports onTransferCompleted. Callbacks run on the main thread.
 */
package com.samsung.android.sdk.accessoryfiletransfer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SAFileTransfer {
    private static final String TAG = "[SA_SDK]SAFileTransfer";

    private static final int ERROR_NONE = 0;
    private static final int ERROR_FATAL = 2;

    /**
     * The latest transfer object of each agent; offers from the peer go to these.
     */
    private static final Map<SAAgentV2, SAFileTransfer> sInstances = new HashMap<>();
    private static int sNextTransactionId = 1;

    private final EventListener mListener;
    private final Map<Integer, File> mOffered = new HashMap<>();

    public interface EventListener {
        void onProgressChanged(int transId, int progress);

        void onTransferCompleted(int transId, String fileName, int errorCode);

        void onTransferRequested(int transId, String fileName);

        void onCancelAllCompleted(int errorCode);
    }

    public SAFileTransfer(SAAgentV2 agent, EventListener listener) {
        if (agent == null || listener == null) {
            throw new IllegalArgumentException("Invalid agent or listener");
        }
        mListener = listener;
        synchronized (sInstances) {
            sInstances.put(agent, this);
        }
    }

    /**
     * The peer side (stand-in only): offers a file under the given name to every agent's transfer
     * listener. Returns the transaction ids handed out.
     */
    public static List<Integer> offerFromPeer(File source, String fileName) {
        List<SAFileTransfer> targets;
        synchronized (sInstances) {
            targets = new ArrayList<>(sInstances.values());
        }
        List<Integer> ids = new ArrayList<>();
        for (final SAFileTransfer transfer : targets) {
            final int id;
            synchronized (sInstances) {
                id = sNextTransactionId++;
            }
            synchronized (transfer.mOffered) {
                transfer.mOffered.put(id, source);
            }
            ids.add(id);
            post(() -> transfer.mListener.onTransferRequested(id, fileName));
        }
        return ids;
    }

    /**
     * Accepts the offered transfer and writes it to the given path. An id that was not offered, or
     * was already taken, throws IllegalArgumentException.
     */
    public void receive(final int transId, final String path) {
        final File source;
        synchronized (mOffered) {
            source = mOffered.remove(transId);
        }
        if (source == null || path == null) {
            throw new IllegalArgumentException("Invalid transaction id " + transId + " or path");
        }
        new Thread(() -> {
            int error = ERROR_NONE;
            try {
                copy(source, new File(path));
            } catch (IOException e) {
                Log.e(TAG, "receive " + transId + " failed", e);
                error = ERROR_FATAL;
            }
            final int result = error;
            post(() -> {
                if (result == ERROR_NONE) {
                    mListener.onProgressChanged(transId, 100);
                }
                mListener.onTransferCompleted(transId, path, result);
            });
        }, "SAFileTransfer-" + transId).start();
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
