package unnamed;

/**
 * State of the watch app as the phone knows it.
 */
public class GearAppState {
    /** The watch app's version is not known: it is asked for (see GearVersionLoader). */
    public static void onMissingVersion() {
        GearVersionLoader.load();
    }
}
