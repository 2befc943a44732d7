/*
 * Keeps one process-wide string behind a lazily created singleton, starting as an empty string.
 * The static setValue and getValue go through getInstance, and setValue writes only when the new
 * value differs from the current one.
 */
package unnamed;

import android.text.TextUtils;

public class SessionHolder {
    public static SessionHolder instance;

    public static synchronized SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    public String value = "";

    public static void setValue(final String value) {
        if (!TextUtils.equals(value, getInstance().value)) {
            getInstance().value = value;
        }
    }

    public static String getValue() {
        return getInstance().value;
    }

}
