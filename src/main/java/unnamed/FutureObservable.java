/*
 * Turns a Future into a single-value source. On subscription it hands the observer a
 * FutureObserver and then blocks the subscribing thread on Future.get, bounded by timeout and unit
 * when a unit is set. The value goes out through that observer, and a failure goes to onError. A
 * null result becomes an error through checkNotNull.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class FutureObservable<T> extends Observable3<T> {
    public final Future<? extends T> future;
    public final long timeout;
    public final TimeUnit unit;

    public FutureObservable(Future<? extends T> future, long timeout, TimeUnit timeUnit) {
        this.future = future;
        this.timeout = timeout;
        this.unit = timeUnit;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        FutureObserver futureObserver = new FutureObserver<>(observer);
        observer.onSubscribe(futureObserver);
        // Skips the blocking wait entirely when the observer disposed from inside onSubscribe.
        if (!futureObserver.isDisposed()) {
            Object checkNotNull;
            try {
                TimeUnit timeUnit = this.unit;
                // Without a time unit the future is awaited without timeout
                if (timeUnit != null) {
                    checkNotNull = Comparators.checkNotNull(this.future.get(this.timeout, timeUnit), "Future returned null");
                } else {
                    checkNotNull = Comparators.checkNotNull(this.future.get(), "Future returned null");
                }
            } catch (Throwable th) {
                // Fatal errors are rethrown. Others, such as a TimeoutException or an
                // ExecutionException from get, reach the observer only if it has not disposed
                // during the wait.
                Exceptions.throwIfFatal(th);
                if (!futureObserver.isDisposed()) {
                    observer.onError(th);
                }
                return;
            }
            futureObserver.onSuccess(checkNotNull);
        }
    }
}
