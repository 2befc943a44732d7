/*
 * Keeps a LiveData in step with database tables. onActive registers it with the LiveDataTracker
 * and schedules refreshRunnable, and invalidate schedules it again after a change. refreshRunnable
 * recomputes while the invalid flag is set and posts the result. The two atomic flags let
 * scheduled runs overlap without two of them computing at once, and without a change being lost.
 */
package unnamed;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.LiveData;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData of a DAO query (see LiveDataTracker.createLiveData): while observed it runs the query
 * on the database's query executor, and again each time the database ends a write transaction.
 */
public class TrackedLiveData<T> extends LiveData<T> {
    public final RoomDatabaseBase database;
    public final LiveDataTracker container;
    public final boolean inTransaction;
    public final Callable<T> computeFunction;
    public final String[] tableNames;

    // Set when the data may be stale; the next refresh computes and clears it
    private final AtomicBoolean invalid = new AtomicBoolean(true);
    /**
     * True while one run holds the right to compute; other runs that find it set skip computing.
     */
    private final AtomicBoolean computing = new AtomicBoolean(false);

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            boolean computed;
            do {
                computed = false;
                if (computing.compareAndSet(false, true)) {
                    try {
                        T value = null;
                        // Each pass clears invalid before calling the query, so an invalidate
                        // during the call makes the loop run again, and only the last value is
                        // posted. E.g. two changes during one query cause one more query, not two,
                        // since the second finds invalid already true.
                        while (invalid.compareAndSet(true, false)) {
                            computed = true;
                            try {
                                value = inTransaction ? runInTransaction() : computeFunction.call();
                            } catch (Exception e) {
                                throw new RuntimeException("Exception while computing database live data.", e);
                            }
                        }
                        if (computed) {
                            postValue(value);
                        }
                    } finally {
                        // Released in finally so that a failing query does not leave later runs
                        // unable to compute.
                        computing.set(false);
                    }
                }
                // A change that came in while computing is picked up by another pass
            } while (computed && invalid.get());
        }
    };

    public TrackedLiveData(RoomDatabaseBase database, LiveDataTracker container, boolean inTransaction,
                           Callable<T> computeFunction, String[] tableNames) {
        this.database = database;
        this.container = container;
        this.inTransaction = inTransaction;
        this.computeFunction = computeFunction;
        this.tableNames = tableNames;
    }

    private T runInTransaction() throws Exception {
        database.beginTransaction();
        try {
            T value = computeFunction.call();
            database.setTransactionSuccessful();
            return value;
        } finally {
            database.endTransaction();
        }
    }

    private Executor executor() {
        Executor executor = database.getQueryExecutor();
        // When the database gives no query executor, the IO executor of ArchTaskExecutor is used.
        return executor != null ? executor : ArchTaskExecutor.getIOThreadExecutor();
    }

    /**
     * The tables changed: an observed LiveData computes again.
     */
    public void invalidate() {
        // Scheduling only on the false-to-true flip avoids queuing a run per change; an inactive
        // LiveData keeps invalid set, and the run that onActive schedules then computes it.
        if (invalid.compareAndSet(false, true) && hasActiveObservers()) {
            executor().execute(refreshRunnable);
        }
    }

    @Override
    protected void onActive() {
        synchronized (container.observers) {
            container.addObserver(this);
        }
        executor().execute(refreshRunnable);
    }

    @Override
    protected void onInactive() {
        synchronized (container.observers) {
            container.removeObserver(this);
        }
    }
}
