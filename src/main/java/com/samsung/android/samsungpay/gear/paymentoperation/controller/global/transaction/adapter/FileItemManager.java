/*
 * Pairs the two halves of an incoming file transfer, a Wearable data item carrying the file as an
 * asset and a FileInfo naming it, which may arrive in either order. Each half enters through an
 * on*2 method that posts a message to one handler thread. There the handler matches it against the
 * halves already waiting, using the file name as the asset tag, or parks it in dataMapItems or
 * fileInfos. Once matched, the asset is copied into a directory picked from the file type or name
 * and checked against the expected size. A successful copy is announced with a FILE_TRANSFER
 * request and to every registered FileTransferListener.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.samsung.android.samsungpay.gear.common.util.FileTnCUtils;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AccessoryNotiSender;
import unnamed.CardArtUtils;
import unnamed.FileTransferListener;
import unnamed.Logger2;
import unnamed.SafeJsonObject;

public class FileItemManager {
    public static final String TAG = "FileItemManager";
    /**
     * Static and keyed by tag, so listeners are shared by the whole class; the PA_DUMP_LISTENER
     * entry also supplies the directory for ReportBug files.
     */
    public static final ConcurrentHashMap<String, FileTransferListener> listeners = new ConcurrentHashMap<>();

    /**
     * Data items whose asset no pending FileInfo has claimed yet, keyed by dataItemSeq; an entry
     * leaves only when getFileForTag2 matches it.
     */
    public final HashMap<Integer, DataMapItem> dataMapItems = new HashMap<>();
    /**
     * FileInfos still waiting for their data item, keyed by fileInfoSeq and removed by
     * handleDataItem2 on a match.
     */
    public final HashMap<Integer, FileInfo> fileInfos = new HashMap<>();

    /**
     * Stays null until the handler thread's looper is ready; events posted before then are logged
     * and dropped, not queued.
     */
    public Handler fileHandler = null;
    /**
     * Incremented before each put and reset to 0 on overflow, e.g. incrementing Integer.MAX_VALUE
     * gives a negative value, which becomes 0, so keys stay non-negative.
     */
    public int dataItemSeq = 0;
    public int fileInfoSeq = 0;

    private FileItemManager() {
        HandlerThread fileHandlerThread;

        Logger2.logVerbose(TAG, "creating handler thread");
        // The handler is built in onLooperPrepared on the new thread, so it is assigned some time
        // after start() returns rather than inside this constructor.
        fileHandlerThread = new HandlerThread("THD::FileHandler") {
            @Override
            public void onLooperPrepared() {
                super.onLooperPrepared();
                fileHandler = new FileHandler(getLooper());
                Logger2.logInfo(TAG, "fileHandlerThread::onLooperPrepared()");
            }
        };
        fileHandlerThread.start();
    }

    public static class FileInfo {
        public String fileName;
        public String fileType;
        public long fileSize;

        @Override
        public String toString() {
            return "FileInfo{" +
                    "fileName='" + fileName + '\'' +
                    ", fileType='" + fileType + '\'' +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }

    public void onDataItemReceived2(DataMapItem dataMapItem) {
        Logger2.logVerbose(TAG, "onDataItemReceived() ----->");
        if (fileHandler != null) {
            // what 0 marks a data item; handleMessage dispatches it to handleDataItem2 on the
            // handler thread.
            Message message = Message.obtain(fileHandler, 0);
            message.obj = dataMapItem;
            fileHandler.sendMessage(message);
        } else {
            Logger2.logDebug(TAG, "onImageNotiReceived() - fileHandler==null");
        }
    }

    public static class LazyHolder {
        /**
         * Class initialisation runs once, on the first getInstance call, so one manager and one
         * handler thread are created.
         */
        public static final FileItemManager INSTANCE = new FileItemManager();
    }

    public static FileItemManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public class FileHandler extends Handler {
        /**
         * Written by writeFile and read by handleSaveResult right after; both stay false when the
         * copy throws, so that file is neither announced nor deleted.
         */
        public boolean fileSaved = false;
        public boolean saveFailed = false;

        public FileHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    handleDataItem2((DataMapItem) msg.obj);
                    break;
                }
                case 1: {
                    handleFileNoti2((FileInfo) msg.obj);
                    break;
                }
            }
        }

        /**
         * Looks up the asset stored under tag, the file name, and blocks this handler thread in
         * Tasks.await until its descriptor is opened; every failure is logged and gives null,
         * which callers treat the same as no match.
         */
        public ParcelFileDescriptor getFileDescriptor2(DataMapItem dataMapItem, String tag) {
            ParcelFileDescriptor pfd = null;
            try {
                Asset fileAsset = dataMapItem.getDataMap().getAsset(tag);
                if (fileAsset != null) {
                    try {
                        pfd = Tasks.await(Wearable.getDataClient(MediatorHolder.getApplicationContext()).getFdForAsset(fileAsset)).getFdForAsset();
                    } catch (Exception e) {
                        Logger2.logDebugWithThrowable(TAG, "exception while getting pfd", e);
                    }
                    Logger2.logInfo(TAG, "asset found for tag: " + tag + ", pfd: " + ((pfd != null) ? pfd : "null"));
                }
            } catch (Exception e) {
                Logger2.logDebugWithThrowable(TAG, "exception in getFileDescriptor() - " + e.getMessage(), e);
            }
            return pfd;
        }

        public ParcelFileDescriptor getFileForTag2(String tag) {
            Logger2.logVerbose(TAG, "getFileForTag() - " + tag);
            int nKey = 0;
            ParcelFileDescriptor pfd = null;

            // HashMap order is unspecified, so if several parked items hold the same tag, any one
            // of them may be taken; only the matched item is removed.
            for (Map.Entry<Integer, DataMapItem> entry : dataMapItems.entrySet()) {
                pfd = getFileDescriptor2(entry.getValue(), tag);
                if (pfd != null) {
                    nKey = entry.getKey();
                    break;
                }
            }

            if (pfd != null) {
                dataMapItems.remove(nKey);
                return pfd;
            }

            return null;
        }

        /**
         * A null FileInfo, no directory for its type, or a name that resolves outside the
         * directory each end the save without writing or notifying anything.
         */
        public final void saveFile2(FileInfo fileInfo, ParcelFileDescriptor pfd) {
            if (fileInfo == null) {
                Logger2.logDebug(TAG, "fileInfo is null");
                return;
            }
            Logger2.logInfo(TAG, "saveFile() - " + fileInfo);

            File directory = getDirectory(fileInfo);
            if (directory == null) {
                Logger2.logWarning(TAG, "directory is not defined");
                return;
            }

            if (!directory.exists()) {
                boolean result = directory.mkdir();
                Logger2.logInfo(TAG, "directory.mkdir(): " + result);
            }

            String dirPath = directory.getAbsolutePath();
            Logger2.logInfo(TAG, "saving to directory: " + dirPath);

            // fileName is used as given, so a name such as ../x.png resolves to the parent
            // directory and is refused by the check below.
            String filePath = dirPath + File.separator + fileInfo.fileName;
            if (!isInsideDirectory(directory, filePath)) {
                Logger2.logWarning(TAG, "file path is outside of directory: " + fileInfo.fileName);
                return;
            }
            writeFile(fileInfo, pfd, filePath);

            handleSaveResult(fileInfo, filePath);
        }

        private boolean isInsideDirectory(File directory, String filePath) {
            try {
                String base = directory.getCanonicalPath();
                String target = new File(filePath).getCanonicalPath();
                // Appending the separator keeps a sibling such as /a/img2/f from passing as inside
                // /a/img; the canonical paths have already resolved .. segments and symbolic
                // links.
                return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                Logger2.logDebugWithThrowable(TAG, "exception while resolving file path", e);
                return false;
            }
        }

        /**
         * Three cases pick a directory: file type image, a name ending _EULA.txt, or a name
         * starting ReportBug while a PA_DUMP_LISTENER is registered; anything else gives null and
         * the file is not saved.
         */
        public final File getDirectory(FileInfo fileInfo) {
            File directory = null;
            if ("image".equals(fileInfo.fileType)) {
                directory = CardArtUtils.getImageDirectory(fileInfo.fileName);
            } else if (fileInfo.fileName.endsWith("_EULA.txt")) {
                // The EULA directory is cleared when it is chosen, before any bytes are copied, so
                // the old files are gone even if the write later fails.
                String dirPath = FileTnCUtils.getEulaDirectory(MediatorHolder.getApplicationContext());
                // Only an incoming EULA replaces the stored terms files.
                FileTnCUtils.clearEulaDirectory(MediatorHolder.getApplicationContext());
                directory = new File(dirPath);
            } else if (fileInfo.fileName.startsWith("ReportBug")) {
                FileTransferListener listener = getListeners().get("PA_DUMP_LISTENER");
                if (listener != null) {
                    directory = listener.getDirectory();
                }
            }
            if (directory != null) Logger2.logInfo(TAG, "directory is " + directory + "for " + fileInfo.fileName);
            return directory;
        }

        public void writeFile(FileInfo fileInfo, ParcelFileDescriptor pfd, String filePath) {
            // the result flags describe only the file being written now
            fileSaved = false;
            saveFailed = false;
            try (InputStream inputStream = new FileInputStream(pfd.getFileDescriptor());
                 OutputStream outputStream = new FileOutputStream(filePath)) {
                // Copies in 1024-byte chunks until read returns no more bytes, counting the total
                // for the size check.
                byte[] buffer = new byte[1024];
                int newLength;
                long fileLength = 0;
                while ((newLength = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, newLength);
                    fileLength += newLength;
                }
                Logger2.logInfo(TAG, "saved file length: " + fileLength);
                long tmp = fileInfo.fileSize;
                // a size of -1 means the expected size is unknown
                if (tmp != -1) {
                    // e.g. with fileSize 2048, copying 2048 bytes sets fileSaved, while copying
                    // 1500 sets saveFailed and the partial file is deleted.
                    if (fileLength == tmp) {
                        fileSaved = true;
                    } else {
                        saveFailed = true;
                    }
                } else {
                    fileSaved = true;
                }
            } catch (Exception e) {
                Logger2.logDebugWithThrowable(TAG, "exception while writing file", e);
            }
        }

        public final void handleSaveResult(FileInfo fileInfo, String filePath) {
            if (fileSaved) {
                notifyFileReceived(fileInfo, filePath);
            } else if (saveFailed) {
                deleteFile(filePath);
            }
        }

        public final void notifyFileReceived(FileInfo fileInfo, String filePath) {
            // Images are registered through CardArtUtils first, then the FILE_TRANSFER notice goes
            // out, then each listener is called.
            if ("image".equals(fileInfo.fileType)) {
                scanMediaFile(fileInfo);
            }
            notifyGearFileReceived(fileInfo.fileName);

            for (FileTransferListener listener : getListeners().values()) {
                if (listener != null) {
                    // Since filePath ends with fileName, this tests for the EULA case; EULA
                    // listeners get the bare name, all others the full path.
                    if (filePath.endsWith("_EULA.txt")) {
                        listener.onFileReceived(fileInfo.fileName);
                        Logger2.logInfo(TAG, "File of eula transfer is complete");
                    } else {
                        listener.onFileReceived(filePath);
                    }
                }
            }
        }

        public final void scanMediaFile(FileInfo fileInfo) {
            CardArtUtils.onImageReceived(MediatorHolder.getApplicationContext(), fileInfo.fileName);
        }

        public final void deleteFile(String filePath) {
            try {
                File fileImage = new File(filePath);
                boolean result = fileImage.delete();
                Logger2.logInfo(TAG, "delete result: " + result);
            } catch (Exception e) {
            }
        }

        public final void handleDataItem2(DataMapItem dataMapItem) {
            Logger2.logVerbose(TAG, "handleDataItem() ----->");
            ParcelFileDescriptor pfd = null;
            int nKey = 0;

            // Each parked FileInfo's name is tried as an asset tag on the new item; the first
            // match is saved and removed, and an item matching none is parked.
            for (Map.Entry<Integer, FileInfo> entry : fileInfos.entrySet()) {
                pfd = getFileDescriptor2(dataMapItem, entry.getValue().fileName);
                if (pfd != null) {
                    nKey = entry.getKey();
                    break;
                }
            }

            if (pfd != null) {
                saveFile2(fileInfos.remove(nKey), pfd);
            } else {
                if (++dataItemSeq < 0) {
                    dataItemSeq = 0;
                }
                dataMapItems.put(dataItemSeq, dataMapItem);
            }
        }

        public final void handleFileNoti2(final FileInfo fileInfo) {
            Logger2.logVerbose(TAG, "handleFileNoti() - " + fileInfo.toString());
            // Mirrors handleDataItem2: a parked item with an asset under this name is consumed,
            // otherwise this FileInfo waits for it.
            ParcelFileDescriptor pfd = getFileForTag2(fileInfo.fileName);
            if (pfd != null) {
                saveFile2(fileInfo, pfd);
            } else {
                if (++fileInfoSeq < 0) {
                    fileInfoSeq = 0;
                }
                fileInfos.put(fileInfoSeq, fileInfo);
            }
        }
    }

    public void onFileNotiReceived2(final FileInfo fileInfo) {
        Logger2.logVerbose(TAG, "onFileNotiReceived() - " + fileInfo.toString());
        if (fileHandler != null) {
            // what 1 marks a FileInfo, which handleMessage dispatches to handleFileNoti2.
            Message message = Message.obtain(fileHandler, 1);
            message.obj = fileInfo;
            fileHandler.sendMessage(message);
        } else {
            Logger2.logDebug(TAG, "onFileNotiReceived() - fileHandler==null");
        }
    }

    /**
     * Called only from notifyFileReceived, after a copy whose size matched or was unknown, so
     * SUCCESS is always true.
     */
    public void notifyGearFileReceived(String fileName) {
        Logger2.logVerbose(TAG, "notifyToGearFileReceived() - " + fileName);
        final SafeJsonObject safeJsonObject = new SafeJsonObject();
        safeJsonObject.putString("file_name", fileName);
        safeJsonObject.putBoolean("SUCCESS", true);
        SafeJsonObject request = AccessoryPOUtil.makeRequest("FILE_TRANSFER", safeJsonObject);
        new AccessoryNotiSender(TAG) {
            @Override
            public SafeJsonObject createRequest() {
                return request;
            }
        }.send();
    }

    public static ConcurrentHashMap<String, FileTransferListener> getListeners() {
        return listeners;
    }

    public static void addListener(String tag, FileTransferListener listener) {
        // put replaces any listener already registered under the same tag.
        listeners.put(tag, listener);
    }

    public static void removeListener(String tag) {
        listeners.remove(tag);
    }
}
