/*
 * Process-wide registry of MemoryFile objects keyed by a long handle, plus a ready flag that
 * callers set and read. The single instance is created lazily in the synchronized getInstance.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.os.MemoryFile;

import java.util.Map;

import androidx.collection.ArrayMap;

public class SharedMemoryFile {
    public static SharedMemoryFile instance;
    public final Map<Long, MemoryFile> files = new ArrayMap<>();
    public boolean ready = false;

    private SharedMemoryFile() {
    }

    public static synchronized SharedMemoryFile getInstance() {
        if (instance == null) {
            instance = new SharedMemoryFile();
        }
        return instance;
    }

    /**
     * Closes every registered file and then empties the map. removeFile, by contrast, returns the
     * file without closing it.
     */
    public void closeAll() {
        for (MemoryFile memoryFile : this.files.values()) {
            memoryFile.close();
        }
        this.files.clear();
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * A handle already present is overwritten; the earlier MemoryFile leaves the map without being
     * closed.
     */
    public void putFile(long fileHandle, MemoryFile memoryFile) {
        this.files.put(Long.valueOf(fileHandle), memoryFile);
    }

    public MemoryFile removeFile(long fileHandle) {
        return this.files.remove(Long.valueOf(fileHandle));
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
