package unnamed;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * Wraps an {@link Executor} and propagates exceptions thrown when submitting a {@link Runnable} to it
 * both to the {@link TaskCompletionSource} and back to the caller. If cancellation was requested, the
 * cancellation source is cancelled instead.
 */
public final class CancellableExecutor implements Executor {

    public final Executor delegate;
    public final CancellationToken cancellationToken;
    public final CancellationTokenSource cancellationSource;
    public final TaskCompletionSource taskCompletionSource;

    public CancellableExecutor(
            Executor delegate,
            CancellationToken cancellationToken,
            CancellationTokenSource cancellationSource,
            TaskCompletionSource taskCompletionSource) {
        this.delegate = delegate;
        this.cancellationToken = cancellationToken;
        this.cancellationSource = cancellationSource;
        this.taskCompletionSource = taskCompletionSource;
    }

    /**
     * Only failures thrown while handing the command to the delegate are seen here. Exceptions
     * raised later, while the delegate runs the command, are not caught.
     */
    @Override
    public final void execute(Runnable command) {
        Executor localDelegate = delegate;
        CancellationToken localCT = cancellationToken;
        CancellationTokenSource localCTS = cancellationSource;
        TaskCompletionSource localTCS = taskCompletionSource;
        try {
            localDelegate.execute(command);
        } catch (RuntimeException taskExecutionException) {
            // If cancellation was already requested, the failure is reported as a cancellation and
            // the exception is not set on the task.
            boolean taskWasCancelled = localCT.isCancellationRequested();
            if (taskWasCancelled) {
                localCTS.cancel();
            } else {
                localTCS.setException(taskExecutionException);
            }
            // The exception is rethrown so the caller sees it too.
            throw taskExecutionException;
        }
    }
}
