/*
 * Static searches over the lists that Camera.Parameters reports. One picks a preview fps range
 * near a requested minimum and maximum. The other picks a preview size whose aspect ratio and
 * short side fit a target width and height. Both read only their inputs and return null when the
 * supported list is null.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.hardware.Camera;

import java.util.List;

import unnamed.WpLogger;

public class OCRFocusUtil
{
    /**
     * Walks the supported ranges from last to first. A range whose max is below maxFps is returned
     * at once. The first range whose max equals maxFps starts an inner search from that same
     * entry, which returns the first range whose min is at or below minFps. For example, with
     * [15,15],[7,30],[15,30],[30,30] and a request of 15..30, [30,30] matches the max but not the
     * min, so the inner search moves on and returns [15,30].
     */
    public static int[] findBestFpsRange(final Camera.Parameters parameters, final int minFps, final int maxFps) {
        WpLogger.logVerbose("OCRFocusUtil", "Requsted fps range : " + minFps + ", " + maxFps);
        final int[] range = new int[2];
        final List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
        if (supportedPreviewFpsRange == null) {
            WpLogger.logAsVerbose("OCRFocusUtil", "supported preview fps range is null");
            return null;
        }
        for (int i = supportedPreviewFpsRange.size() - 1; i >= 0; --i) {
            range[0] = supportedPreviewFpsRange.get(i)[0];
            range[1] = supportedPreviewFpsRange.get(i)[1];
            if (maxFps == range[1]) {
                if (minFps == range[0]) {
                    WpLogger.logVerbose("OCRFocusUtil", "find best fps range : " + range[0] + ", " + range[1]);
                    return range;
                }
                if (i == 0) {
                    WpLogger.logVerbose("OCRFocusUtil", "find best fps range : " + range[0] + ", " + range[1]);
                    return range;
                }
                // The inner search does not recheck the max, so it can return an earlier range
                // with a different max. If nothing matches, range keeps the values of index 0.
                for (; i >= 0; --i) {
                    range[0] = supportedPreviewFpsRange.get(i)[0];
                    range[1] = supportedPreviewFpsRange.get(i)[1];
                    if (minFps == range[0]) {
                        WpLogger.logVerbose("OCRFocusUtil", "find best fps range : " + range[0] + ", " + range[1]);
                        return range;
                    }
                    if (minFps > range[0]) {
                        WpLogger.logVerbose("OCRFocusUtil", "find best fps range : " + range[0] + ", " + range[1]);
                        return range;
                    }
                }
                WpLogger.logVerbose("OCRFocusUtil", "find best fps range : " + range[0] + ", " + range[1]);
                return range;
            }
            if (maxFps > range[1]) {
                WpLogger.logVerbose("OCRFocusUtil", "find best fps range : " + range[0] + ", " + range[1]);
                return range;
            }
        }
        // Reached only when every range has a max above maxFps; range then holds index 0's values,
        // or {0,0} for an empty list.
        WpLogger.logVerbose("OCRFocusUtil", "find best fps range : " + range[0] + ", " + range[1]);
        return range;
    }
    
    /**
     * The target ratio is long side over short side, and each size's width/height is compared
     * against it. For example, a 1080x1920 target gives about 1.778 and a short side of 1080. Then
     * 1920x1080 has ratio difference 0 and height difference 0, so it wins over 1280x720, whose
     * height difference is 360.
     */
    public static Camera.Size findOptimalSize(final List<Camera.Size> list, final int width, final int height) {
        final double targetRatio = Math.max(height, width) / (double)Math.min(height, width);
        Camera.Size optimalSize = null;
        if (list == null) {
            return null;
        }
        double minDiff = Double.MAX_VALUE;
        final int min = Math.min(width, height);
        final StringBuilder sb = new StringBuilder();
        for (final Camera.Size size : list) {
            // A size is kept only if its ratio is within 0.2 of the target and its height is
            // strictly closer to the short side than the best so far, so among ties the earlier
            // size stays.
            if (Math.abs(size.width / (double)size.height - targetRatio) > 0.2 || Math.abs(size.height - min) >= minDiff) {
                continue;
            }
            minDiff = Math.abs(size.height - min);
            sb.append("optimalSize width:" + size.width + " height:" + size.height + " minDiff:" + minDiff);
            sb.append(" / ");
            optimalSize = size;
        }
        WpLogger.logInfo("OCRFocusUtil", sb.toString());
        final StringBuilder sb2 = new StringBuilder();
        // Fallback when no size passes the ratio window: pick the size whose ratio is closest to
        // the target, ignoring height.
        if (optimalSize == null) {
            WpLogger.logWarning("OCRFocusUtil", "No preview size match the aspect ratio");
            // The tolerance starts at the target ratio itself, so a size whose ratio differs by
            // that much or more is never picked, and null can still be returned.
            double minTolerance = targetRatio;
            for (final Camera.Size size2 : list) {
                final double ratioDiff = size2.width / (double)size2.height - targetRatio;
                if (Math.abs(ratioDiff) >= minTolerance) {
                    continue;
                }
                minTolerance = Math.abs(ratioDiff);
                sb2.append("check again. optimalSize width:" + size2.width + " height:" + size2.height + " minTolerance: " + minTolerance);
                sb2.append(" / ");
                optimalSize = size2;
            }
        }
        WpLogger.logInfo("OCRFocusUtil", sb2.toString());
        return optimalSize;
    }
}
