package unnamed;

import android.content.Context;

/**
 * The application context of the watch app's services (CardSyncManager registers its receivers
 * on it).
 */
public class AppContext {

    public static Context getInstance() {
        return AppContextHolder.getContext();
    }
}
