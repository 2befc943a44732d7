/*
 * Converts configured columns of one SQLite table from values decrypted with a seed into plain
 * text, KeystoreCipher ciphertext or JcaCipherHelper ciphertext, all inside one transaction. The
 * public entry point, migration, checks a feature flag and a persisted per-database set of
 * finished tables, then takes one of two paths. With a primary key, it uses one compiled UPDATE
 * per row, with parameters bound by the three non-suffixed helpers. Without one, it issues
 * per-value UPDATEs that match on the old stored value, through the helpers ending in 2. Any
 * crypto or update failure propagates, and the table is left out of the done set, so a later call
 * runs it again.
 */
package unnamed

import android.content.ContentValues
import android.database.Cursor
import java.security.GeneralSecurityException

object DatabaseMigrator {
    private val TAG = DatabaseMigrator::class.java.simpleName

    /**
     * Decrypts one stored value with the seed. A CryptoException is logged at debug level and
     * rethrown, so one unreadable value aborts the whole migration instead of being skipped.
     */
    private fun decryptWithSWMaze(seed: String, swmazeEncStr: String): String {
        return try {
            AccessKeyCrypto.decryptWithSeed(seed, swmazeEncStr)
        } catch (e: CryptoException) {
            WpLogger.logDebug(TAG, "exception msg : " + e.message)
            WpLogger.logDebug(TAG, WpLogger.stackTraceToString(e))
            throw e
        }
    }

    /**
     * Encrypts through KeystoreCipher. A GeneralSecurityException is logged and rethrown
     * unchanged, so the caller's transaction ends without being marked successful.
     */
    private fun encryptWithAKS(plainStr: String): String? {
        return try {
            KeystoreCipher.encrypt(plainStr)
        } catch (e: GeneralSecurityException) {
            WpLogger.logDebug(TAG, "exception msg : " + e.message)
            WpLogger.logDebug(TAG, WpLogger.stackTraceToString(e))
            throw e
        }
    }

    /**
     * Same log-and-rethrow wrapper as encryptWithAKS, but it encrypts through JcaCipherHelper.
     */
    private fun encryptWithJCA(plainStr: String): String? {
        return try {
            JcaCipherHelper.encrypt(plainStr)
        } catch (e: GeneralSecurityException) {
            WpLogger.logDebug(TAG, "exception msg : " + e.message)
            WpLogger.logDebug(TAG, WpLogger.stackTraceToString(e))
            throw e
        }
    }

