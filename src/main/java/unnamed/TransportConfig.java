/*
 * Keeps the enabled transport types as one static bit mask shared by all callers, where 0 means
 * none.
 */
package unnamed;

public class TransportConfig {

    public static int transportTypes = 0; // NONE

    public static void addTransportType(int type) {
        // Adding 0 clears every bit, and the OR that follows leaves the mask at 0.
        if (type == 0) { // if NONE
            transportTypes = 0;
        }

        transportTypes |= type;
        WpLogger.logInfo("SASamsungPayConfig", "addTransportType " + transportTypes + " ( 2 : BT, 0 : NONE )");
    }

    public static boolean hasTransportType(int type) {
        WpLogger.logInfo("SASamsungPayConfig", "hasTransportType :" + transportTypes + " (  input Type is : " + type + " ) ");
        // Type 0 matches only an empty mask; any other type needs all its bits set. With a mask of
        // 2, hasTransportType(2) is true and hasTransportType(0) is false.
        if (type == 0) { // if NONE
            return transportTypes == type;
        }
        return (transportTypes & type) == type;
    }

    public static void removeTransportType(int type) {
        transportTypes &= ~type;
        WpLogger.logInfo("SASamsungPayConfig", "removeTransportType " + transportTypes + " ( 2 : BT, 0 : NONE )");
    }

    public static int getTransportTypes() {
        return transportTypes;
    }

}
