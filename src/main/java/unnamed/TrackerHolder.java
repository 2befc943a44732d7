/*
 * Static access point that returns the UsageTracker that getInstance provides.
 */
package unnamed;

public final class TrackerHolder {
    public static UsageTracker getTracker() {
        return UsageTracker.getInstance();
    }
}
