/*
 * Adapts one platform SQLiteStatement to DbStatement by passing every call straight through, so
 * binding, running and closing behave exactly as the platform statement does.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement of an open SQLiteDatabase (see SqliteDbImpl.compileStatement): binds go
 * straight to the platform statement, indices from 1.
 */
public class StatementWrapper implements DbStatement {
    public final SQLiteStatement statement;

    public StatementWrapper(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        // The platform statement rejects a null string with IllegalArgumentException; bind a
        // missing value with bindNull instead.
        statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void clearBindings() {
        // Resets every parameter so the same compiled statement can be bound again; unset
        // parameters count as NULL.
        statement.clearBindings();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public void close() {
        // Releases the platform statement; the wrapper cannot be used after this.
        statement.close();
    }
}
