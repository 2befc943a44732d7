package unnamed;

import android.os.Build;

import androidx.webkit.WebViewFeature;

/**
 * Whether the device's WebView has a feature, by the feature names of androidx.webkit.
 */
public final class FeatureSupport {
    private FeatureSupport() {
    }

    public static boolean isSupported(String feature) {
        // Algorithmic darkening is the platform WebView's own setting from Android 13
        // (WebSettings.setAlgorithmicDarkeningAllowed); the webkit library in the build predates
        // its feature name and refuses it.
        if ("ALGORITHMIC_DARKENING".equals(feature)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        }
        return WebViewFeature.isFeatureSupported(feature);
    }
}
