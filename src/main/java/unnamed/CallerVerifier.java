package unnamed;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.samsung.android.samsungpay.gear.common.update.SpayUpdateConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks of the gear SDK: which of the companion, the watch plugins and the phone pay apps are
 * installed, which services may be bound, and whether a caller may use the SDK's services.
 */
public final class CallerVerifier {
    public static final String TAG = "CallerVerifier";

    /** The watch plugins, newest first; the first one installed is the one bound. */
    public static final String[] GEAR_PLUGIN_PACKAGES = {
            SpayUpdateConstants.APP_ID_W6P, SpayUpdateConstants.APP_ID_HTP, SpayUpdateConstants.APP_ID_WTP,
            SpayUpdateConstants.APP_ID_GOP, SpayUpdateConstants.APP_ID_GNP, SpayUpdateConstants.APP_ID_GPP,
            SpayUpdateConstants.APP_ID_GRP, SpayUpdateConstants.APP_ID_GGP};
    /** The phone pay apps, full app first. */
    public static final String[] MOBILE_PACKAGES = {SpayUpdateConstants.APP_ID_MP_FULL, SpayUpdateConstants.APP_ID_MP_MINI};

    private CallerVerifier() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isCompanionInstalled(Context context) {
        return isPackageInstalled(context, SpayUpdateConstants.APP_ID_CA);
    }

    /**
     * The installed watch plugin package, or null when none is installed.
     */
    public static String getGearPluginPackage(Context context) {
        for (String pkg : GEAR_PLUGIN_PACKAGES) {
            if (isPackageInstalled(context, pkg)) {
                return pkg;
            }
        }
        return null;
    }

    public static boolean isGearPluginInstalled(Context context) {
        return getGearPluginPackage(context) != null;
    }

    /**
     * The installed phone pay apps, full app first; empty when none is installed.
     */
    public static ArrayList<String> getMobilePackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        for (String pkg : MOBILE_PACKAGES) {
            if (isPackageInstalled(context, pkg)) {
                packages.add(pkg);
            }
        }
        return packages;
    }

    public static boolean isMobileInstalled(Context context) {
        return !getMobilePackages(context).isEmpty();
    }

    /**
     * The companion service may be bound once the companion is installed.
     */
    public static boolean canBindCompanion(Context context) {
        boolean installed = isCompanionInstalled(context);
        if (!installed) {
            SdkLog.warn(TAG, "canBindCompanion - companion is not installed");
        }
        return installed;
    }

    /**
     * Whether the SDK can serve this device: through a phone pay app (mobile true), or through the
     * companion or a watch plugin (mobile false).
     */
    public static boolean isAvailable(Context context, boolean mobile) {
        if (mobile) {
            return isMobileInstalled(context);
        }
        return isCompanionInstalled(context) || isGearPluginInstalled(context);
    }

    public static boolean containsService(ServiceCategory category, String[] serviceList) {
        if (category == null || serviceList == null) {
            return false;
        }
        for (String service : serviceList) {
            if (category.toString().equals(service)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The request may be served for the category: the list names it and every id in it is a known
     * service.
     */
    public static boolean isSupported(ServiceCategory category, String[] appIds) {
        if (appIds == null || appIds.length == 0 || !containsService(category, appIds)) {
            return false;
        }
        for (String appId : appIds) {
            try {
                ServiceCategory.valueOf(appId);
            } catch (IllegalArgumentException | NullPointerException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Logs what a request carries (keys only, values may be personal).
     */
    public static void processRequestBundle(Bundle data) {
        if (data == null) {
            SdkLog.debug(TAG, "request without data");
            return;
        }
        SdkLog.debug(TAG, "request keys : " + data.keySet());
    }

    /**
     * The intent aimed at the one service that answers it (in the intent's package when it names
     * one); null when no service answers it.
     */
    public static Intent toExplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (services == null || services.isEmpty()) {
            SdkLog.error(TAG, "no service for " + implicitIntent.getAction());
            return null;
        }
        ResolveInfo chosen = services.get(0);
        String wanted = implicitIntent.getPackage();
        for (ResolveInfo info : services) {
            if (wanted != null && wanted.equals(info.serviceInfo.packageName)) {
                chosen = info;
                break;
            }
        }
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(chosen.serviceInfo.packageName, chosen.serviceInfo.name));
        return explicitIntent;
    }

    /**
     * The binder caller is this app, or an app signed with the same key.
     */
    public static boolean isTrustedCaller(Service service) {
        int callingUid = Binder.getCallingUid();
        if (callingUid == Process.myUid()) {
            return true;
        }
        PackageManager pm = service.getPackageManager();
        boolean sameSigner = pm.checkSignatures(Process.myUid(), callingUid) == PackageManager.SIGNATURE_MATCH;
        if (!sameSigner) {
            SdkLog.warn(TAG, "untrusted caller uid " + callingUid + " " + pm.getNameForUid(callingUid));
        }
        return sameSigner;
    }

    /**
     * A debuggable platform build (eng or userdebug), where the SDK logs in detail.
     */
    public static boolean isDebugBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }
}
