/*
 * Each lock check is true only when its feature flag is enabled and AccessTokenProvider holds a
 * non-null, non-empty id. A missing or empty id means not locked, whatever the flag. Support is
 * delegated to PlatformSelector.isSemSupported.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.content.Context;

import unnamed.AccessTokenProvider;
import unnamed.FeatureFlags;
import unnamed.Logger2;
import unnamed.PlatformSelector;

public class FmmUtils {
    public static final String logTag = "FmmUtils";

    public static boolean isAppLocked() {
        String idLockfmm = AccessTokenProvider.getInstance().getLockId();
        Logger2.logInfo(logTag, "isFmmAppLock lockid : " + idLockfmm);

        return FeatureFlags.isEnabled("FMM_LOCK") &&
                idLockfmm != null && !"".equals(idLockfmm);
    }

    public static boolean isWipeOutLocked() {
        String idFmm = AccessTokenProvider.getInstance().getWipeLockId();
        Logger2.logInfo(logTag, "isFmmWipeLock id_wipe : " + idFmm);

        return FeatureFlags.isEnabled("FMM_WIPEOUT") &&
                idFmm != null && !"".equals(idFmm);
    }

    public static boolean isFmmSupported(Context context) {
        return PlatformSelector.isSemSupported(context);
    }
}
