package unnamed;

import android.content.Context;

/**
 * Shared access to the watch app's application context.
 */
public class CommonLib {

    public static Context getApplicationContext() {
        return AppContextHolder.getContext();
    }
}
