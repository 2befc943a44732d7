package unnamed;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * A pending answer of the watch's link to the phone (a Wear OS task): success and failure
 * listeners are called on the main thread once it completes.
 */
public class NodeTask<T> {
    public final Task<T> mTask;

    public NodeTask(Task<T> task) {
        mTask = task;
    }

    public NodeTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        mTask.addOnSuccessListener(listener);
        return this;
    }

    public NodeTask<T> addOnFailureListener(OnFailureListener listener) {
        mTask.addOnFailureListener(listener);
        return this;
    }

    public NodeTask<T> addSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(listener);
    }

    public NodeTask<T> addFailureListener(OnFailureListener listener) {
        return addOnFailureListener(listener);
    }
}
