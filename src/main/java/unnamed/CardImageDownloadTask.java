package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Downloads one card image (card art or partner icon) into the app's files, at the path the
 * prefix names under the files dir (e.g. "cardArt/&lt;enrollment id&gt;CARD_ART_TYPE_LOGO"). The
 * listener hears the result on the download thread: the stored file's path as a uri, or the
 * failure; both carry the url the image came from.
 */
public class CardImageDownloadTask {
    private static final String TAG = "CardImageDownloadTask";

    public interface Listener {
        void onFailed(String cardId, String prefix, String url);

        void onSucceeded(String cardId, String prefix, Uri uri, String detail, String url);
    }

    public final Context context;
    public final String cardId;
    public final String prefix;
    public final String url;
    public final Listener listener;

    public CardImageDownloadTask(Context context, String cardId, String prefix, String url, Listener listener) {
        this.context = context;
        this.cardId = cardId;
        this.prefix = prefix;
        this.url = url;
        this.listener = listener;
    }

    /**
     * Starts the download on its own thread.
     */
    public void start() {
        new Thread(this::download, TAG).start();
    }

    private void download() {
        File destination = new File(context.getFilesDir(), prefix);
        File dir = destination.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            WpLogger.logDebug(TAG, "cannot create " + dir);
            listener.onFailed(cardId, prefix, url);
            return;
        }
        try {
            new FileDownloader(context).download(url, destination);
        } catch (IOException | RuntimeException e) {
            WpLogger.logDebug(TAG, "download failed : " + prefix + " " + e.getMessage());
            listener.onFailed(cardId, prefix, url);
            return;
        }
        listener.onSucceeded(cardId, prefix, Uri.parse(destination.getPath()), destination.length() + " bytes", url);
    }
}
