/*
 * Holds the string keys and values of message maps: field names such as id, msg_type and msg_data,
 * and message kinds such as REQ, NOTI, ACK and RESP. The second block gives the same strings alias
 * names; for example, DEVICE_ID and SERIAL both equal "id". The aliases copy the values at class
 * initialization, so reassigning one of these non-final fields later does not change its aliases.
 */
package unnamed;

public class MessageKeys {
    public static String ID = "id";
    public static String MSG_TYPE = "msg_type";
    public static String MSG_DATA = "msg_data";
    public static String MSG_ACTION = "msg_action";
    public static String MSG_TIMESTAMP = "msg_timestamp";
    public static String MSG_SEQ = "msg_seq";
    public static String REQ = "REQ";
    public static String NOTI = "NOTI";
    public static String BYPASS = "BYPASS";
    public static String ACK = "ACK";
    public static String INFO = "INFO";
    public static String RESP = "RESP";
    public static String MSG_ERROR = "msg_error";
    public static String SUCCESS = "SUCCESS";
    public static String FROM_OS = "fromOS";
    /**
     * The same keys and values under the names the payment operation adapters use.
     */
    public static String TYPE = MSG_TYPE;
    public static String ACTION = MSG_ACTION;
    public static String DATA = MSG_DATA;
    public static String ERROR = MSG_ERROR;
    public static String DEVICE_ID = ID;
    public static String SERIAL = ID;
    public static String PLATFORM = FROM_OS;
    public static String REQUEST = REQ;
    public static String ACTION_REQUEST = REQ;
    public static String ACTION_NOTIFICATION = NOTI;
    public static String ACTION_BYPASS = BYPASS;
    /**
     * Intent extra that carries an ErrorCode2 back to a waiting screen.
     */
    public static String EXTRA_ERROR = "extra_error";
}
