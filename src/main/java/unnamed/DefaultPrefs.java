package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences file (package name + "_preferences"), the one the framework's
 * preference screens use. It is a plain, unencrypted file.
 */
public final class DefaultPrefs {
    private DefaultPrefs() {
    }

    public static String getName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(getName(context), Context.MODE_PRIVATE);
    }
}
