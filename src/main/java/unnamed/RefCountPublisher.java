/*
 * Shares one connection to a reactive source among many observers. It connects once the subscriber
 * count reaches requiredCount and disconnects as subscribers leave. subscribeActual counts each
 * observer on the current Connection and wraps it in a RefCountSubscriber. Completion or error
 * from a subscriber calls disconnect, while dispose calls scheduleDisconnect; that terminates at
 * once when timeout is 0, or else schedules Connection.run to call terminate later. The connection
 * field and each Connection's counters are changed under the publisher's lock.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class RefCountPublisher<T> extends Observable3<T> {
    public final ReactiveSource<T> source;
    public final int requiredCount;
    public final long timeout;

    public final TimeUnit unit;
    public final Scheduler scheduler;
    public Connection connection;

    public RefCountPublisher(ReactiveSource<T> source) {
        // Defaults connect on the first subscriber and disconnect with no delay. With a timeout of
        // 0, scheduleDisconnect returns before touching the scheduler, so null works here.
        this(source, 1, 0L, TimeUnit.NANOSECONDS, null);
    }

    public RefCountPublisher(ReactiveSource<T> source, int requiredCount, long timeout, TimeUnit unit,
            Scheduler scheduler) {
        this.source = source;
        this.requiredCount = requiredCount;
        this.timeout = timeout;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    public void scheduleDisconnect(final Connection rc) {
        AtomicDisposable d;
        synchronized (this) {
            final Connection currentConnection = connection;
            // A stale Connection, whether replaced or already cleared, is ignored.
            if (currentConnection == null || currentConnection != rc) {
                return;
            }
            if (--rc.subscriberCount != 0L || !rc.connected) {
                return;
            }
            // Zero timeout tears down at once. Otherwise the Connection itself is the scheduled
            // Runnable; its timer holder is stored under the lock so a new subscriber can dispose
            // it.
            if (timeout == 0L) {
                terminate(rc);
                return;
            }
            d = new AtomicDisposable();
            rc.timer = d;
        }
        d.replace(scheduler.scheduleDirect(rc, timeout, unit));
    }

    public void disconnect(final Connection rc) {
        synchronized (this) {
            if (connection != null && connection == rc) {
                connection = null;
                if (rc.timer != null) {
                    rc.timer.dispose();
                }
            }
            if (--rc.subscriberCount == 0L) {
                if (source instanceof Disposable) {
                    ((Disposable) source).dispose();
                } else if (source instanceof ResultListener2) {
                    ((ResultListener2) source).onResult(rc.get());
                }
            }
        }
    }

    public void terminate(final Connection rc) {
        synchronized (this) {
            // Only an idle Connection that is still current is torn down. A subscriber arriving
            // during the timeout raises the count, so this step is skipped.
            if (rc.subscriberCount == 0L && rc == connection) {
                connection = null;
                // Read before DisposableHelper.dispose(rc) is applied to the reference.
                Disposable toDispose = rc.get();
                DisposableHelper.dispose(rc);
                if (source instanceof Disposable) {
                    ((Disposable) source).dispose();
                } else if (source instanceof ResultListener2) {
                    if (toDispose == null) {
                        // Not connected yet: handled once the connection arrives in accept()
                        rc.pendingDisposal = true;
                    } else {
                        ((ResultListener2) source).onResult(toDispose);
                    }
                }
            }
        }
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        Connection conn;
        boolean connect = false;
        synchronized (this) {
            conn = connection;
            if (conn == null) {
                conn = new Connection(this);
                connection = conn;
            }
            long c = conn.subscriberCount;
            // A returning first subscriber cancels a pending delayed disconnect.
            if (c == 0L && conn.timer != null) {
                conn.timer.dispose();
            }
            conn.subscriberCount = c + 1L;
            // Connects once, for the subscriber that brings the count to requiredCount. Example
            // with requiredCount 2: the first subscriber makes 1 and waits, the second makes 2 and
            // connects, and a third makes 3 without reconnecting.
            if (!conn.connected && c + 1L == requiredCount) {
                connect = true;
                conn.connected = true;
            }
        }
        // The observer is subscribed before connecting, outside the lock, so it is in place before
        // the source starts under conn.
        source.subscribe(new RefCountSubscriber<T>(observer, this,conn));
        if (connect) {
            source.subscribeActual(conn);
        }
    }
    public static final class Connection extends AtomicReference<Disposable> implements Runnable,
            ThrowingConsumer<Disposable> {
        public Disposable timer;
        public final RefCountPublisher<?> parent;
        public long subscriberCount;
        public boolean connected;
        public boolean pendingDisposal;

        public Connection(RefCountPublisher<?> parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            parent.terminate(this);
        }
        /**
         * Receives the upstream Disposable on connect. If terminate ran before it arrived,
         * pendingDisposal makes this method hand the Disposable to onResult.
         */
        @Override
        public void accept(Disposable t) {
            DisposableHelper.replace(this, t);
            synchronized (parent) {
                if (pendingDisposal) {
                    ((ResultListener2) parent.source).onResult(t);
                }
            }
        }
    }

    /**
     * The AtomicBoolean marks this subscriber as finished, so disconnect or scheduleDisconnect
     * runs at most once for it, whichever of error, completion or dispose comes first.
     */
    public static final class RefCountSubscriber<T> extends AtomicBoolean
            implements Observer2<T>, Disposable {
        public final Observer2<? super T> downstream;
        public final RefCountPublisher<T> parent;
        public Disposable upstream;
        public final Connection connection;

        public RefCountSubscriber(Observer2<? super T> downstream,
                RefCountPublisher<T> parent, Connection conn) {
            this.downstream = downstream;
            this.parent = parent;
            this.connection = conn;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            if (compareAndSet(false, true)) {
                parent.disconnect(connection);
                downstream.onError(e);
            } else {
                // Already terminated: hand the error to the global handler
                RxJavaPlugins.onError(e);
            }
        }
        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
        @Override
        public void onComplete() {
            if (compareAndSet(false, true)) {
                parent.disconnect(connection);
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            if (compareAndSet(false, true)) {
                parent.scheduleDisconnect(connection);
            }
        }
    }
}
