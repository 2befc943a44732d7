/*
 * Keeps a ring-buffer log file for each path. Written bytes collect in an in-memory buffer, and a
 * handler on one shared background thread copies them into the file path + ".tmp", wrapping back
 * to the start once maxFileSize is reached. The file's first four bytes store the next write
 * offset, so open can resume where an earlier session stopped. bufferLock guards the memory buffer
 * and fileLock guards the file and offset. Data reaches disk only after open, and export rewrites
 * the file at path in oldest-to-newest order.
 */
package unnamed;

import android.annotation.SuppressLint;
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

/**
 * 파일에 순환 방식으로 기록하는 Logger
 */
public class CyclingFileLogger2 {
    private static final String TAG = "CyclingFileLogger";
    /**
     * These locks are static, so the file work of every logger, on any path, is serialized by
     * fileLock, and buffer access by bufferLock.
     */
    public static final Object fileLock = new Object();
    public static final Object bufferLock = new Object();
    public static final Object instancesLock = new Object();
    /**
     * Started in the static initializer and shared by every instance; each logger's handler runs
     * its flush work on this thread.
     */
    public static final HandlerThread handlerThread;
    /**
     * Maps a path to its logger; getInstance reads and writes it only while holding instancesLock.
     */
    public static final HashMap<String, CyclingFileLogger2> instances;
    public final ByteArrayOutputStream buffer;
    public final String path;
    public final Handler handler;
    /**
     * Byte position at which the file wraps, including the four-byte header.
     */
    public int maxFileSize;
    /**
     * Next file position to write. It is stored in the file header after every flush, so a
     * reopened file continues from it.
     */
    public int writeOffset = 0;
    public boolean opened = false;
    public RandomAccessFile accessFile;
    /**
     * Set when write schedules a flush. Starting at 0 means the first write always schedules one,
     * because the current time minus 0 exceeds 60000 ms.
     */
    public long lastFlushTime = 0;


    // Fields
    private static final int DEFAULT_BUFFER_SIZE = 400 * 1024; // 400KB
    /**
     * Size of the int header at the start of the file; the data region begins here and writes wrap
     * back to it.
     */
    private static final int OFFSET_SIZE = 4;


    // Init
    static {
        handlerThread = new HandlerThread("CyclingFileLogger");
        handlerThread.start();

        instances = new HashMap();
    }

    public CyclingFileLogger2(String filePath, int maxFileSize) {
        this.writeOffset = 0;
        this.opened = false;
        this.lastFlushTime = 0L;
        this.path = filePath;
        this.maxFileSize = maxFileSize;
        this.buffer = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE * 2);

