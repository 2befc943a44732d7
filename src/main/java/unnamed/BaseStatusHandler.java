package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Receives the status replies of requests sent with a Messenger on this handler and hands each
 * one to handleStatus with its receiver. A reply carries the request token in arg1, the status
 * in what, the result object in obj and the request's extras in its data. The receiver (often a
 * screen) is held weakly, so a reply that arrives after it is gone is dropped.
 *
 * @param <T> the type of the receiver
 */
public abstract class BaseStatusHandler<T> extends Handler {
    public final String tag;
    public final WeakReference<T> receiverRef;

    public BaseStatusHandler(String tag, T receiver) {
        this(tag, receiver, Looper.getMainLooper());
    }

    public BaseStatusHandler(String tag, T receiver, Looper looper) {
        super(looper);
        this.tag = tag;
        this.receiverRef = new WeakReference<>(receiver);
    }

    /**
     * One status reply for the receiver: token is the request's token, status the status code
     * (negative on failure).
     */
    public abstract void handleStatus(T receiver, int token, int status, Object resultObj, Bundle data);

    @Override
    public void handleMessage(Message msg) {
        T receiver = receiverRef.get();
        if (receiver == null) {
            WpLogger.logDebug(tag, "receiver is gone, status " + msg.what + " for token " + msg.arg1 + " dropped");
            return;
        }
        handleStatus(receiver, msg.arg1, msg.what, msg.obj, msg.getData());
    }
}
