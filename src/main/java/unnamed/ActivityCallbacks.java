/*
 * Keeps a static map from a key derived from each activity's hash code to a holder of dialog
 * callbacks: register creates or extends that activity's holder, and unregister clears it and
 * drops the entry.
 */
package unnamed;

import android.app.Activity;
import android.util.SparseArray;

public class ActivityCallbacks {
    public static final SparseArray<CallbackHolder> callbacks = new SparseArray<>();

    public static void register(Activity activity, DialogBuilder2 callback2) {
        int id = activityKey(activity);
        if (callbacks.get(id) != null) {
            callbacks.get(id).add(callback2);
        } else {
            callbacks.append(id, new CallbackHolder(callback2));
        }
    }

    public static void unregister(Activity activity) {
        int id = activityKey(activity);
        if (callbacks.get(id) != null) {
            callbacks.get(id).clear();
            callbacks.remove(id);
        }
    }

    /**
     * Negates non-positive hashes, so hash codes -42 and 42 both give key 42; Integer.MIN_VALUE
     * stays negative because negating it overflows.
     */
    public static int activityKey(Activity activity) {
        int id = activity.hashCode();
        if (id > 0) {
            return id;
        }
        return id * -1;
    }
}
