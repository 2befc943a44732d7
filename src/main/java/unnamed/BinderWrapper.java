/*
 * Wraps an rf1 callback so that equality and hashing follow its IBinder, letting wrappers made at
 * different times for one binder count as the same element.
 */
package unnamed;

import android.os.IBinder;

public class BinderWrapper {
    public final rf1 callback;
    public final t90 listener;

    public BinderWrapper(rf1 callback) {
        this.callback = callback;
        this.listener = new t90() {
        };
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BinderWrapper)) {
            return false;
        }
        // Compares the other wrapper's binder with this callback's binder, so hashCode uses the
        // same binder to stay consistent.
        return ((BinderWrapper) obj).getBinder().equals(this.callback.asBinder());
    }

    public IBinder getBinder() {
        return this.callback.asBinder();
    }

    @Override
    public int hashCode() {
        return getBinder().hashCode();
    }
}
