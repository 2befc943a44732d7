package unnamed;

import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Database steps the generated Room code shares: running a DAO query, and tidying up after a
 * migration.
 */
public final class CursorHelper {
    private CursorHelper() {
    }

    /**
     * Runs the query. With maybeCopy, a result too large for one cursor window is read out into
     * memory at once, so reading it later can't fail half way when the database changes.
     */
    public static Cursor query(RoomDatabaseBase db, SupportSQLiteQuery query, boolean maybeCopy, CancellationSignal signal) {
        Cursor cursor = db.query(query, signal);
        if (maybeCopy && cursor instanceof AbstractWindowedCursor) {
            AbstractWindowedCursor windowed = (AbstractWindowedCursor) cursor;
            int rowsInCursor = windowed.getCount();
            int rowsInWindow = windowed.hasWindow() ? windowed.getWindow().getNumRows() : rowsInCursor;
            if (rowsInWindow < rowsInCursor) {
                return copyAndClose(windowed);
            }
        }
        return cursor;
    }

    private static Cursor copyAndClose(Cursor cursor) {
        try {
            MatrixCursor copy = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
            int columns = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            row[i] = null;
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            row[i] = cursor.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row[i] = cursor.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row[i] = cursor.getBlob(i);
                            break;
                        default:
                            row[i] = cursor.getString(i);
                            break;
                    }
                }
                copy.addRow(row);
            }
            return copy;
        } finally {
            cursor.close();
        }
    }

    /**
     * Drops the triggers that keep full-text tables in step with their content tables; the
     * generated code makes them again for the new schema.
     */
    public static void cleanUpAfterMigration(SqliteDb db) {
        List<String> triggers = new ArrayList<>();
        try (Cursor cursor = db.queryString("SELECT name FROM sqlite_master WHERE type = 'trigger'")) {
            while (cursor.moveToNext()) {
                triggers.add(cursor.getString(0));
            }
        }
        for (String trigger : triggers) {
            if (trigger.startsWith("room_fts_content_sync_")) {
                db.execSQL("DROP TRIGGER IF EXISTS " + trigger);
            }
        }
    }
}
