/*
 * Static shortcuts that get the IdentifierIdClient for a context and return its identifier or its
 * supported flag.
 */
package unnamed;

import android.content.Context;

public class IdentifierUtils {
    public static String getIdentifier(Context context) {
        return IdentifierIdClient.getInstance(context).getIdentifier();
    }

    public static boolean isEnabled(Context context) {
        return IdentifierIdClient.getInstance(context).isSupported();
    }
}
