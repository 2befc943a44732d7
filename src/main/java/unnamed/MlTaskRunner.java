/*
 * Provides one process-wide runner for background work. getInstance lazily creates the instance,
 * bound to the looper of a dedicated handler thread. callAsync wraps a Callable so that running it
 * completes a Task. Work is handed to the shared MlThreadExecutor instance, and getHandler exposes
 * the instance's handler.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.internal.mlkit_common.zza;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

@KeepForSdk
public class MlTaskRunner {
  public static MlTaskRunner instance;
  public static final Object lock = new Object();
  public Handler handler;

  @RecentlyNonNull
  @KeepForSdk
  public static MlTaskRunner getInstance() {
    // The lock ensures a single instance even if several threads call at first use; the thread is
    // started before getLooper, which waits until the looper exists.
    synchronized (lock) {
      if (instance == null) {
        HandlerThread handlerThread = new HandlerThread("MLHandler", 9);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        instance = new MlTaskRunner(looper);
      }
      return instance;
    }
  }

  public MlTaskRunner(Looper looper) {
    handler = new zza(looper);
  }

  @KeepForSdk
  public void post(@RecentlyNonNull Runnable runnable) {
    getExecutor().execute(runnable);
  }

  @RecentlyNonNull
  @KeepForSdk
  public <ResultT> Task<ResultT> callAsync(@RecentlyNonNull Callable<ResultT> callable) {
    TaskCompletionSource<ResultT> taskCompletionSource = new TaskCompletionSource<>();
    // The returned Task belongs to the completion source given to TaskRunnable, so it completes
    // when that source is set.
    post(new TaskRunnable(callable, taskCompletionSource));
    return taskCompletionSource.getTask();
  }

  @RecentlyNonNull
  @KeepForSdk
  public static Executor getExecutor() {
    return MlThreadExecutor.INSTANCE;
  }

  public static Handler getHandler(MlTaskRunner runner) {
    return runner.handler;
  }
}