        // Runs on the shared thread. removeMessages(0) drops flush requests that are still queued,
        // because the single writeBufferToFile call drains the whole buffer.
        @SuppressLint("HandlerLeak") Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                CyclingFileLogger2.this.handler.removeMessages(0);
                writeBufferToFile();
            }
        };
        this.handler = handler;
    }

    /**
     * If a logger already exists for the path, it is returned and maxSize is ignored, so the first
     * caller's size applies.
     */
    public static CyclingFileLogger2 getInstance(String path, int maxSize) {
        synchronized (instancesLock) {
            HashMap<String, CyclingFileLogger2> hashMap = instances;
            CyclingFileLogger2 logger = hashMap.get(path);
            if (logger == null) {
                logger = new CyclingFileLogger2(path, maxSize);
                hashMap.put(path, logger);
            }
            return logger;
        }
    }

    /**
     * The buffer is written synchronously on the calling thread before the file closes.
     * writeBufferToFile takes fileLock again, which is allowed because Java monitors are
     * reentrant.
     */
    public void close() throws IOException {
        synchronized (fileLock) {
            if (opened) {
                writeBufferToFile();
                accessFile.close();
                opened = false;
            } else {
                Log.e(TAG, "Close - File is not opened");
            }
        }
    }

    /**
     * Produces a linear copy of the ring. The bytes from writeOffset to the end of the file (the
     * oldest data) come first, then the bytes from OFFSET_SIZE up to writeOffset (the newest). The
     * header is not copied. Example: with writeOffset 40 the output is file bytes 40 to the end,
     * followed by bytes 4 to 39.
     */
    public void export() {
        synchronized (fileLock) {
            if (opened) {
                writeBufferToFile();
                try {
                    Log.d(TAG, "export - mWriteOffset = " + writeOffset + " - file: " + path);
                    String exportPath = path;
                    byte[] byteArray = new byte[DEFAULT_BUFFER_SIZE];
                    File file = new File(exportPath);
                    // Deleting first lets the append-mode stream below start from an empty file.
                    // If the delete fails, this is only reported to stderr and the export appends
                    // to the old content.
                    if (!file.delete()) {
                        System.err.println("File delete fail on export at CyclingFileLogger");
                    }

                    try (FileOutputStream fileOutputStream = new FileOutputStream(file, true)) {
                        accessFile.seek(writeOffset);

                        // 맥스 파일 사이즈까지 남아있는 데이터 파일에 쓰기
                        // 나머지 데이터 쓰기

                        int bytesRead;
                        while ((bytesRead = accessFile.read(byteArray)) != -1) {
                            fileOutputStream.write(byteArray, 0, bytesRead);
                        }

                        accessFile.seek(OFFSET_SIZE);
                        long remainingBytesToWrite;

                        // Copies exactly writeOffset - OFFSET_SIZE bytes and trims the last chunk.
                        // Example: with writeOffset 10, the first read returns more than 6 bytes,
                        // remainingBytesToWrite becomes 6, and the loop ends at 10.
                        for (long totalBytesWritten = OFFSET_SIZE; totalBytesWritten < writeOffset; totalBytesWritten += remainingBytesToWrite) {
                            bytesRead = accessFile.read(byteArray);
                            if (bytesRead == -1) break;

                            remainingBytesToWrite = writeOffset - totalBytesWritten;

                            if (remainingBytesToWrite > (long) bytesRead) {
                                remainingBytesToWrite = bytesRead;
                            }

                            fileOutputStream.write(byteArray, 0, (int) remainingBytesToWrite);
                        }


                        // Leaves the file pointer at the write position, as open does.
                        accessFile.seek(writeOffset);
                        fileOutputStream.flush();
                    }
                    Log.d(TAG, "export - end");
                } catch (Exception e) {
                    // Any failure ends the export with only a debug log; the logger stays open.
                    WpLogger.logDebug(TAG, "export - ERROR: " + e);
                }
            } else {
                Log.e(TAG, "Export - File is not opened");
            }

        }
    }

    /**
     * what = 0 is the code the handler clears with removeMessages(0); arg1 carries forceFlush as 1
     * or 0.
     */
    public final Message obtainMessage(boolean forceFlush) {
        Message obtainedMessage = Message.obtain();
        obtainedMessage.what = 0;
        obtainedMessage.arg1 = forceFlush ? 1 : 0;
        return obtainedMessage;
    }

    /**
     * Mode "rwd" makes every write of file content reach the storage device synchronously. An
     * existing file's header is read back. Example: a stored offset of 2 is raised to 4, and a
     * stored offset larger than maxFileSize becomes 0.
     */
    public void open() throws IOException {
        synchronized (fileLock) {
            // 파일이 없다면 새로 작성
            if (!opened) {
                File file = new File(path + ".tmp");
                if ((!file.exists()) && (!file.createNewFile())) {
                    System.err.println("file create fail on open at CyclingFileLogger");
                }

                this.accessFile = new RandomAccessFile(file, "rwd");
                if (this.accessFile.length() >= (long) OFFSET_SIZE) {
                    this.writeOffset = accessFile.readInt();
                    if (this.writeOffset < OFFSET_SIZE) {
                        this.writeOffset = OFFSET_SIZE;
                    }

                    if (this.writeOffset > this.maxFileSize) {
                        this.writeOffset = 0;
                    }

                    Log.d(TAG, "Open -File existed - Offset: " + this.writeOffset);
                } else {
                    Log.d(TAG, "Open - File not existed - Create new");
                    // A new or too-short file gets a zero header. The real offset is written to
                    // the header by the first flush, while writeOffset starts at OFFSET_SIZE.
                    this.accessFile.writeInt(0);
                    this.writeOffset = OFFSET_SIZE;
                }

                // Positions the file pointer where the next data goes.
                this.accessFile.seek((long) this.writeOffset);
                this.opened = true;
            } else {
                Log.e(TAG, "Open - File is already opened");
            }
        }
    }

    /**
     * Appends to the memory buffer, then schedules a background flush once the buffer holds at
     * least DEFAULT_BUFFER_SIZE bytes or 60 seconds have passed since the last scheduled flush.
     * Otherwise the data stays in memory until a later write, close or export.
     */
    public void write(byte[] data) throws IOException {
        synchronized (bufferLock) {
            buffer.write(data);
        }

        if (this.buffer.size() == 0) {
            return;
        } else if (this.buffer.size() >= DEFAULT_BUFFER_SIZE || System.currentTimeMillis() - lastFlushTime >= 60000L) {
            lastFlushTime = System.currentTimeMillis();
            this.flush(false);
        }
    }

    /**
     * The buffer is copied and cleared under bufferLock, and the file is written only afterwards
     * under fileLock, so callers of write are not held up by file I/O. The buffer is already
     * emptied before the open check below.
     */
    public final void writeBufferToFile() {
        try {
            byte[] array = null;
            synchronized (bufferLock) {
                if (buffer.size() > 0) {
                    array = buffer.toByteArray();
                    buffer.reset();
                }
            }

            synchronized (fileLock) {
                if (!opened) {
                    Log.e(TAG, "writeDataToFile - File is not opened");
                    return;
                }

                if (array != null) {
                    int offset = writeOffset;
                    // Wrap case: the part that still fits is written up to maxFileSize, and the
                    // rest starts again at OFFSET_SIZE. offset becomes the count of bytes already
                    // written. Example: maxFileSize 100, writeOffset 90, 30 bytes: 10 bytes go to
                    // 90..99, then 20 bytes to 4..23, and writeOffset ends at 24.
                    if (array.length + offset > maxFileSize) {
                        accessFile.seek((long) offset);
                        offset = maxFileSize - writeOffset;
                        accessFile.write(array, 0, offset);
                        writeOffset = OFFSET_SIZE;
                    } else {
                        offset = 0;
                    }

                    accessFile.seek(writeOffset);
                    int remained = array.length - offset;
                    if (remained > 0) {
                        accessFile.write(array, offset, remained);
                        writeOffset += remained;
                    }

                    // The header is rewritten after each batch, so a reopened file resumes at this
                    // position.
                    accessFile.seek(0L);
                    accessFile.writeInt(writeOffset);
                }
            }
        } catch (IOException e) {
            WpLogger.logDebug(TAG, "writeDataToFile - ERROR: " + e);
        }

    }

    /**
     * Only enqueues a message; the write happens later on the shared handler thread.
     */
    public final void flush(boolean forceFlush) {
        handler.sendMessage(obtainMessage(forceFlush));
    }
}
