/*
 * Asynchronous face detection contract in which detect yields a Task listing the faces found in
 * one InputImage.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.tasks.Task;

import java.io.Closeable;
import java.util.List;

public interface ImageDetector extends Closeable, LifecycleObserver2 {
    Task<List<DetectedFace>> detect(@RecentlyNonNull InputImage image);

    /**
     * Annotated for ON_DESTROY, and declared without the IOException that Closeable.close allows.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
