package unnamed

import android.content.ContentValues
import android.database.Cursor

/**
 * The part of a SQLite database DatabaseMigrator needs: queries, updates, transactions and one
 * compiled statement at a time, whose parameters are bound before executeUpdateDelete runs it
 * for the row with the given primary key.
 */
interface SqliteStatementWrapper {
    fun query(sql: String, selectionArgs: Array<String?>?): Cursor

    fun update(table: String, values: ContentValues, whereClause: String, whereArgs: Array<String?>?): Int

    fun beginTransaction()

    fun setTransactionSuccessful()

    fun endTransaction()

    fun compileStatement(sql: String)

    fun bindString(index: Int, value: String)

    fun clearBindings()

    fun executeUpdateDelete(pkIndex: Int, pkValue: String)

    fun closeStatement()
}
