package unnamed;

/**
 * The fields are not final, so they are not compile-time constants and cannot serve as switch case
 * labels.
 */
public class MessageKeys {
    public static String ID = "id";
    public static String MSG_TYPE = "msg_type";
    public static String MSG_DATA = "msg_data";
    public static String MSG_ACTION = "msg_action";
    public static String MSG_TIMESTAMP = "msg_timestamp";
    public static String MSG_SEQ = "msg_seq";
    /**
     * Message type and status values are upper case; field keys are lower case.
     */
    public static String REQ = "REQ";
    public static String NOTI = "NOTI";
    public static String BYPASS = "BYPASS";
    public static String ACK = "ACK";
    public static String INFO = "INFO";
    public static String RESP = "RESP";
    public static String MSG_ERROR = "msg_error";
    public static String SUCCESS = "SUCCESS";
    public static String FROM_OS = "fromOS";
}
