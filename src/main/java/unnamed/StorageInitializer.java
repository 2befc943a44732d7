package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Prepares the UI process's storage: the app context for the stores and the card art folder.
 */
public class StorageInitializer {
    public static final String CARD_ART_DIR = "cardart";

    public static File init(Context context) {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(context);
        }
        File dir = new File(context.getFilesDir(), CARD_ART_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            AppLog.warn("StorageInitializer", "cannot create " + dir);
        }
        return dir;
    }
}
