/*
 * Stand-in for android.spay.TACommandResponse of the Samsung payment framework (firmware only; no
 * package registry serves it): what a trusted application answered to a command.
 */
package android.spay;

public class TACommandResponse {
    /** The framework's status of the call. */
    public int mResponseCode;
    /** The framework's error text, or null. */
    public String mErrorMsg;
    /** The raw bytes the trusted application returned. */
    public byte[] mResponse;

    public TACommandResponse() {
    }

    public TACommandResponse(int responseCode, String errorMsg, byte[] response) {
        mResponseCode = responseCode;
        mErrorMsg = errorMsg;
        mResponse = response;
    }
}
