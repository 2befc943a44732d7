package unnamed

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

/**
 * Implementation class for [SqliteStatementWrapper] interface that wraps
 * couple of method of [SQLiteDatabase]. To perform query, the DB has to be opened
 * separately and the [SQLiteDatabase] instance given to this instance's
 * constructor.
 *
 * Instances of this class are not thread safe, however, there should be
 * couple of internal safety measures that should make dealing with it
 * easier. For example a call of [executeUpdateDelete] without
 * any prior call to [compileStatement] will be ignored.
 *
 */
class SqliteDatabaseAdapter(val database: SQLiteDatabase) :
    SqliteStatementWrapper {
    private var statement: SQLiteStatement? = null
    /**
     * Set by bindString and cleared by compile, clear or close. Execution runs only while it is
     * true.
     */
    private var bound = false

    override fun bindString(index: Int, value: String) {
        if (null != statement) {
            statement!!.bindString(index, value)
            bound = true
        }
    }

    override fun clearBindings() {
        if (null != statement) {
            statement!!.clearBindings()
        }
        bound = false
    }

    override fun closeStatement() {
        if (null != statement) {
            statement!!.close()
        }
        bound = false
    }

    override fun compileStatement(sql: String) {
        statement = database.compileStatement(sql)
        // A newly compiled statement starts with nothing bound.
        bound = false
    }

    /**
     * Silently ignored unless a statement is compiled and at least one value is bound. The primary
     * key is bound last, at pkIndex.
     */
    override fun executeUpdateDelete(pkIndex: Int, pkValue: String) {
        if (null != statement && bound) {
            statement!!.bindString(pkIndex, pkValue)
            statement!!.executeUpdateDelete()
        }
    }

    /**
     * These calls go straight to the database, so the usual order applies: begin, mark successful,
     * then end.
     */
    override fun beginTransaction() {
        database.beginTransaction()
    }

    override fun endTransaction() {
        database.endTransaction()
    }

    override fun query(sql: String, selectionArgs: Array<String?>?): Cursor {
        return database.rawQuery(sql, selectionArgs)
    }

    override fun setTransactionSuccessful() {
        database.setTransactionSuccessful()
    }

    override fun update(table: String, values: ContentValues, whereClause: String, whereArgs: Array<String?>?): Int {
        return database.update(table, values, whereClause, whereArgs)
    }
}
