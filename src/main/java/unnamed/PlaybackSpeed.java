/*
 * Three speed levels, each carrying a fixed multiplier from 0.5 to 1.5.
 */
package unnamed;

public enum PlaybackSpeed {
    LOW(0.5f),
    NORMAL(1.0f),
    HIGH(1.5f);

    public final float multiplier;

    PlaybackSpeed(float multiplier) {
        this.multiplier = multiplier;
    }
}
