/*
 * Abstracts where a writable SQLiteDatabase comes from for code that writes.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface WritableDatabaseProvider {
    SQLiteDatabase getWritableDatabase();
}
