package unnamed;

import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

/**
 * A china server request that did not succeed. Made without a response when the server could not
 * be reached (its result code is then null); otherwise response holds the server's result code,
 * and data what the failed response carried along, such as the unfinished TransitOrder.
 */
public class ServerError extends Exception {

    public final ResponseJs response;

    public final Object data;

    public ServerError() {
        this(new ResponseJs(), null);
    }

    public ServerError(ResponseJs response) {
        this(response, null);
    }

    public ServerError(ResponseJs response, Object data) {
        super(response != null ? "server error, resultCode: " + response.resultCode : "server error");
        this.response = response != null ? response : new ResponseJs();
        this.data = data;
    }
}
