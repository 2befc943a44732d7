package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

/**
 * Receives the reply of a china server request sent by ServerRequestSender through the request
 * manager, on the main thread: status 0 carries the response body as "extra_result", any other
 * status is a failure whose result code is in "extra_result_code_str". The reply is handed to the
 * request's callback, a failure as a ServerError.
 */
public class ReplyMessengerHandler extends Handler {

    public static final String TAG = "ReplyMessengerHandler";

    public final ServerRequestSender sender;
    public final ResultCallback5<String> callback;

    public ReplyMessengerHandler(ServerRequestSender sender, ResultCallback5<String> callback) {
        super(Looper.getMainLooper());
        this.sender = sender;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        if (msg.what == 0) {
            String body = data.getString("extra_result");
            if (body == null && msg.obj instanceof String) {
                body = (String) msg.obj;
            }
            WpLogger.logVerbose(TAG, "response received");
            callback.onSuccess(body != null ? body : "");
            return;
        }
        ResponseJs response = new ResponseJs();
        response.resultCode = data.getString("extra_result_code_str");
        WpLogger.logVerbose(TAG, "request failed, status: " + msg.what + ", resultCode: " + response.resultCode);
        callback.tryOnError(new ServerError(response));
    }
}
