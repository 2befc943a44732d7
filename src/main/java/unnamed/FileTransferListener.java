package unnamed;

import java.io.File;

/**
 * Told about files received from the watch. A listener names the file (or folder) it expects;
 * received files are saved there and reported by name.
 */
public abstract class FileTransferListener {

    /**
     * The file or folder received files go to; null when the listener only waits for a name.
     */
    public abstract File getFile();

    /**
     * Called once the named file has been received and saved.
     */
    public abstract void onTransferCompleted(String fileName);

    public void onFileReceived(String fileName) {
        onTransferCompleted(fileName);
    }

    /**
     * The folder of getFile(): the file itself when it is a folder, else its parent.
     */
    public File getDirectory() {
        File file = getFile();
        if (file == null) {
            return null;
        }
        return file.isDirectory() ? file : file.getParentFile();
    }

    /**
     * Where a received bug report is saved.
     */
    public File getReportBugDirectory() {
        return getDirectory();
    }
}
