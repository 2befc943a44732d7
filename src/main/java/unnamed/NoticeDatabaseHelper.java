/*
 * Opens the SQLite file notice.db through SQLiteOpenHelper and shares one connection by reference
 * counting. openDatabase opens the database only when the counter is at or below zero, and every
 * call increments the counter. close decrements it and closes the connection only when it reaches
 * zero or less, so each openDatabase must be paired with exactly one close. On first creation it
 * builds a read_mark table of notice ids, with an insert trigger that prunes older rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoticeDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notice.db";
    private static final String TAG = NoticeDatabaseHelper.class.getSimpleName();
    /**
     * Handle from the most recent real open. It is null if getWritableDatabase threw.
     */
    SQLiteDatabase database;
    /**
     * Number of openDatabase calls not yet matched by close. It can go negative if close is called
     * more often; openDatabase treats that the same as zero.
     */
    private int openCount;

    public NoticeDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, (SQLiteDatabase.CursorFactory) null, 1);
    }

    /**
     * If opening fails, the error is logged and null is returned, but the counter still
     * increments, so the caller must still call close.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (this.openCount <= 0) {
            SQLiteDatabase sQLiteDatabase = null;
            try {
                sQLiteDatabase = super.getWritableDatabase();
            } catch (Exception e) {
                WpLogger.logErrorWithThrowable(TAG, e);
            }
            this.database = sQLiteDatabase;
        }
        this.openCount++;
        return this.database;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper, java.lang.AutoCloseable
    public synchronized void close() {
        int i = this.openCount - 1;
        this.openCount = i;
        // Only the last matching close releases the connection. Earlier closes just decrement the
        // counter, so other holders keep a usable handle.
        if (i <= 0 && this.database != null) {
            this.database.close();
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        // The table and trigger are created in one transaction, so either both exist afterwards or
        // neither does.
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE read_mark (_id INTEGER PRIMARY KEY AUTOINCREMENT,notice_id TEXT UNIQUE NOT NULL,notice_created_time DATETIME DEFAULT CURRENT_TIMESTAMP )");
            // After each insert, rows older than the oldest of the 50 newest notice_created_time
            // values are deleted. With 51 distinct times, the single oldest row goes. Rows tied at
            // the cutoff time are all kept, so the table can briefly hold more than 50.
            db.execSQL("CREATE TRIGGER auto_delete_old_read_mark AFTER INSERT ON read_mark BEGIN    DELETE FROM read_mark WHERE notice_created_time <     (SELECT MIN(notice_created_time) FROM           ( SELECT notice_created_time FROM read_mark            ORDER BY notice_created_time DESC LIMIT 50)); END;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only schema version 1 exists, so there is nothing to migrate.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