    /**
     * Migrates the single table described by migrationInfo. It returns without touching the
     * database when the flag is off or when the table is already recorded as done under dbName.
     */
    @JvmStatic
    fun migration(db: SqliteStatementWrapper, migrationInfo: DbConfig) {
        if (!FeatureFlags2.supportAKSMigration()) {
            WpLogger.logWarning(TAG, "Not support database migration")
            return
        }

        val start: Long = System.currentTimeMillis()
        val dbName = migrationInfo.dbName()
        val tableName = migrationInfo.tableName()
        val primaryKeyField = migrationInfo.primaryKey()
        // A missing seed becomes an empty string, which is passed unchanged to every
        // decryptWithSeed call.
        val swmazeSeed = migrationInfo.swmazeSeed() ?: ""
        val swmazeToPlainFields = migrationInfo.swmazeToPlainColumnNames()
        val swmazeToAksFields = migrationInfo.swmazeToAksColumnNames()
        val swmazeToJcaFields = migrationInfo.swmazeToJcaColumnNames()
        WpLogger.logVerbose(TAG, "migration - dbName : $dbName, tableName : $tableName")
        WpLogger.logAsVerbose(
            TAG,
            "migration - primaryKey : $primaryKeyField" +
                    ", swmazeToPlainCnt : ${swmazeToPlainFields?.size}" +
                    ", swmazeToAksCnt : ${swmazeToAksFields?.size}" +
                    ", swmazeToJcaCnt : ${swmazeToJcaFields?.size}"
        )

        // The done map is read, changed and written back as a whole. A table is added only after
        // its transaction block finishes without throwing.
        val migrationTableMap = MigrationDoneTables.getMigrationDoneTableMap()
        // A database with no entry yet starts from a new set, which is stored under dbName once
        // the migration succeeds.
        val migrationDoneTable = migrationTableMap[dbName] ?: HashSet()
        if (migrationDoneTable.contains(tableName)) {
            WpLogger.logVerbose(TAG, "migration already done for $tableName")
            return
        }

        var rows = 0
        try {
            db.beginTransaction()
            // A null or empty primary key selects the path that updates rows by matching their old
            // values instead of by row key.
            rows = if (primaryKeyField.isNullOrEmpty()) {
                migrationWithoutPK(
                    db,
                    tableName,
                    swmazeSeed,
                    swmazeToPlainFields,
                    swmazeToAksFields,
                    swmazeToJcaFields
                )
            } else {
                migrationWithPK(
                    db,
                    tableName,
                    primaryKeyField,
                    swmazeSeed,
                    swmazeToPlainFields,
                    swmazeToAksFields,
                    swmazeToJcaFields
                )
            }
            // This line is reached only if every row was processed. Any exception skips it, so the
            // endTransaction in finally closes a transaction that was never marked successful.
            db.setTransactionSuccessful()
        } finally {
            // Closes any statement compiled by the primary-key path before the transaction ends,
            // on success and on failure alike.
            db.closeStatement()
            db.endTransaction()
        }
        // Recording the table only here, after the try block, keeps a failed run from being
        // treated as done.
        migrationDoneTable.add(tableName)
        migrationTableMap[dbName] = migrationDoneTable
        MigrationDoneTables.setMigrationDoneTableMap(migrationTableMap)
        WpLogger.logVerbose(
            TAG,
            "[" + tableName + "] migration complete. Cnt = " + rows + ", Duration = " +
                    (System.currentTimeMillis() - start) + " ms."
        )
    }

