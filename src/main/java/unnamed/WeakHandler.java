/*
 * Message handler that keeps only a weak reference to its target and passes the target, or null
 * once it has been collected, with each message to onMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds a weak reference to its target to avoid memory leaks.
 */
public abstract class WeakHandler<T> extends Handler {
    public final WeakReference<T> ref;

    public WeakHandler(T ref) {
        super();
        this.ref = new WeakReference<>(ref);
    }

    public WeakHandler(T ref, Looper loop) {
        super(loop);
        this.ref = new WeakReference<>(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Subclasses must cope with a null target.
        this.onMessage(ref.get(), msg);
    }

    public abstract void onMessage(T o, Message m);
}
