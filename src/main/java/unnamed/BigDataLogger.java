package unnamed;

/**
 * The big-data logging of {@link SpayCommonUtils} under the name the registration and banking
 * screens use.
 */
public class BigDataLogger extends SpayCommonUtils {
    public static void sendEvent(String category, String event, long metric, String extra) {
        logBigData(category, event, metric, extra);
    }
}
