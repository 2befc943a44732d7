/*
 * Mutable holder for a request's code, flags, message and payload. Every field is public and
 * starts at zero or null.
 */
package unnamed;

public class RequestState {
    public int code = 0;
    /**
     * There is no setter for flags, so it is changed only through the public field.
     */
    public int flags = 0;
    public String message = null;
    public Object payload = null;

    public int getCode() {
        return code;
    }

    public int getFlags() {
        return flags;
    }

    public String getMessage() {
        return message;
    }

    public Object getPayload() {
        return payload;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setPayload(final Object obj) {
        payload = obj;
    }
}