    /**
     * Rewrites every row through one compiled UPDATE. For each row, the three helpers fill the SET
     * parameters and executeUpdateDelete binds the key into the last slot. It returns the number
     * of rows walked, or 0 when the table is empty.
     */
    private fun migrationWithPK(
        db: SqliteStatementWrapper,
        tableName: String,
        primaryKeyField: String,
        swmazeSeed: String,
        swmazeToPlainFields: List<String>?,
        swmazeToAksFields: List<String>?,
        swmazeToJcaFields: List<String>?
    ): Int {
        var migratedRows: Int
        var clause: String
        // Each conversion kind keeps its own map from an old stored value to its converted form,
        // so a value repeated across rows is decrypted and re-encrypted only once.
        val dec2AksEncMapCache = HashMap<String, String>()
        val dec2PlainMapCache = HashMap<String, String>()
        val dec2JcaEncMapCache = HashMap<String, String>()
        // Bind positions: plain columns first, then AKS, then JCA, primary key last.
        var index = 0
        // Each helper increments its counter before binding, so an offset is the position just
        // before its first parameter. Example: 2 plain, 1 AKS and 1 JCA field give aksOffset 2,
        // jcaOffset 3 and primaryBindIndex 5. These match SET a=?,b=?,c=?,d=? WHERE pk=?.
        val aksOffset = index + (swmazeToPlainFields?.size ?: 0)
        val jcaOffset = aksOffset + (swmazeToAksFields?.size ?: 0)
        var primaryBindIndex = jcaOffset + (swmazeToJcaFields?.size ?: 0) + 1

        val queryFields = swmazeToPlainFields.orEmpty() + swmazeToAksFields.orEmpty() + swmazeToJcaFields.orEmpty()
        val distinctFields = queryFields.distinct()
        // The key column is selected so its value can be bound into WHERE. distinct() keeps it
        // from being selected twice when it is also a migrated field.
        val queryString =
            "SELECT " + (distinctFields + primaryKeyField).distinct().joinToString() + " FROM " + tableName
        db.query(queryString, null).use { cursor ->
            WpLogger.logVerbose(TAG, "[" + tableName + "] migration start. Cnt = " + cursor.count)
            // An empty result returns 0 before any statement is compiled, so nothing is bound or
            // executed.
            if (!cursor.moveToFirst()) return 0

            val primaryKeyIndex = cursor.getColumnIndex(primaryKeyField)
            // A key column that the cursor cannot find is treated as a failure and aborts the
            // transaction.
            if (primaryKeyIndex < 0) {
                throw GeneralSecurityException("Cannot find primary index")
            }

            // For fields [a,b,c], joinToString with the separator "=?," yields "a=?,b=?,c", and
            // the appended "=?" completes the last assignment.
            clause = "UPDATE $tableName SET ${distinctFields.joinToString(separator = "=?,")}=?" +
                    " WHERE $primaryKeyField=?;"
            db.compileStatement(clause)

            while (!cursor.isAfterLast) {
                val primaryKeyValue: String = cursor.getString(primaryKeyIndex)
                // An empty key value aborts the whole migration rather than being used in the
                // WHERE clause.
                if (primaryKeyValue.isEmpty()) {
                    throw GeneralSecurityException("Empty primary value")
                }

                // Clears the previous row's values. A slot that a helper skips for a null column
                // then carries no value left over from another row.
                db.clearBindings()

                swmazeToPlainMigration(
                    cursor,
                    db,
                    swmazeSeed,
                    swmazeToPlainFields,
                    index,
                    dec2PlainMapCache
                )
                swmazeToAksMigration(
                    cursor,
                    db,
                    swmazeSeed,
                    swmazeToAksFields,
                    aksOffset,
                    dec2AksEncMapCache
                )
                swmazeToJcaMigration(
                    cursor,
                    db,
                    swmazeSeed,
                    swmazeToJcaFields,
                    jcaOffset,
                    dec2JcaEncMapCache
                )

                // Binds the key at the final position and executes the UPDATE for the current row.
                db.executeUpdateDelete(primaryBindIndex, primaryKeyValue)
                cursor.moveToNext()
            }
            // After the loop the cursor sits just past the last row, so its position equals the
            // row count, for example 3 for a three-row table.
            migratedRows = cursor.position
        }

        return migratedRows
    }

    /**
     * Without a row key, each distinct (column, old value) pair is converted by an UPDATE that
     * rewrites every row holding that old value in that column. The shared alreadyDoneSet stops
     * later rows with the same pair from being updated again. It returns the number of rows
     * walked, or 0 when the table is empty.
     */
    private fun migrationWithoutPK(
        db: SqliteStatementWrapper,
        tableName: String,
        swmazeSeed: String,
        swmazeToPlainFields: List<String>?,
        swmazeToAksFields: List<String>?,
        swmazeToJcaFields: List<String>?
    ): Int {
        WpLogger.logVerbose(TAG, "No exist primary key case")
        var migratedRows: Int
        val alreadyDoneSet: MutableSet<Pair<String, String>> =
            LinkedHashSet()


        val queryFields = swmazeToPlainFields.orEmpty() + swmazeToAksFields.orEmpty() + swmazeToJcaFields.orEmpty()
        val distinctFields = queryFields.distinct()
        // No key column is selected, because rows are matched by the migrated column's own old
        // value.
        val queryString = "SELECT " + distinctFields.joinToString() + " FROM " + tableName
        db.query(queryString, null).use { cursor ->
            WpLogger.logVerbose(TAG, "[" + tableName + "] migration start. Cnt = " + cursor.count)
            if (!cursor.moveToFirst()) return 0

            while (!cursor.isAfterLast) {
                swmazeToPlainMigration2(
                    cursor,
                    db,
                    tableName,
                    swmazeSeed,
                    swmazeToPlainFields,
                    alreadyDoneSet
                )
                swmazeToAksMigration2(
                    cursor,
                    db,
                    tableName,
                    swmazeSeed,
                    swmazeToAksFields,
                    alreadyDoneSet
                )
                swmazeToJcaMigration2(
                    cursor,
                    db,
                    tableName,
                    swmazeSeed,
                    swmazeToJcaFields,
                    alreadyDoneSet
                )
                cursor.moveToNext()
            }
            // The cursor's final position equals the number of rows read, as in migrationWithPK.
            migratedRows = cursor.position
        }

        return migratedRows
    }

