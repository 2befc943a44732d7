/*
 * Adapts an Android SQLiteProgram to SupportSQLiteProgram. Each bind, clearBindings and close call
 * goes straight to the wrapped statement, so index numbering and argument checks are those of
 * SQLiteProgram.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

public class SqliteProgramWrapper implements SupportSQLiteProgram {
    public final SQLiteProgram statement;

    public SqliteProgramWrapper(SQLiteProgram statement) {
        this.statement = statement;
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        // Nulls must be bound through bindNull, because SQLiteProgram's bindString and bindBlob
        // reject null values.
        statement.bindNull(index);
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }
}
