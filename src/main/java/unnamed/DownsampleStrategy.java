/*
 * Maps source and target image sizes to a scale factor and to a sample mode that favors memory or
 * quality, with one shared constant per strategy. FIT_CENTER reuses CENTER_INSIDE and caps it at
 * 1, and DEFAULT is the same object as CENTER_OUTSIDE. Callers pick a strategy through
 * DOWNSAMPLE_OPTION, whose default is DEFAULT.
 */
package unnamed;

public abstract class DownsampleStrategy {
    public static final DownsampleStrategy AT_LEAST = new AtLeastStrategy();
    public static final DownsampleStrategy AT_MOST = new AtMostStrategy();
    public static final DownsampleStrategy CENTER_INSIDE = new CenterInsideStrategy();
    public static final DownsampleStrategy CENTER_OUTSIDE = new CenterOutsideStrategy();
    public static final DownsampleStrategy DEFAULT;
    public static final OptionKey<DownsampleStrategy> DOWNSAMPLE_OPTION;
    public static final DownsampleStrategy FIT_CENTER;
    public static final DownsampleStrategy NONE;
    // When set, CENTER_INSIDE scales exactly instead of by powers of two
    public static final boolean CENTER_INSIDE_ENABLED = true;

    public static class AtMostStrategy extends DownsampleStrategy {
        @Override
        public SampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            return SampleMode.MEMORY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            // Rounds the larger source-to-target ratio up, then up to a power of two, so both
            // sides end at or below the target; 1000x800 into 300x300 gives ratios 3.33 and 2.67,
            // ceiling 4, scale 0.25, i.e. 250x200.
            int maxIntegerFactor = (int) Math.ceil(Math.max((float) sourceHeight / targetHeight, (float) sourceWidth / targetWidth));
            int closestPowerOfTwoInt = Math.max(1, Integer.highestOneBit(maxIntegerFactor));
            // The shift doubles the highest power of two only when it is below the ceiling, so a
            // ceiling of 3 becomes 4.
            return 1.0f / (closestPowerOfTwoInt << (closestPowerOfTwoInt >= maxIntegerFactor ? 0 : 1));
        }
    }

    public static class AtLeastStrategy extends DownsampleStrategy {
        @Override
        public SampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            return SampleMode.QUALITY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            // Integer division floors each ratio and the smaller is rounded down to a power of
            // two, keeping both sides at or above the target; 1000x800 into 300x300 gives min(2,
            // 3)=2, scale 0.5, i.e. 500x400. A zero ratio means the source is already smaller in
            // some dimension, so no scaling.
            int minIntegerFactor = Math.min(sourceHeight / targetHeight, sourceWidth / targetWidth);
            return minIntegerFactor == 0 ? 1.0f : 1.0f / Integer.highestOneBit(minIntegerFactor);
        }
    }

    public static class CenterInsideStrategy extends DownsampleStrategy {
        @Override
        public SampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            return DownsampleStrategy.CENTER_INSIDE_ENABLED ? SampleMode.QUALITY : SampleMode.MEMORY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            if (!DownsampleStrategy.CENTER_INSIDE_ENABLED) {
                // With the flag off the larger floored ratio is rounded down to a power of two,
                // which can leave the result above the target: 1000x800 into 300x300 gives 3, then
                // 2, i.e. 500x400.
                int maxIntegerFactor = Math.max(sourceHeight / targetHeight, sourceWidth / targetWidth);
                return maxIntegerFactor == 0 ? 1.0f : 1.0f / Integer.highestOneBit(maxIntegerFactor);
            }
            // The smaller ratio makes the whole image fit; 1000x800 into 300x300 gives min(0.3,
            // 0.375)=0.3, i.e. 300x240. Smaller sources get factors above 1.
            return Math.min((float) targetWidth / sourceWidth, (float) targetHeight / sourceHeight);
        }
    }

    public static class CenterOutsideStrategy extends DownsampleStrategy {
        @Override
        public SampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            return SampleMode.QUALITY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            // The larger ratio makes the image cover the target; 1000x800 into 300x300 gives
            // 0.375, i.e. 375x300.
            return Math.max((float) targetWidth / sourceWidth, (float) targetHeight / sourceHeight);
        }
    }

    public static class FitCenterStrategy extends DownsampleStrategy {
        @Override
        public SampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            // A factor of exactly 1 means no resize, so quality is reported; otherwise
            // CENTER_INSIDE decides.
            return getScaleFactor(sourceWidth, sourceHeight, targetWidth, targetHeight) == 1.0f ? SampleMode.QUALITY : DownsampleStrategy.CENTER_INSIDE.getSampleMode(sourceWidth, sourceHeight, targetWidth, targetHeight);
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            // Capping at 1 keeps small images from being enlarged; 200x100 into 300x300 gives
            // min(1.5, 3)=1.5, capped to 1.
            return Math.min(1.0f, DownsampleStrategy.CENTER_INSIDE.getScaleFactor(sourceWidth, sourceHeight, targetWidth, targetHeight));
        }
    }

    public static class NoneStrategy extends DownsampleStrategy {
        @Override
        public SampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            return SampleMode.QUALITY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            return 1.0f;
        }
    }

    public enum SampleMode {
        MEMORY,
        QUALITY
    }

    public abstract SampleMode getSampleMode(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight);

    public abstract float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight);

    static {
        FIT_CENTER = new FitCenterStrategy();
        NONE = new NoneStrategy();
        DEFAULT = CENTER_OUTSIDE;
        // DEFAULT must be assigned before this line, since the option key takes it as its default
        // value.
        DOWNSAMPLE_OPTION = OptionKey.create("com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy", DEFAULT);
    }
}
