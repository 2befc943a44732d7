/*
 * Keeps a fixed-size ring log on disk. write() collects bytes in memory, and a background handler
 * thread later copies them into "<path>.tmp", whose first 4 bytes store the next write position.
 * export() appends the ring's contents, in age order, to the file at path. open() must run first;
 * until then flushes, export and close log an error and return. getInstance gives one instance per
 * path, and every instance shares the handler thread and the static locks, so file work for one
 * path waits on work for any other.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class CyclingFileLogger {
    public static final Object BUFFER_LOCK;
    /**
     * Guards randomAccessFile, writeOffset and opened. export and close hold it while calling
     * writeDataToFile, which then takes BUFFER_LOCK inside it, so the nesting is always FILE_LOCK
     * then BUFFER_LOCK.
     */
    public static final Object FILE_LOCK;
    public static final HashMap<String, CyclingFileLogger> instances;
    public static final Object INSTANCES_LOCK;
    /**
     * Started once in the static block; every instance's handler posts to its looper, so flushes
     * of all loggers run one at a time.
     */
    public static final HandlerThread sHandlerThread;
    public final ByteArrayOutputStream buffer;
    public final Handler handler;
    /**
     * Starts at 0, so in practice the first write() after construction schedules a flush.
     */
    public long lastFlushTime;
    /**
     * Ring size in bytes, including the 4-byte header; only the constructor sets it, so
     * getInstance ignores a different value for an existing path.
     */
    public int maxSize;
    public boolean opened;
    public final String path;
    public RandomAccessFile randomAccessFile;
    public int writeOffset;

    static {
        FILE_LOCK = new Object();
        BUFFER_LOCK = new Object();
        INSTANCES_LOCK = new Object();
        sHandlerThread = new HandlerThread("CyclingFileLogger");
        sHandlerThread.start();
        instances = new HashMap<>();
    }

    public CyclingFileLogger(String path, int maxSize) {
        this.writeOffset = 0;
        this.opened = false;
        this.lastFlushTime = 0;
        this.path = path;
        this.maxSize = maxSize;
        // Initial capacity is twice the 409600-byte threshold at which write() schedules a flush.
        this.buffer = new ByteArrayOutputStream(819200);
        this.handler = new Handler(sHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Drops this handler's queued what=0 messages, because the flush running now
                // drains everything buffered so far.
                CyclingFileLogger.this.handler.removeMessages(0);
                CyclingFileLogger.this.writeDataToFile();
            }
        };
    }

    public final Message createMessage(boolean arg1) {
        Message obtain = Message.obtain();
        obtain.what = 0;
        obtain.arg1 = arg1 ? 1 : 0;
        return obtain;
    }

    /**
     * Creates the logger under INSTANCES_LOCK, so two threads asking for the same path get the
     * same object.
     */
    public static CyclingFileLogger getInstance(String path, int maxSize) {
        CyclingFileLogger cyclingFileLogger;
        synchronized (INSTANCES_LOCK) {
            cyclingFileLogger = instances.get(path);
            if (cyclingFileLogger == null) {
                cyclingFileLogger = new CyclingFileLogger(path, maxSize);
                instances.put(path, cyclingFileLogger);
            }
        }
        return cyclingFileLogger;
    }

    public final void scheduleFlush(boolean arg1) {
        this.handler.sendMessage(createMessage(arg1));
    }

    public void close() throws IOException {
        synchronized (FILE_LOCK) {
            if (!this.opened) {
                Log.e("CyclingFileLogger", "Close - File is not opened");
                return;
            }
            writeDataToFile();
            this.randomAccessFile.close();
            // Deletes the ring file, so a later open() starts over with a fresh header; only
            // exported copies keep the data.
            new File(this.path + ".tmp").delete();
            this.opened = false;
        }
    }

    public void export() {
        synchronized (FILE_LOCK) {
            if (!this.opened) {
                Log.e("CyclingFileLogger", "Export - File is not opened");
                return;
            }
            // Flushes pending bytes first, so the export includes everything written so far.
            writeDataToFile();
            try {
                Log.d("CyclingFileLogger", "export - mWriteOffset = " + this.writeOffset + " - file: " + this.path);
                String filePath = this.path;
                byte[] chunk = new byte[409600];
                File file = new File(filePath);
                // Append mode: each export adds the ring's contents after whatever the file
                // already holds.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file, true)) {
                    // Oldest data first: from the write offset to the end of the ring file
                    this.randomAccessFile.seek(this.writeOffset);
                    while (true) {
                        int read = this.randomAccessFile.read(chunk);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(chunk, 0, read);
                    }
                    // Then the newer data between the header and the write offset
                    long position = 4;
                    this.randomAccessFile.seek(4L);
                    // Copies bytes 4 to writeOffset-1 only. With writeOffset 154 and a full read,
                    // remaining is 150, so 150 bytes are written and position passes writeOffset,
                    // which ends the loop.
                    while (position < this.writeOffset) {
                        int read = this.randomAccessFile.read(chunk);
                        if (read == -1) {
                            break;
                        }
                        long remaining = this.writeOffset - position;
                        if (remaining > read) {
                            remaining = read;
                        }
                        fileOutputStream.write(chunk, 0, (int) remaining);
                        position += read;
                    }
                    this.randomAccessFile.seek(this.writeOffset);
                    fileOutputStream.flush();
                }
                Log.d("CyclingFileLogger", "export - end");
            } catch (Exception e) {
                SpayLog.error("CyclingFileLogger", "export - ERROR: " + e);
            }
        }
    }

    public void open() throws IOException {
        synchronized (FILE_LOCK) {
            if (!this.opened) {
                File file = new File(this.path + ".tmp");
                if (!file.exists()) {
                    boolean createNewFile = file.createNewFile();
                    SpayLog.debug("CyclingFileLogger", "file.createNewFile(): " + createNewFile);
                }
                // In "rwd" mode every update to the file content is written synchronously to
                // storage.
                this.randomAccessFile = new RandomAccessFile(file, "rwd");
                // The first 4 bytes of the file hold the current write offset
                if (this.randomAccessFile.length() >= 4) {
                    // Values under 4 are raised to 4 (0 becomes 4); a value above maxSize (5000
                    // with maxSize 4096) becomes 0.
                    this.writeOffset = this.randomAccessFile.readInt();
                    int offset = this.writeOffset;
                    if (offset < 4) {
                        offset = 4;
                    }
                    this.writeOffset = offset;
                    if (offset > this.maxSize) {
                        offset = 0;
                    }
                    this.writeOffset = offset;
                    Log.d("CyclingFileLogger", "Open -File existed - Offset: " + this.writeOffset);
                } else {
                    Log.d("CyclingFileLogger", "Open - File not existed - Create new");
                    // A new or shorter-than-4-byte file gets a zero header, and writing starts
                    // right after it.
                    this.randomAccessFile.writeInt(0);
                    this.writeOffset = 4;
                }
                this.randomAccessFile.seek(this.writeOffset);
                this.opened = true;
            } else {
                Log.e("CyclingFileLogger", "Open - File is already opened");
            }
        }
    }

    public void write(byte[] data) throws IOException {
        synchronized (BUFFER_LOCK) {
            this.buffer.write(data);
        }
        if (this.buffer.size() == 0) {
            return;
        }
        // After a flush is scheduled at t=0, writes at t=30 s that total 1000 bytes only buffer;
        // the next write at t=61 s schedules another flush.
        if (this.buffer.size() >= 409600 || System.currentTimeMillis() - this.lastFlushTime >= 60000) {
            this.lastFlushTime = System.currentTimeMillis();
            scheduleFlush(false);
        }
    }

    public final void writeDataToFile() {
        byte[] data = null;
        try {
            synchronized (BUFFER_LOCK) {
                if (this.buffer.size() > 0) {
                    // Copies and empties the buffer under the lock, so bytes written meanwhile go
                    // to the next flush and none are written twice.
                    data = this.buffer.toByteArray();
                    this.buffer.reset();
                }
            }
            synchronized (FILE_LOCK) {
                if (!this.opened) {
                    Log.e("CyclingFileLogger", "writeDataToFile - File is not opened");
                    return;
                }
                if (data != null) {
                    int firstPart = 0;
                    // Fill up to the end of the file, then wrap around to just after the header
                    if (this.writeOffset + data.length > this.maxSize) {
                        this.randomAccessFile.seek(this.writeOffset);
                        firstPart = this.maxSize - this.writeOffset;
                        this.randomAccessFile.write(data, 0, firstPart);
                        this.writeOffset = 4;
                    }
                    this.randomAccessFile.seek(this.writeOffset);
                    int length = data.length - firstPart;
                    if (length > 0) {
                        this.randomAccessFile.write(data, firstPart, length);
                        this.writeOffset += length;
                    }
                    // Stores the new offset in the header, so open() can resume there and export()
                    // knows where the oldest data begins.
                    this.randomAccessFile.seek(0L);
                    this.randomAccessFile.writeInt(this.writeOffset);
                }
            }
        } catch (IOException e) {
            // The bytes already taken from the buffer are not put back.
            SpayLog.error("CyclingFileLogger", "writeDataToFile - ERROR: " + e);
        }
    }
}
