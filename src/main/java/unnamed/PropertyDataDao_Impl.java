/*
 * Runs the three queries of PropertyDataDao against a Room database. Both writes, deleteAll and
 * insert, run inside a transaction that is committed only if the statement returns without
 * throwing. getData reads at most one row through a pooled query. The insert adapter and the
 * delete statement are built once in the constructor and reused on every call.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of PropertyDataDao over PropertyDataTable.
 */
public final class PropertyDataDao_Impl implements PropertyDataDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AbsPropertyUtilData> __insertionAdapter;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PropertyDataDao_Impl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapter = new EntityInsertionAdapter<AbsPropertyUtilData>(db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `PropertyDataTable` (`PROPERTY_KEY`,`PROPERTY_VALUE`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, AbsPropertyUtilData entity) {
                // The key is bound without a null check; only the value column may hold SQL NULL.
                stmt.bindString(1, entity.key);
                if (entity.value == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.value);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM PropertyDataTable";
            }
        };
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared delete statement is taken from its pool here and given back in the finally
        // block, so it is returned even when the delete throws.
        SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // If the delete throws before this call, endTransaction rolls the transaction back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(stmt);
        }
    }

    @Override
    public AbsPropertyUtilData getData(String key) {
        // One bind slot, for the key; the query is given back to its pool in the finally block
        // after the cursor is closed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PropertyDataTable WHERE PROPERTY_KEY = ?", 1);
        if (key == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, key);
        }
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // An empty result (no row for the key) gives null instead of an entity.
            if (!cursor.moveToFirst()) {
                return null;
            }
            int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "PROPERTY_KEY");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "PROPERTY_VALUE");
            return new AbsPropertyUtilData(cursor.getString(keyIndex), cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex));
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public long insert(AbsPropertyUtilData data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Because of INSERT OR REPLACE, an existing row with the same key is replaced, and the
            // id of the written row is returned.
            long id = __insertionAdapter.insertAndReturnId(data);
            __db.setTransactionSuccessful();
            return id;
        } finally {
            __db.endTransaction();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