    /**
     * Logs the failed update's values and where clause at debug level, then always throws. Callers
     * can therefore treat it as never returning normally.
     */
    @Throws(GeneralSecurityException::class)
    private fun printErrorLogAndThrowException(
        contentValues: ContentValues?,
        whereClause: StringBuilder?,
        whereArgs: Array<String>?
    ) {
        WpLogger.logDebug(TAG, "    ContentValues : " + contentValues)
        WpLogger.logDebug(TAG, "    whereClause : " + whereClause)
        WpLogger.logDebug(TAG, "    whereArgs : " + whereArgs)

        throw GeneralSecurityException("DB migration failed!!")
    }

    /**
     * Binds one SET parameter for each AKS column of the current row, starting just after index. A
     * null value uses up its position without binding. An empty value, or an empty encryption
     * result, binds empty text. Any other value is decrypted with the seed, re-encrypted with
     * encryptWithAKS, bound, and cached under its old value.
     */
    private fun swmazeToAksMigration(
        cursor: Cursor,
        db: SqliteStatementWrapper,
        swmazeSeed: String,
        swmazeToAksFields: List<String>?,
        index: Int,
        dec2AksEncMapCache: HashMap<String, String>
    ) {
        // A null list binds nothing. The caller also counted it as zero positions, so later
        // offsets still line up.
        if (swmazeToAksFields == null) return

        var bindIndex = index
        for (field in swmazeToAksFields) {
            val aksEncryptIndex = cursor.getColumnIndex(field)
            val encryptedValue = if (aksEncryptIndex >= 0) cursor.getString(aksEncryptIndex) else null
            if (encryptedValue == null) {
                // The counter still advances here, so the columns after this one keep their
                // positions.
                bindIndex++
                continue
            }

            if (encryptedValue.isEmpty()) {
                bindIndex++
                db.bindString(bindIndex, "")
                continue
            }

            // Entries are written only for non-empty results, so a cache hit always yields a value
            // that can be bound.
            if (dec2AksEncMapCache.containsKey(encryptedValue)) {
                db.bindString(++bindIndex, dec2AksEncMapCache[encryptedValue]!!)
                continue
            }

            val swmazeDec = decryptWithSWMaze(swmazeSeed, encryptedValue)
            val migratedValue = encryptWithAKS(swmazeDec)
            // An empty or null result is bound as empty text and is not cached, so the same input
            // is converted again the next time it appears.
            if (migratedValue.isNullOrEmpty()) {
                db.bindString(++bindIndex, "")
                continue
            }

            db.bindString(++bindIndex, migratedValue)
            dec2AksEncMapCache[encryptedValue] = migratedValue
        }
    }

