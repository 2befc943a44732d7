package unnamed;

/**
 * The feature switches under the name some screens use; the same switches as
 * {@link FeatureFlags}.
 */
public final class FeatureConfig {
    private FeatureConfig() {
    }

    public static boolean isEnabled(String feature) {
        return FeatureFlags.isEnabled(feature);
    }

    /**
     * Whether the features have been worked out yet. It does not load them, so it is safe to ask
     * while the stores they are read from are still being set up.
     */
    public static boolean check() {
        synchronized (FeatureFlags.lock) {
            return FeatureFlags.enabledFeatures != null;
        }
    }
}
