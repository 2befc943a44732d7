/*
 * Static helpers that store and read an IBinder in a Bundle under a string key; the public methods
 * forward to the nested Impl class, which calls Bundle.getBinder and Bundle.putBinder directly.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

public final class BundleUtils {

    public static IBinder getBinder(Bundle bundle, String key) {
        return Impl.getBinder(bundle, key);
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        Impl.putBinder(bundle, key, binder);
    }

    public static class Impl {

        public static IBinder getBinder(Bundle bundle, String key) {
            return bundle.getBinder(key);
        }

        public static void putBinder(Bundle bundle, String key, IBinder binder) {
            bundle.putBinder(key, binder);
        }
    }
}