    /**
     * For the current row, converts each AKS column and writes it with UPDATE SET column = new
     * WHERE column = old. This touches every row that shares that old value. If fewer than one row
     * changes, it throws through printErrorLogAndThrowException.
     */
    private fun swmazeToAksMigration2(
        cursor: Cursor,
        db: SqliteStatementWrapper,
        tableName: String,
        swmazeSeed: String,
        swmazeToAksFields: List<String>?,
        alreadyDoneSet: MutableSet<Pair<String, String>>
    ) {
        if (swmazeToAksFields == null) return

        val cv = ContentValues()
        val whereClause = StringBuilder()
        val whereArgs = ArrayList<String>()
        for (column in swmazeToAksFields) {
            val aksEncryptIndex = cursor.getColumnIndex(column)
            val encryptedValue = if (aksEncryptIndex >= 0) cursor.getString(aksEncryptIndex) else null
            // Null or empty values are left as they are. A pair already handled is skipped because
            // an earlier UPDATE has already rewritten those rows, and repeating it could match no
            // rows and throw.
            if (encryptedValue.isNullOrEmpty() || alreadyDoneSet.contains(Pair(column, encryptedValue))) {
                continue
            }

            // The reused builders are reset so that each UPDATE carries only this column and its
            // old value.
            cv.clear()
            whereClause.clear()
            whereArgs.clear()

            val swmazeDec = decryptWithSWMaze(swmazeSeed, encryptedValue)
            val migratedValue = encryptWithAKS(swmazeDec)
            // A null encryption result is stored as SQL NULL.
            cv.put(column, migratedValue)
            whereClause.append(column).append(" = ?")
            whereArgs.add(encryptedValue)

            // update returns the number of changed rows. Zero means no row still held the old
            // value in this column.
            if (db.update(tableName, cv, whereClause.toString(), whereArgs.toTypedArray()) < 1) {
                printErrorLogAndThrowException(cv, whereClause, whereArgs.toTypedArray())
            }
            // The pair is recorded only after a successful update, so a failure never marks it as
            // done.
            alreadyDoneSet.add(Pair(column, encryptedValue))
        }
    }

    /**
     * Uses the same binding positions and the same null, empty and cache rules as
     * swmazeToAksMigration, but re-encrypts with encryptWithJCA and uses its own cache.
     */
    private fun swmazeToJcaMigration(
        cursor: Cursor,
        db: SqliteStatementWrapper,
        swmazeSeed: String,
        swmazeToJcaFields: List<String>?,
        index: Int,
        dec2JcaEncMapCache: HashMap<String, String>
    ) {
        if (swmazeToJcaFields == null) return

        var bindIndex = index
        for (field in swmazeToJcaFields) {
            val jcaEncryptIndex = cursor.getColumnIndex(field)
            val encryptedValue = if (jcaEncryptIndex >= 0) cursor.getString(jcaEncryptIndex) else null
            if (encryptedValue == null) {
                bindIndex++
                continue
            }

            if (encryptedValue.isEmpty()) {
                bindIndex++
                db.bindString(bindIndex, "")
                continue
            }

            // A cache hit reuses the JCA result converted earlier for the identical old value.
            if (dec2JcaEncMapCache.containsKey(encryptedValue)) {
                db.bindString(++bindIndex, dec2JcaEncMapCache[encryptedValue]!!)
                continue
            }

            val swmazeDec = decryptWithSWMaze(swmazeSeed, encryptedValue)
            val migratedValue = encryptWithJCA(swmazeDec)
            if (migratedValue.isNullOrEmpty()) {
                db.bindString(++bindIndex, "")
                continue
            }

            db.bindString(++bindIndex, migratedValue)
            dec2JcaEncMapCache[encryptedValue] = migratedValue
        }
    }

    /**
     * Uses the same per-value UPDATE scheme as swmazeToAksMigration2, re-encrypting with
     * encryptWithJCA. alreadyDoneSet is shared by all three kinds and is keyed by column as well
     * as value, so the same value in different columns is converted separately.
     */
    private fun swmazeToJcaMigration2(
        cursor: Cursor,
        db: SqliteStatementWrapper,
        tableName: String,
        swmazeSeed: String,
        swmazeToJcaFields: List<String>?,
        alreadyDoneSet: MutableSet<Pair<String, String>>
    ) {
        if (swmazeToJcaFields == null) return

        val cv = ContentValues()
        val whereClause = StringBuilder()
        val whereArgs = ArrayList<String>()
        for (column in swmazeToJcaFields) {
            val jcaEncryptIndex = cursor.getColumnIndex(column)
            val encryptedValue = if (jcaEncryptIndex >= 0) cursor.getString(jcaEncryptIndex) else null
            if (encryptedValue.isNullOrEmpty() || alreadyDoneSet.contains(Pair(column, encryptedValue))) {
                continue
            }

            cv.clear()
            whereClause.clear()
            whereArgs.clear()

            val swmazeDec = decryptWithSWMaze(swmazeSeed, encryptedValue)
            val migratedValue = encryptWithJCA(swmazeDec)
            cv.put(column, migratedValue)
            whereClause.append(column).append(" = ?")
            whereArgs.add(encryptedValue)
            if (db.update(tableName, cv, whereClause.toString(), whereArgs.toTypedArray()) < 1) {
                printErrorLogAndThrowException(cv, whereClause, whereArgs.toTypedArray())
            }
            alreadyDoneSet.add(Pair(column, encryptedValue))
        }
    }

