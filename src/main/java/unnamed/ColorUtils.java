/*
 * Color math on ARGB ints, moving between sRGB, linear light, XYZ and CIE lightness L*. Each
 * channel is linearised to 0–100, then weighted by the rgbToXyz rows; luminance Y uses the middle
 * row alone. yToLstar and lstarToY convert between Y and L* with a cube-root curve above a small
 * threshold and a linear segment below it. lstarToArgb scales XYZ-style components by the
 * whitePoint and hands them to ColorSpaces.argbFromXyz.
 */
package unnamed;

import android.graphics.Color;

public final class ColorUtils {
    public static final float[][] rgbToLms = new float[][]{{0.401288F, 0.650173F, -0.051461F}, {-0.250268F, 1.204414F, 0.045854F}, {-0.002079F, 0.048952F, 0.953127F}};
    public static final float[][] lmsToRgb = new float[][]{{1.8620678F, -1.0112547F, 0.14918678F}, {0.38752654F, 0.62144744F, -0.00897398F}, {-0.0158415F, -0.03412294F, 1.0499644F}};
    public static final float[] whitePoint = new float[]{95.047F, 100.0F, 108.883F};
    public static final float[][] rgbToXyz = new float[][]{{0.41233894F, 0.35762063F, 0.18051042F}, {0.2126F, 0.7152F, 0.0722F}, {0.01932141F, 0.11916382F, 0.9503448F}};

    public static int lstarToArgb(float lstar) {
        // Inputs below 1 return opaque black (-16777216 is 0xFF000000) and above 99 return white
        // (-1), skipping the math at the extremes.
        if (lstar < 1.0F) {
            return -16777216;
        } else if (lstar > 99.0F) {
            return -1;
        } else {
            // Example: lstar 50 gives fy = 66 / 116 ≈ 0.569, whose cube ≈ 0.184 is above the
            // 0.008856452 threshold, so the cube branches are taken.
            float fy = (lstar + 16.0F) / 116.0F;
            boolean cubeExact = lstar > 8.0F;
            float x;
            if (cubeExact) {
                x = fy * fy * fy;
            } else {
                x = lstar / 903.2963F;
            }

            float fyCube = fy * fy * fy;
            boolean zExact = fyCube > 0.008856452F;
            float z;
            if (zExact) {
                z = fyCube;
            } else {
                z = (fy * 116.0F - 16.0F) / 903.2963F;
            }

            float y;
            if (zExact) {
                y = fyCube;
            } else {
                y = (fy * 116.0F - 16.0F) / 903.2963F;
            }

            float[] whitePoint = ColorUtils.whitePoint;
            return ColorSpaces.argbFromXyz(z * whitePoint[0], x * whitePoint[1], y * whitePoint[2]);
        }
    }

    public static float argbToLstar(int argb) {
        return yToLstar(getLuminance(argb));
    }

    /**
     * Y is on a 0–100 scale; example Y 100 becomes 1, cube root 1, and 1 × 116 − 16 = 100 L*.
     */
    public static float yToLstar(float y) {
        y /= 100.0F;
        return y <= 0.008856452F ? y * 903.2963F : (float) Math.cbrt(y) * 116.0F - 16.0F;
    }

    /**
     * Inverse of yToLstar: L* 100 gives ((116 / 116)³) × 100 = 100; at or below 8 the linear
     * segment is used.
     */
    public static float lstarToY(float lstar) {
        return ((lstar > 8.0F) ? (float) Math.pow((lstar + 16.0) / 116.0, 3.0) : lstar / 903.2963F) * 100.0F;
    }

    /**
     * Uses only the Y row, so white (each channel linear 100) gives 21.26 + 71.52 + 7.22 = 100.
     */
    public static float getLuminance(int color) {
        float red = channelToLinear(Color.red(color));
        float green = channelToLinear(Color.green(color));
        float blue = channelToLinear(Color.blue(color));
        float[][] rgbToXyz = ColorUtils.rgbToXyz;

        return rgbToXyz[1][0] * red + rgbToXyz[1][1] * green + rgbToXyz[1][2] * blue;
    }

    /**
     * Returns linear light scaled to 0–100: channel 255 gives ratio 1, (1.055 / 1.055)^2.4 = 1,
     * then 100; channel 0 gives 0.
     */
    public static float channelToLinear(int channel) {
        float ratio = channel / 255.0F;
        float power;
        if (ratio <= 0.04045F) {
            power = ratio / 12.92F;
        } else {
            power = (float) Math.pow((ratio + 0.055F) / 1.055F, 2.4000000953674316);
        }

        return power * 100.0F;
    }

    public static float[] toXyz(int color) {
        float r = channelToLinear(Color.red(color));
        float g = channelToLinear(Color.green(color));
        float b = channelToLinear(Color.blue(color));
        float[][] rgbToXyz = ColorUtils.rgbToXyz;
        float x = rgbToXyz[0][0] * r + rgbToXyz[0][1] * g + rgbToXyz[0][2] * b;
        float y = rgbToXyz[1][0] * r + rgbToXyz[1][1] * g + rgbToXyz[1][2] * b;
        float z = rgbToXyz[2][0] * r + rgbToXyz[2][1] * g + rgbToXyz[2][2] * b;
        return new float[]{x, y, z};
    }

    /**
     * Amount 0 returns start and 1 returns stop; values outside 0–1 extrapolate rather than clamp.
     */
    public static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
