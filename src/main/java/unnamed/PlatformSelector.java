/*
 * Picks a platform implementation once at startup and sends every later platform query through it.
 * detectPlatform must run first: it checks two vendor system features, sets platformType, and
 * stores either SecPlatform or DefaultPlatform in the static platform field. Every other static
 * method calls ensureInitialized and then delegates to that stored object. DefaultPlatform answers
 * with neutral values and does nothing for anchors, while SecPlatform calls the SEM helpers, logs
 * and ignores null arguments, and applies anchors only on wide screens.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

public class PlatformSelector {
    /**
     * Shared static state, written only by detectPlatform and read by every delegating method.
     */
    public static PlatformApi platform;
    /**
     * Never reset, so a SEC result from an earlier detectPlatform call survives later calls.
     */
    public static PlatformType platformType;

    /**
     * Fallback that reports API level 0, no SEM support and an empty property, and ignores anchor
     * requests.
     */
    public static class DefaultPlatform implements PlatformApi {
        public DefaultPlatform() {
        }

        @Override
        public int getApiLevel() {
            return 0;
        }

        @Override
        public boolean isSemSupported(Context context) {
            return false;
        }

        @Override
        public void setAnchor(Dialog dialog, View anchor) {
        }

        @Override
        public void setAnchorOffset(Dialog dialog, View anchor, int yOffset) {
        }

        @Override
        public String getSystemProperty(String property) {
            return "";
        }
    }

    public static class SecPlatform implements PlatformApi {
        public SecPlatform() {
        }

        @Override
        public int getApiLevel() {
            return SamsungDisplayUtil.getApiLevel();
        }

        @Override
        public boolean isSemSupported(Context context) {
            return SemFeatureChecker.isSupported(context);
        }

        @Override
        public void setAnchor(Dialog dialog, View anchor) {
            if (dialog == null || anchor == null) {
                WpLogger.logWarning("PlatformSelector", "Dialog_setAnchor : params are null1");
                return;
            }
            try {
                // Anchoring is applied only when the smallest screen width is at least 600dp. On
                // narrower screens the call does nothing, and a null anywhere in the context chain
                // is caught and logged.
                if (dialog.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                    SamsungDisplayUtil.setAnchor(dialog, anchor);
                }
            } catch (NullPointerException e) {
                WpLogger.logWarning("PlatformSelector", "set anchor, npe : " + e.toString());
            }
        }

        @Override
        public void setAnchorOffset(Dialog dialog, View anchor, int yOffset) {
            if (dialog == null || anchor == null) {
                WpLogger.logWarning("PlatformSelector", "Dialog_setAnchor : params are null1");
                return;
            }
            try {
                if (dialog.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                    SamsungDisplayUtil.setAnchorOffset(dialog, anchor, yOffset);
                }
            } catch (NullPointerException e) {
                WpLogger.logWarning("PlatformSelector", "set anchor, npe : " + e.toString());
            }
        }

        @Override
        public String getSystemProperty(String property) {
            // The property name and its value are logged at info level on every call.
            String ret = SystemPropertyReader.readProperty(property);
            WpLogger.logInfo("PlatformSelector", "getSystemProperty not market build : " + property + "/ ISO : " + ret);
            return ret;
        }
    }

    public interface PlatformApi {
        int getApiLevel();

        String getSystemProperty(String property);

        boolean isSemSupported(Context context);

        void setAnchor(Dialog dialog, View view);

        void setAnchorOffset(Dialog dialog, View anchor, int yOffset);
    }

    public enum PlatformType {
        SEC,
        NON_SEC
    }

    /**
     * Throws before any delegate call when detectPlatform has not run, instead of failing later
     * with a null platform.
     */
    public static void ensureInitialized() {
        if (platform == null) {
            throw new RuntimeException("PlatformSelector$checkSupportSemAPI should be called on SamsungPayBaseApplication$onCreate or starting point of application");
        }
    }

    public static int getApiLevel() {
        ensureInitialized();
        return platform.getApiLevel();
    }

    public static boolean isSemSupported(Context context) {
        ensureInitialized();
        return platform.isSemSupported(context);
    }

    public static void setAnchor(Dialog dialog, View anchor) {
        ensureInitialized();
        platform.setAnchor(dialog, anchor);
    }

    public static void setAnchorOffset(Dialog dialog, View anchor, int yOffset) {
        ensureInitialized();
        platform.setAnchorOffset(dialog, anchor, yOffset);
    }

    public static void detectPlatform(Context context) {
        // Devices with the Samsung Experience feature get the SEM-backed implementation
        try {
            // A null context or a failing package manager lands in the catch, is logged at debug
            // level, and leaves platformType unset so the NON_SEC default below applies.
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile") || packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")) {
                platformType = PlatformType.SEC;
            }
        } catch (Exception e) {
            WpLogger.logDebug("PlatformSelector", "checkSupportSemAPI : " + e.toString());
        }
        // Covers both a missing feature and an exception. A value set by an earlier call is kept.
        if (platformType == null) {
            platformType = PlatformType.NON_SEC;
        }
        // platformType cannot be null here, so one of the first two cases always runs and platform
        // is always set.
        switch (platformType) {
            case SEC:
                platform = new SecPlatform();
                return;
            case NON_SEC:
                platform = new DefaultPlatform();
                return;
            default:
                return;
        }
    }

    public static String getSystemProperty(String property) {
        ensureInitialized();
        return platform.getSystemProperty(property);
    }
}
