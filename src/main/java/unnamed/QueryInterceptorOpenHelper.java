/*
 * Wraps another Loader2 so that each writable database it returns is a QueryInterceptorDatabase
 * carrying Room's query callback and its executor. Name, write-ahead logging and close go straight
 * to the delegate.
 */
package unnamed;

import androidx.room.RoomDatabase;

import java.util.concurrent.Executor;

public final class QueryInterceptorOpenHelper implements Loader2, DelegatingOpenHelper {

    public final Loader2 delegate;

    public final RoomDatabase.QueryCallback queryCallback;

    public final Executor queryCallbackExecutor;

    public QueryInterceptorOpenHelper(Loader2 openHelper,
                                      RoomDatabase.QueryCallback queryCallback, Executor queryCallbackExecutor) {
        delegate = openHelper;
        this.queryCallback = queryCallback;
        this.queryCallbackExecutor = queryCallbackExecutor;
    }

    @Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        delegate.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SqliteDb getWritableDatabase() {
        // Each call builds a new wrapper around the delegate's database, and getDelegate returns
        // the unwrapped helper.
        SqliteDb db = delegate.getWritableDatabase();
        return new QueryInterceptorDatabase(db, queryCallback, queryCallbackExecutor);
    }

    @Override
    public Loader2 getDelegate() {
        return delegate;
    }

    @Override
    public void close() {
        delegate.close();
    }
}