    /**
     * Binds decrypted plain text for each plain column, starting at the first parameter because
     * the caller passes index 0. It follows the same null, empty and cache rules as the encrypted
     * variants but does no re-encryption.
     */
    private fun swmazeToPlainMigration(
        cursor: Cursor,
        db: SqliteStatementWrapper,
        swmazeSeed: String,
        swmazeToPlainFields: List<String>?,
        index: Int,
        dec2PlainMapCache: HashMap<String, String>
    ) {
        if (swmazeToPlainFields == null) return

        var bindIndex = index
        for (field in swmazeToPlainFields) {
            val plainIndex = cursor.getColumnIndex(field)
            val encryptedValue = if (plainIndex >= 0) cursor.getString(plainIndex) else null
            if (encryptedValue == null) {
                bindIndex++
                continue
            }

            if (encryptedValue.isEmpty()) {
                bindIndex++
                db.bindString(bindIndex, "")
                continue
            }

            if (dec2PlainMapCache.containsKey(encryptedValue)) {
                db.bindString(++bindIndex, dec2PlainMapCache[encryptedValue]!!)
                continue
            }

            val plainValue = decryptWithSWMaze(swmazeSeed, encryptedValue)
            // Decryption that yields empty text binds empty text and is not cached.
            if (plainValue.isNullOrEmpty()) {
                db.bindString(++bindIndex, "")
                continue
            }

            db.bindString(++bindIndex, plainValue)
            dec2PlainMapCache[encryptedValue] = plainValue
        }
    }

    /**
     * Replaces each old stored value with its decrypted text in every matching row. For each row,
     * it runs before the AKS and JCA passes.
     */
    private fun swmazeToPlainMigration2(
        cursor: Cursor,
        db: SqliteStatementWrapper,
        tableName: String,
        swmazeSeed: String,
        swmazeToPlainFields: List<String>?,
        alreadyDoneSet: MutableSet<Pair<String, String>>
    ) {
        if (swmazeToPlainFields == null) return

        val cv = ContentValues()
        val whereClause = StringBuilder()
        val whereArgs = ArrayList<String>()
        for (column in swmazeToPlainFields) {
            val plainIndex = cursor.getColumnIndex(column)
            val encryptedValue = if (plainIndex >= 0) cursor.getString(plainIndex) else null
            if (encryptedValue.isNullOrEmpty() || alreadyDoneSet.contains(Pair(column, encryptedValue))) {
                continue
            }

            cv.clear()
            whereClause.clear()
            whereArgs.clear()

            val plainValue = decryptWithSWMaze(swmazeSeed, encryptedValue)
            cv.put(column, plainValue)
            whereClause.append(column).append(" = ?")
            whereArgs.add(encryptedValue)
            // If no row still held the old value, the update count is zero and the migration
            // fails.
            if (db.update(tableName, cv, whereClause.toString(), whereArgs.toTypedArray()) < 1) {
                printErrorLogAndThrowException(cv, whereClause, whereArgs.toTypedArray())
            }
            alreadyDoneSet.add(Pair(column, encryptedValue))
        }
    }
}
