package unnamed;

/**
 * String checks of the watch build.
 */
public class StringChecks {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
