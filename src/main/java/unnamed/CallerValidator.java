package unnamed;

import android.app.Service;
import android.content.pm.PackageManager;
import android.os.Binder;

/**
 * Decides whether the process calling into a bound service may use it: this app itself, or a
 * package signed with the same key (the phone pay apps and the watch plugins ship that way).
 */
public final class CallerValidator {
    public static final String TAG = "CallerValidator";

    private CallerValidator() {
    }

    public static boolean isTrustedCaller(Service service) {
        if (service == null) {
            return false;
        }
        int callingUid = Binder.getCallingUid();
        int myUid = android.os.Process.myUid();
        if (callingUid == myUid) {
            return true;
        }
        PackageManager pm = service.getPackageManager();
        boolean trusted = pm != null && pm.checkSignatures(myUid, callingUid) == PackageManager.SIGNATURE_MATCH;
        if (!trusted) {
            SdkLog.warn(TAG, "untrusted caller uid " + callingUid);
        }
        return trusted;
    }
}
