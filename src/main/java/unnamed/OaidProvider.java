/*
 * Returns the identifier from OaidHelper only when OaidHelper reports support, and logs that
 * check; a null context or no support gives null.
 */
package unnamed;

import android.content.Context;

public class OaidProvider implements OaidSource {
    private static final String TAG = "getOAID";

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean isSupported = OaidHelper.isSupported();
        OaidLogger.log(TAG, "isSupported", isSupported);
        if (isSupported) {
            return OaidHelper.getOaid(context);
        }
        return null;
    }


}
