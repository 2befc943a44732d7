/*
 * Client that turns an InputImage into a TextResult task; close is annotated to run on the
 * ON_DESTROY lifecycle event, so an observing lifecycle closes it.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.tasks.Task;

import java.io.Closeable;

public interface CredentialClient extends Closeable, LifecycleObserver2 {
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();

    Task<TextResult> requestCredentials(@RecentlyNonNull InputImage inputImage);
}
