package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateConstants;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * Facts about the phone for the Korean service checks: maker, SIM country, model and the pay apps
 * installed.
 */
public class DeviceChecker {
    private final Context context = MediatorHolder.getApplicationContext();

    public boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The SIM was issued in Korea. */
    public boolean hasKrSim() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "kr".equalsIgnoreCase(tm.getSimCountryIso());
    }

    /** A Korean model: Samsung model names end in N, K, L or S there (e.g. "SM-S921N"). */
    public boolean isKrModel() {
        String model = Build.MODEL;
        return isSamsungDevice() && model != null && model.matches("SM-[A-Z0-9]+[NKLS]");
    }

    /** The app of the type is on the phone (the watch app, TPK, never is). */
    public boolean isAppInstalled(AppType type) {
        String packageName;
        switch (type) {
            case CA:
            case WATER:
                packageName = SpayUpdateConstants.APP_ID_CA;
                break;
            case MP_FULL:
                packageName = SpayUpdateConstants.APP_ID_MP_FULL;
                break;
            case MP_MINI:
                packageName = SpayUpdateConstants.APP_ID_MP_MINI;
                break;
            case GM:
                packageName = SpayUpdateConstants.APP_ID_GM;
                break;
            case PUSH:
                packageName = SpayUpdateConstants.APP_ID_PUSH;
                break;
            case GGP:
                packageName = SpayUpdateConstants.APP_ID_GGP;
                break;
            case GOP:
                packageName = SpayUpdateConstants.APP_ID_GOP;
                break;
            case GPP:
                packageName = SpayUpdateConstants.APP_ID_GPP;
                break;
            default:
                return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
