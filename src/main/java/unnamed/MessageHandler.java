package unnamed;

import android.content.Context;

import com.samsung.android.spaycf.core.PaymentFrameworkMessage;

public interface MessageHandler {

    /**
     * Handles one framework message, using the supplied context to act on it.
     */
    void run(Context context, PaymentFrameworkMessage message);

    /**
     * Answer to a message sent to the other device: onSuccess with the reply, or onError with an
     * error code (e.g. "ERROR_GEAR_CONNECTION_TIME_OUT" when no reply came in time).
     */
    abstract class MessageListener {
        public final String tag;

        public MessageListener(String tag) {
            this.tag = tag;
        }

        public abstract void onSuccess(Object reply);

        public abstract void onError(String errorCode, Object data);
    }
}
