/*
 * Stand-in for com.unionpay.UPPayAssistEx of the UnionPay payment SDK (no package registry serves
 * it). A payment runs in the UnionPay app (package com.unionpay): startPay and startSEPay open it
 * for the order's transaction number, for a result that comes back to the calling activity's
 * onActivityResult with the "pay_result" extra. A device without the app (the emulated one)
 * cannot pay: the calls return PLUGIN_NOT_FOUND and getSEPayInfo reports an error.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UPPayAssistEx {
    private static final String TAG = "UPPayAssistEx";

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private static final String PAY_APP_PACKAGE = "com.unionpay";
    private static final int REQUEST_CODE = 10;
    private static final String ERROR_NOT_INSTALLED = "01";
    private static final String ERROR_NO_SE_WALLET = "02";

    /**
     * UnionPay's secure-element type of each maker's wallet.
     */
    private static final Map<String, String> SE_TYPES = new HashMap<>();

    static {
        SE_TYPES.put("samsung", "02");
        SE_TYPES.put("huawei", "04");
        SE_TYPES.put("xiaomi", "25");
        SE_TYPES.put("meizu", "27");
        SE_TYPES.put("oppo", "29");
        SE_TYPES.put("vivo", "33");
    }

    /**
     * mode "00" is the production environment, "01" the test one.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return start(context, tn, mode, null);
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String tn, String mode, String seType) {
        return start(context, tn, mode, seType);
    }

    /**
     * Answers on the main thread: onResult names this device's wallet when the UnionPay app is
     * installed and the maker has a secure-element wallet, otherwise onError says which is
     * missing. Only the UnionPay app knows the wallet's card count, so it is reported as 0.
     */
    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        final boolean installed = isPayAppInstalled(context);
        final String seName = Build.MANUFACTURER;
        final String seType = SE_TYPES.get(seName == null ? "" : seName.toLowerCase(Locale.ROOT));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!installed) {
                callback.onError(seName, seType, ERROR_NOT_INSTALLED, "The UnionPay app is not installed");
            } else if (seType == null) {
                callback.onError(seName, null, ERROR_NO_SE_WALLET, "This device has no secure-element wallet");
            } else {
                callback.onResult(seName, seType, 0, new Bundle());
            }
        });
        return installed ? PLUGIN_VALID : PLUGIN_NOT_FOUND;
    }

    private static int start(Context context, String tn, String mode, String seType) {
        if (context == null || TextUtils.isEmpty(tn)) {
            throw new IllegalArgumentException("context and transaction number must be given");
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PAY_APP_PACKAGE);
        if (intent == null) {
            Log.w(TAG, "The UnionPay app is not installed");
            return PLUGIN_NOT_FOUND;
        }
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        if (seType != null) {
            intent.putExtra("seType", seType);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return PLUGIN_VALID;
    }

    private static boolean isPayAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PAY_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
