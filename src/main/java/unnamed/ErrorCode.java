/*
 * Maps reward-server and network error code strings to constants, each with a flag for whether a
 * dialog should be shown. The RWD entries pass false for that flag explicitly. The NETWORK entries
 * use the one-argument constructor and so get true. fromCode turns a server or network code string
 * back into a constant and falls back to RWD_UNKNOWN.
 */
package unnamed;

public enum ErrorCode {

    /**
     * Rewards general error
     */
    RWD_UNKNOWN("", false),

    /**
     * Bad request
     */
    RWD_INVALID_BODY("RWD1N1000", false),

    RWD_INVALID_PARAMETER("RWD1N1001", false),

    RWD_INVALID_HEADER("RWD1N1002", false),

    RWD_MISSING_REQUIRED_PARAMETER("RWD1N1003", false),

    /**
     * Server resource errors
     */
    RWD_INVALID_USER("RWD3N3003", false),

    RWD_CAMPAIGN_DOES_NOT_FOUND("RWD3N3004", false),

    RWD_TRANSACTION_HISTORY_DOES_NOT_FOUND("RWD3N3005", false),


    /**
     * Server errors
     */
    RWD_INTERNAL_SERVER_ERROR("RWD5N9100", false),

    RWD_SERVER_UNDER_MAINTENANCE("RWD5N9200", false),


    /**
     * Server business rule errors
     */
    RWD_UNSUPPORTED_VERSION("RWD4N3602", false),



    /**
     * Network general errors
     */
    NETWORK_SOCKET_TIMEOUT_INTERNAL("APP1N1003"),

    NETWORK_CONNECTION_TIMEOUT_INTERNAL("APP1N1015"),

    NETWORK_UNKNOWN_HOST_INTERNAL("APP1N1005"),

    NETWORK_HTTP_HOST_CONNECT_EXCEPTION_INTERNAL("APP1N1001"),

    NETWORK_SOCKET_EXCEPTION_INTERNAL("APP1N1002"),

    NETWORK_SSL_PEER_UNVERIFIED_EXCEPTION_INTERNAL("APP1N1004"),

    NETWORK_NO_HTTP_RESPONSE_EXCEPTION_INTERNAL("APP1N1006"),

    NETWORK_SSL_EXCEPTION_INTERNAL("APP1N1007"),

    NETWORK_CONNECTION_EXCEPTION_INTERNAL("APP1N1008"),

    NETWORK_MALFORMED_URL_EXCEPTION_INTERNAL("APP1N1009"),

    NETWORK_PORT_UNREACHABLE_EXCEPTION_INTERNAL("APP1N1010"),

    NETWORK_PROTOCOL_EXCEPTION_INTERNAL("APP1N1011"),

    NETWORK_UNKNOWN_SERVICE_INTERNAL("APP1N1012"),

    NETWORK_INVALID_URI_SYNTAX_INTERNAL("APP1N1013"),

    NETWORK_SSL_HANDSHAKE_INTERNAL("APP1N1014"),

    NETWORK_NO_NETWORK("APP1N0001"),

    NETWORK_UNKNOWN("APP1N9999")
    ;

    /**
     * The string that fromCode matches, case-sensitively, against incoming codes.
     */
    public final String code;

    /**
     * Read by isShowDialog; the rewards home screen returns no dialog when this is true.
     */
    public final boolean showDialog;

    public static ErrorCode fromCode(String code) {
        // Null and empty input return RWD_UNKNOWN before any scan.
        if (code == null || "".equals(code)) {
            return RWD_UNKNOWN;
        }

        // A linear scan in declaration order returns the first exact match, so
        // fromCode("APP1N0001") gives NETWORK_NO_NETWORK. An unknown code such as "XYZ" falls
        // through to RWD_UNKNOWN.
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getCode().equals(code)) {
                return errorCode;
            }
        }
        return RWD_UNKNOWN;
    }

    /**
     * The one-argument form defaults showDialog to true, which every NETWORK entry relies on.
     */
    ErrorCode(String code) {
        this(code, true);
    }

    ErrorCode(String code, boolean showDialog) {
        this.code = code;
        this.showDialog = showDialog;
    }

    public String getCode() {
        return code;
    }

    public boolean isShowDialog() {
        return showDialog;
    }
}
