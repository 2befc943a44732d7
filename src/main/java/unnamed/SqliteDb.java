/*
 * Declares what callers do with one open database: compile statements, run SQL and queries, group
 * work in transactions, and read its version, path, integrity check and attached databases; close
 * ends its use.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.io.Closeable;
import java.util.List;

/**
 * An open SQLite database as the Room layer uses it (see SqliteDbImpl).
 */
public interface SqliteDb extends Closeable {
    SqlStatement compileStatement(String sql);

    void beginTransaction();

    void beginTransactionNonExclusive();

    void setTransactionSuccessful();

    void endTransaction();

    boolean inTransaction();

    Cursor query(SupportSQLiteQuery query);

    Cursor queryWithSignal(SupportSQLiteQuery query, CancellationSignal signal);

    Cursor queryString(String sql);

    void execSql(String sql);

    void execSqlWithArgs(String sql, Object[] bindArgs);

    /**
     * The same as execSql.
     */
    default void execSQL(String sql) {
        // Forwards to execSql, so an implementation only has to provide execSql and both spellings
        // run the same SQL.
        execSql(sql);
    }

    int getVersion();

    String getPath();

    boolean isOpen();

    boolean isDatabaseIntegrityOk();

    List<Pair<String, String>> getAttachedDatabases();

    @Override
    void close();
}
