package unnamed;

import android.os.Build;
import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;

/**
 * Turns a web view's dark rendering on or off, in whichever form the installed WebView supports:
 * darkening pages that have no dark theme of their own, or the older force-dark setting.
 */
public class WebViewDarkMode {
    private WebViewDarkMode() {
    }

    /**
     * Lets the WebView darken light pages (Android 13 and later).
     */
    public static void setAlgorithmicDarkening(WebSettings settings, boolean allowed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settings.setAlgorithmicDarkeningAllowed(allowed);
        }
    }

    /**
     * @param forceDarkMode WebSettingsCompat.FORCE_DARK_OFF (0), _AUTO (1) or _ON (2)
     */
    @SuppressWarnings("deprecation")
    public static void setForceDarkMode(WebSettings settings, int forceDarkMode) {
        WebSettingsCompat.setForceDark(settings, forceDarkMode);
    }
}
