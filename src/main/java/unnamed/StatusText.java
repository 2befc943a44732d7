package unnamed;

/**
 * Names of the message codes that the account and CIF request states exchange, for the logs.
 * Codes below 100000 are requests; responses and the state timeout use higher codes.
 */
public class StatusText {
    public static final int REQ_CIF = 4;
    public static final int REQ_SA_TOKEN_VALIDATION = 100;
    public static final int REQ_SA_TOKEN_GET = 101;
    public static final int RESP_SIGN_IN = 100000;
    public static final int RESP_CIF = 100001;
    public static final int RESP_SA_TOKEN_VALIDATION = 100100;
    public static final int RESP_SA_TOKEN_GET = 100101;
    public static final int RESP_STATE_TIMEOUT = 100105;

    private StatusText() {
    }

    /**
     * The code's name; an unknown code gives its decimal form.
     */
    public static String getName(int what) {
        switch (what) {
            case REQ_CIF:
                return "REQ_CIF";
            case REQ_SA_TOKEN_VALIDATION:
                return "REQ_SA_TOKEN_VALIDATION";
            case REQ_SA_TOKEN_GET:
                return "REQ_SA_TOKEN_GET";
            case RESP_SIGN_IN:
                return "RESP_SIGN_IN";
            case RESP_CIF:
                return "RESP_CIF";
            case RESP_SA_TOKEN_VALIDATION:
                return "RESP_SA_TOKEN_VALIDATION";
            case RESP_SA_TOKEN_GET:
                return "RESP_SA_TOKEN_GET";
            case RESP_STATE_TIMEOUT:
                return "RESP_STATE_TIMEOUT";
            default:
                return Integer.toString(what);
        }
    }

    public static String getText(int what) {
        return getName(what);
    }

    public static String describe(int what) {
        return getName(what);
    }

    public static String getStateName(int what) {
        return getName(what);
    }

    /**
     * Requests go straight to the state's dispatcher; only responses are matched against the
     * pending request.
     */
    public static boolean isPassThrough(int what) {
        return what >= 0 && what < RESP_SIGN_IN;
    }

    public static boolean isCommonCommand(int what) {
        return isPassThrough(what);
    }
}
