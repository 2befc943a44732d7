/*
 * Receives files pushed over the accessory SDK's SAFileTransfer and files each one as a bug
 * report, an EULA text or card art, chosen by its name. The constructor stores the Context, init
 * wires a RemoteFileReceiver into a new SAFileTransfer, and setCallback supplies the listener that
 * gives the bug-report directory and hears about finished files. On a request, the receiver strips
 * the path, picks and prepares a directory, reads the expected size from the name and receives
 * into a timestamped temporary file beside the target. On completion, it copies that file to the
 * target, trims the timestamp and routes the name by its prefix or suffix. The request and
 * completion callbacks share targetFile, fileName and fileSize, so a second request before
 * completion overwrites the first one's state.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.FileTnCUtils;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import java.io.File;

public class FileTransferManager {

    /**
     * Read once, when the class loads, from the mediator's application context; it ends in a
     * separator, so getCardArtDir can append a folder name directly.
     */
    public static final String baseDirectory =
            MediatorHolder.getApplicationContext().getFilesDir().getPath() + File.separator;

    /**
     * Stays null until init runs, and onTransferRequested calls receive on it.
     */
    public SAFileTransfer fileTransfer = null;
    public Context context;
    /**
     * May stay null: getReportBugDir and every notifier check it first.
     */
    public FileTransferListener callback = null;

    public class RemoteFileReceiver implements SAFileTransfer.EventListener {
        public RemoteFileReceiver() {
        }

        /**
         * Cuts from the last "_" onward, e.g. "card.png_123" becomes "card.png"; a name with no
         * "_" makes substring(0, -1) throw StringIndexOutOfBoundsException.
         */
        public final String trimTimestamp(String filepath) {
            return filepath.substring(0, filepath.lastIndexOf("_"));
        }

        public final String stripPath(String st) {
            try {
                // With no "/" the index is -1 + 1 = 0, so the whole string is kept.
                st = st.substring(st.lastIndexOf("/") + 1);
            } catch (StringIndexOutOfBoundsException e) {
                Logger2.logWarning("RemoteFileReceiver", e.getMessage());
            }
            // Bug-report names keep their tail; other names lose the "_" + millis suffix that
            // onTransferRequested appended to the temporary file.
            if (!st.startsWith("ReportBug")) {
                Logger2.logVerbose("RemoteFileReceiver", "simpleName after detach size" + st);
                st = trimTimestamp(st);
            }
            return st;
        }

        public File targetFile;
        public String fileName;
        public long fileSize;

        public final File resolveTargetDir(String fullFileName) {
            File mDir;
            final RemoteFileReceiver remoteFileReceiver = RemoteFileReceiver.this;
            // A "ReportBug" name gets the callback's directory, or null when no callback is set;
            // "_EULA.txt" gets the EULA directory; anything else is card art.
            if (fullFileName.startsWith("ReportBug")) {
                mDir = remoteFileReceiver.getReportBugDir();
            } else {
                mDir = fullFileName.endsWith("_EULA.txt")
                        ? remoteFileReceiver.getEulaFile()
                        : remoteFileReceiver.getCardArtDir(fullFileName);
            }
            // mkdir creates only the last path level, and a null directory skips creation and
            // clearing entirely.
            if (mDir != null) {
                if (!mDir.exists()) {
                    if (!mDir.mkdir()) {
                        Logger2.logWarning("RemoteFileReceiver", "Directory was not created successfully #1");
                    }
                } else if (fullFileName.endsWith("_EULA.txt")) {
                    FileTnCUtils.clearEulaDirectory(MediatorHolder.getApplicationContext());
                }
            }
            return mDir;
        }

        // The last "_" segment of the name carries the expected file size before the extension.
        public final void parseFileInfo(String fullFileName,
                                        File targetDir) {
            // Example: "card_2048.png" leaves "2048.png", then "2048", so fileSize is 2048 and
            // fileName is "card.png"; a last segment without "." throws uncaught from substring.
            final String[] splitFileName = fullFileName.split("_");
            final String fileSizeWithExtension = splitFileName[splitFileName.length - 1];
            final String fileSizeString = fileSizeWithExtension.substring(0,
                    fileSizeWithExtension.lastIndexOf("."));

            try {
                fileSize = Long.parseLong(fileSizeString);
                // replace removes every occurrence of "_" + size, not just the last one.
                fileName = fullFileName.replace("_" + fileSizeString, "");
            } catch (NumberFormatException e) {
                Logger2.logWarning("RemoteFileReceiver", "onTransferRequested: the file size isn't received. " + e.getMessage());
                fileSize = 0;
                fileName = fullFileName;
            }
            targetFile = new File(targetDir, fileName);
        }

        @Override
        public void onTransferRequested(int id, String fullFileName) {
            // The name must be parsed before receive, because fileName builds the temporary file's
            // name.
            final String receiveFileName = getReceiveFileName(id, fullFileName);
            final File targetDir = resolveTargetDir(receiveFileName);
            parseFileInfo(receiveFileName, targetDir);

            Logger2.logAsVerbose("RemoteFileReceiver",
                    "receiving file : transId: " + id + " path : " + targetFile.getAbsolutePath());

            try {
                // The temporary file sits in targetDir as "<fileName>_<millis>"; on completion,
                // moveTempFile copies it over targetFile and stripPath removes the suffix again.
                final String recvFileName = fileName + "_" + System.currentTimeMillis();
                fileTransfer.receive(id, new File(targetDir, recvFileName).getAbsolutePath());
            } catch (IllegalArgumentException e) {
                Logger2.logDebug("RemoteFileReceiver", "IllegalArgumentException - ERROR: " + e);
            }
        }

        public final String getReceiveFileName(int id, final String fullFileName) {
            final String receiveFileName = fullFileName.substring(fullFileName.lastIndexOf("/") + 1);
            Logger2.logInfo("RemoteFileReceiver",
                    "onTransferRequested: id : " + id + " fileName : " + fullFileName + " | receiveFileName : " + receiveFileName);
            return receiveFileName;
        }

        public final File getEulaFile() {
            return new File(FileTnCUtils.getEulaDirectory(context));
        }

        public final File getReportBugDir() {
            return callback != null ? callback.getReportBugDirectory() : null;
        }

        public final File getCardArtDir(final String mFileName) {
            // "us_import_card_art…" names go to "cardArt_restore/" under the base directory, and
            // all others go to "cardArt".
            final boolean import_card_art = mFileName.startsWith("us_import_card_art");
            return new File(getBaseDirectory() + (import_card_art ? "cardArt_restore/" : "cardArt"));
        }

        @Override
        public void onProgressChanged(int id, int progress) {
        }

        /**
         * fileName here is the temporary path reported at completion; any existing target is
         * deleted before the copy, and the temporary file is deleted after it.
         */
        public final void moveTempFile(final String fileName) {
            File tempFile = null;
            try {
                tempFile = new File(fileName);
                if (targetFile.isFile() && targetFile.exists()) {
                    if (!targetFile.delete()) {
                        Logger2.logWarning("RemoteFileReceiver", "file was not deleted successfully #1");
                    }
                }
                ActivityUtil.copyFile(tempFile, targetFile);
                if (!tempFile.delete()) {
                    Logger2.logWarning("RemoteFileReceiver", "File was not deleted successfully #2");
                }
            } catch (NullPointerException e2) {
                targetFile = tempFile;
            }
        }

        @Override
        public void onTransferCompleted(int id, String fullFileName, int error) {
            Logger2.logInfo("RemoteFileReceiver",
                    "onTransferCompleted: transId : " + id + " fileName : " + fullFileName + " / errorCode : " + error + " / setFilename: " + fileName);
            // Empty strings stand in for null so that the substring and prefix checks downstream
            // have a string to work on.
            if (fileName == null) {
                fileName = "";
            }
            if (fullFileName == null) {
                fullFileName = "";
            }
            if (error != 0) {
                handleFailedTransfer();
            } else {
                handleSuccessfulTransfer(fullFileName);
                // Reset only after the success path, because finishCardArtTransfer still reads
                // fileName; a failed transfer leaves it set.
                fileName = "";
            }
        }

        public final void handleSuccessfulTransfer(final String fullFileName) {
            moveTempFile(fullFileName);
            String relativeFileName = stripPath(fullFileName);
            dispatchCompleted(relativeFileName);
        }

        public final void dispatchCompleted(final String relativeFileName) {
            if (relativeFileName.startsWith("ReportBug")) {
                notifyReportBugPath();
            } else if (relativeFileName.endsWith("_EULA.txt")) {
                notifyEulaReceived(relativeFileName);
            } else {
                finishCardArtTransfer(relativeFileName);
            }
        }

        public final void handleFailedTransfer() {
            String fName;
            try {
                // Uses the name stored at request time, not the completion path.
                fName = fileName.substring(fileName.lastIndexOf("/") + 1);
            } catch (StringIndexOutOfBoundsException e) {
                Logger2.logWarning("RemoteFileReceiver", e.getLocalizedMessage());
                fName = "";
            }

            if (fName.startsWith("ReportBug")) {
                notifyFileReceived();
            } else {
                saveCardArt(fName);
            }
        }

        public final void finishCardArtTransfer(String fName) {
            // fName arrives without the timestamp, since stripPath already removed it, so it can
            // match fileName directly, e.g. "card.png".
            boolean removeTempFile = false;
            // The check needs matching names and a parsed, nonzero size; e.g. an expected 2048
            // bytes against a 1000-byte target deletes the file instead of updating the card art,
            // while a size of 0 skips the check.
            if (TextUtils.equals(fileName, fName) && fileSize != 0 && fileSize != targetFile.length()) {
                removeTempFile = true;
                Logger2.logInfo("RemoteFileReceiver",
                        "onTransferCompleted: image was broken / size : " + fileSize
                                + " / newFile.size: " + targetFile.length());
            }

            if (!removeTempFile) {
                CardArtUtils.updateCardArt(context, fileName, true, fName.startsWith("us_import_card_art"));
            } else if (!targetFile.delete()) {
                Logger2.logWarning("RemoteFileReceiver",
                        "File was not deleted successfully #3");
            }
        }

        public final void saveCardArt(String mFileName) {
            // Passes false where a finished transfer passes true, and uses the stored fileName.
            CardArtUtils.updateCardArt(context, fileName, false, mFileName.startsWith("us_import_card_art"));
        }

        public final void notifyFileReceived() {
            FileTransferListener mCallback = callback;
            if (mCallback != null) {
                mCallback.onFileReceived(fileName);
            }
        }

        public final void notifyReportBugPath() {
            FileTransferListener mCallback = callback;
            if (mCallback != null) {
                // Sends the absolute path of the saved file, while notifyFileReceived sends the
                // stored name and notifyEulaReceived sends the stripped name.
                mCallback.onFileReceived(targetFile.getAbsolutePath());
            }
        }

        public final void notifyEulaReceived(String fullFileName) {
            FileTransferListener mCallback = callback;
            if (mCallback != null) {
                mCallback.onFileReceived(fullFileName);
            }
        }

        @Override
        public void onCancelAllCompleted(int errorCode) {
            Logger2.logDebug("RemoteFileReceiver", "onCancelAllCompleted: Error Code " + errorCode);
            // Only fileName is cleared; targetFile and fileSize keep the last request's values.
            fileName = "";
        }
    }

    /**
     * init must follow before any transfer, since fileTransfer is null until then.
     */
    public FileTransferManager(Context context) {
        this.context = context;
    }

    public static String getBaseDirectory() {
        return baseDirectory;
    }

    public void init(SAAgentV2 agent) {
        // Each call builds a new receiver with its own transfer state.
        fileTransfer = new SAFileTransfer(agent, new RemoteFileReceiver());
    }

    public void setCallback(FileTransferListener callback) {
        this.callback = callback;
    }
}
