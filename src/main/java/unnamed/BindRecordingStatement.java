/*
 * Wraps a SQL statement so every bind call is recorded by position and then forwarded to the
 * wrapped statement. Running an insert or update/delete first submits a task to the executor that
 * passes the SQL text and the recorded arguments to the query callback, then runs the wrapped
 * statement and returns its result. The recorded list is shared between the bind calls and those
 * tasks.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A {@link SqlStatement} wrapper that records bindings and delegates to a wrapped
 * statement; also notifies {@link Database.QueryCallback} when the statement is run.
 */
public final class BindRecordingStatement implements SqlStatement {

    public final SqlStatement delegate;
    public final Database.QueryCallback listener;
    public final String sql;
    public final Executor executor;
    /**
     * Holds the value for 1-based bind position p at index p-1; positions that were never bound
     * stay null.
     */
    public final List<Object> bindArgs = new ArrayList<>();

    public BindRecordingStatement(SqlStatement delegate, Database.QueryCallback listener, String sql,
                           Executor executor) {
        this.delegate = delegate;
        this.listener = listener;
        this.sql = sql;
        this.executor = executor;
    }

    @Override
    public void bindString(int i, String s) {
        setBindArg(i, s);
        delegate.bindString(i, s);
    }

    @Override
    public int executeUpdateDelete() {
        executor.execute(this::flushBindingsAsync);
        return delegate.executeUpdateDelete();
    }

    @Override
    public void bindDouble(int i, double v) {
        setBindArg(i, v);
        delegate.bindDouble(i, v);
    }

    /**
     * Pads the list with nulls up to the target slot, then sets it: binding position 3 on an empty
     * list adds three nulls and sets index 2. A later bind to the same position overwrites the
     * earlier value.
     */
    public final void setBindArg(int position, Object arg) {
        final int index = position - 1;
        if (index >= bindArgs.size()) {
            for (int i = bindArgs.size(); i <= index; i++) {
                bindArgs.add(null);
            }
        }
        bindArgs.set(index, arg);
    }

    @Override
    public void bindLong(int i, long l) {
        setBindArg(i, l);
        delegate.bindLong(i, l);
    }

    @Override
    public void bindBlob(int i, byte[] bytes) {
        setBindArg(i, bytes);
        delegate.bindBlob(i, bytes);
    }

    @Override
    public void bindNull(int i) {
        setBindArg(i, null);
        delegate.bindNull(i);
    }

    @Override
    public long executeInsert() {
        executor.execute(this::flushBindings);
        return delegate.executeInsert();
    }

    private void flushBindings() {
        listener.onQuery(sql, bindArgs);
    }

    private void flushBindingsAsync() {
        listener.onQuery(sql, bindArgs);
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
