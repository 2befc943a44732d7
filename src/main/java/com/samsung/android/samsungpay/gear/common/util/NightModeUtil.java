/*
 * Decides whether the app should show dark content, and applies that choice to WebView settings
 * through whichever darkening feature is supported.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebSettings;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.FeatureSupport;
import unnamed.WebViewDarkMode;

public class NightModeUtil {
    public static boolean isNightMode() {
        final int uiModeNight = MediatorHolder.getApplicationContext().getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        UiModeManager uiModeManager = (UiModeManager) MediatorHolder.getApplicationContext().getSystemService(Context.UI_MODE_SERVICE);
        if(uiModeManager== null){
            return false;
        }
        // Returns true only when both hold: the system mode is AUTO, YES or CUSTOM, and the app's
        // current configuration has UI_MODE_NIGHT_YES.
        final boolean isAutoNightModeForVer14Minus = (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_AUTO) ||
                (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) ||
                (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_CUSTOM);
        final boolean isNightModeForVernMinus = (isAutoNightModeForVer14Minus && uiModeNight ==
                Configuration.UI_MODE_NIGHT_YES);
        return isNightModeForVernMinus;
    }

    public static void applyDarkMode(WebSettings webSettings) {
        // Algorithmic darkening is preferred. Force dark is used only when it is unavailable, and
        // with neither feature the settings are left untouched.
        if (FeatureSupport.isSupported("ALGORITHMIC_DARKENING")) {
            WebViewDarkMode.setAlgorithmicDarkening(webSettings, NightModeUtil.isNightMode());
        } else if (FeatureSupport.isSupported("FORCE_DARK")) {
            // 2: force dark on, 0: force dark off
            int forceDark = NightModeUtil.isNightMode() ? 2 : 0;
            WebViewDarkMode.setForceDarkMode(webSettings, forceDark);
        }
    }
}
