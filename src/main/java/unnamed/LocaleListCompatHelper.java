/*
 * Reads a Configuration's locale list through getLocales, which Android provides from API 24, and
 * wraps it as a LocaleListCompat.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

public final class LocaleListCompatHelper {

    public static class Api24Impl {
        public static LocaleList getLocaleList(Configuration configuration) {
            return configuration.getLocales();
        }
    }

    public static LocaleListCompat getLocaleListCompat(Configuration configuration) {
        return LocaleListCompat.wrap(Api24Impl.getLocaleList(configuration));
    }
}
