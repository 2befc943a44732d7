/*
 * Adapts an Android SQLiteDatabase to the SqliteDb interface. Most methods forward directly to the
 * wrapped database, and compiled statements are wrapped in StatementWrapper. The two query methods
 * pass the SQL with no string arguments. Instead, each binds the SupportSQLiteQuery's own
 * arguments inside a cursor factory, so typed values reach the SQLiteQuery directly. Transactions
 * keep the platform order: begin, setTransactionSuccessful, then endTransaction, which commits
 * only when marked successful.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

public class SqliteDbImpl implements SqliteDb {

    /**
     * Indexed by the SQLiteDatabase conflict constants, CONFLICT_NONE 0 through CONFLICT_REPLACE
     * 5. The empty first entry adds no clause.
     */
    public static final String[] CONFLICT_CLAUSES = {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};
    /**
     * Passed as the selection arguments so that the platform binds nothing itself; the factory's
     * bindTo supplies the values instead.
     */
    public static final String[] EMPTY_ARGS = new String[0];

    public final SQLiteDatabase database;

    public SqliteDbImpl(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public Cursor query(SupportSQLiteQuery sqlQuery) {
        // The factory runs when the platform builds the cursor. bindTo fills the compiled
        // SQLiteQuery through SqliteProgramWrapper before the SQLiteCursor that reads it is
        // returned.
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteQuery sqLiteQuery) {
                sqlQuery.bindTo(new SqliteProgramWrapper(sqLiteQuery));
                return new SQLiteCursor(sqLiteCursorDriver, s, sqLiteQuery);
            }
        }, sqlQuery.getSql(), EMPTY_ARGS, null);
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public List<Pair<String, String>> getAttachedDatabases() {
        return database.getAttachedDbs();
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public SqlStatement compileStatement(String sql) {
        return new StatementWrapper(database.compileStatement(sql));
    }


    @Override
    public void execSql(String sql) {
        database.execSQL(sql);
    }

    /**
     * Compares references, not paths: a second SQLiteDatabase opened on the same file gives false.
     */
    public boolean isSameDatabase(SQLiteDatabase db) {
        return this.database == db;
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public String getPath() {
        return database.getPath();
    }

    @Override
    public int getVersion() {
        return database.getVersion();
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public Cursor queryWithSignal(SupportSQLiteQuery sqlQuery, CancellationSignal signal) {
        // Same binding path as query, routed through SqliteCompat so that a CancellationSignal can
        // be passed.
        return SqliteCompat.rawQueryWithFactory(database,
                sqlQuery.getSql(), EMPTY_ARGS, null, signal, new SQLiteDatabase.CursorFactory() {
                    @Override
                    public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteQuery sqLiteQuery) {
                        sqlQuery.bindTo(new SqliteProgramWrapper(sqLiteQuery));
                        return new SQLiteCursor(sqLiteCursorDriver, s, sqLiteQuery);
                    }
                });
    }

    @Override
    public void execSqlWithArgs(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    @Override
    public void beginTransactionNonExclusive() {
        database.beginTransactionNonExclusive();
    }

    @Override
    public Cursor queryString(String sql) {
        // Wraps the raw SQL in a SimpleSQLiteQuery with no arguments and reuses the factory path
        // of query.
        return query(new SimpleSQLiteQuery(sql));
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public boolean isDatabaseIntegrityOk() {
        return SqliteCompat.isDatabaseIntegrityOk(database);
    }
}
