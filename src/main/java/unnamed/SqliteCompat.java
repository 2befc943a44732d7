package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

/**
 * The platform database calls SqliteDbImpl makes with extra arguments.
 */
public final class SqliteCompat {
    private SqliteCompat() {
    }

    /**
     * A raw query that the signal can cancel while it runs.
     */
    public static Cursor rawQueryWithFactory(SQLiteDatabase database, String sql, String[] selectionArgs,
                                             String editTable, CancellationSignal signal,
                                             SQLiteDatabase.CursorFactory factory) {
        return database.rawQueryWithFactory(factory, sql, selectionArgs, editTable, signal);
    }

    public static boolean isDatabaseIntegrityOk(SQLiteDatabase database) {
        return database.isDatabaseIntegrityOk();
    }
}
