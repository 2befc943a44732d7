package unnamed;

import android.content.Context;

/**
 * Hands out the card manager that serves the partner SDK's requests: the binder controller makes it
 * with create, and the screens that a partner request waits on (activation, terms) reach it through
 * getInstance.
 */
public class ServiceFactory {
    private static final String TAG = "ServiceFactory";

    public static CardManager create(Context context) {
        WpLogger.logInfo(TAG, "create: " + (context != null ? context.getPackageName() : null));
        return CardManager.getInstance();
    }

    public static CardManager getInstance(Context context) {
        return CardManager.getInstance();
    }
}
