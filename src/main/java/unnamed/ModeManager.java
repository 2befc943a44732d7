package unnamed;

/**
 * The mode the watch app's UI runs in (0 normal, as the main screen sets it; other values for
 * the pay modes of the card screens).
 */
public class ModeManager {
    public static final int MODE_NORMAL = 0;
    private static volatile int sMode = MODE_NORMAL;

    public static void setMode(int mode) {
        sMode = mode;
    }

    public static int getMode() {
        return sMode;
    }
}
