/*
 * Moves preference data from old preference files into one secure and one plain destination file
 * for each migration entry. execute runs migrateFile for each target entry and counts the
 * outcomes. migrateFile skips empty sources and sources whose two destinations are both already
 * flagged; otherwise it calls movePrefData, sets the completion flag in both destinations and
 * clears the source. movePrefData copies listed or prefixed plain keys straight to the plain file.
 * It decrypts every other value with a seed picked per key, then stores the result typed in the
 * secure file when the key matches a destination key rule, or as a string in the plain file
 * otherwise.
 */
package unnamed

open class PrefMigrator {
    companion object {
        val TAG: String? = PrefMigrator::class.simpleName

        /**
         * Outcome for one file: the source is empty, both destinations are already flagged, the
         * data was moved, or an exception was thrown.
         */
        enum class MigrationResult {
            NO_EXIST, ALREADY_DONE, COMPLETED, FAILED
        }
    }

    /**
     * Returns the first rule, in map iteration order, that matches. STATIC needs the exact key,
     * STATIC_DYNAMIC needs a key starting with the map key, and DYNAMIC_STATIC needs a key ending
     * with it. Example: an entry "token_" marked STATIC_DYNAMIC matches "token_42", but marked
     * STATIC it does not.
     */
    private fun findExactKeyType(
            prefKey: String,
            destEspKey: Map<String, PreferenceKey>
    ): PreferenceKey? {
        destEspKey.forEach { (itKey, itValue) ->
            when {
                (itValue.combinationType == CombinationType.STATIC && prefKey == itKey) -> return itValue
                (itValue.combinationType == CombinationType.STATIC_DYNAMIC && prefKey.startsWith(itKey)) -> return itValue
                (itValue.combinationType == CombinationType.DYNAMIC_STATIC && prefKey.endsWith(itKey)) -> return itValue
            }
        }

        return null
    }

    /**
     * Returns the seed of the first map key that the key starts with, in iteration order, or null
     * so the caller can fall back to the next lookup.
     */
    private fun findSwMazeSeedWithPrefixKey(
            key: String,
            keyValueMap: Map<String, String>
    ): String? {
        keyValueMap.forEach { (itKey, itValue) ->
            if (key.startsWith(itKey)) {
                logAsVerbose(TAG, "findSwMazeSeedWithPrefixKey. key : $key, itKey : $itKey")
                return itValue
            }
        }

        return null
    }

    /**
     * Works like the prefix lookup, but matches keys by suffix.
     */
    private fun findSwMazeSeedWithSuffixKey(key: String, keyValueMap: Map<String, String>): String? {
        keyValueMap.forEach { (itKey, itValue) ->
            if (key.endsWith(itKey)) {
                logAsVerbose(TAG, "findSwMazeSeedWithSuffixKey. key : $key, itKey : $itKey")
                return itValue
            }
        }

        return null
    }

    private fun migrateFile(
            prefFactory: PrefsProvider,
            data: MigrationData
    ): MigrationResult {
        // A file counts as done only when both completion flags are set; if only one is set, the
        // whole file is moved again. Any exception from reading, moving or writing lands in the
        // catch, which reports an integrity error and yields FAILED.
        try {
            val startTime = System.currentTimeMillis()
            logVerbose(TAG, "[start] migration file - ${data.srcPrefFileName}")

            val oldPref = prefFactory.getPrefCompat(data.srcPrefFileName)
            // An empty source counts as NO_EXIST even if the destinations were never flagged.
            if (oldPref.all.isEmpty()) {
                logVerbose(TAG, "[end] no_exist")
                return MigrationResult.NO_EXIST
            }

            val encPref = prefFactory.getPrefCompat(data.destSecurePrefFileName)
            val plainPref = prefFactory.getPrefCompat(data.destPlainPrefFileName)

            val isEncCompleted = encPref.getBoolean("migration_completed", false)
            val isPlainCompleted = plainPref.getBoolean("migration_completed", false)
            if (isEncCompleted && isPlainCompleted) {
                logVerbose(TAG, "[end] already_done")
                return MigrationResult.ALREADY_DONE
            }

            movePrefData(oldPref, encPref, plainPref, data)

            // The flags are written only after every key has been moved, and the source is cleared
            // last. A throw before this point therefore leaves the source in place for the next
            // run.
            encPref.putBoolean("migration_completed", true)
            plainPref.putBoolean("migration_completed", true)

            oldPref.clear()

            val duration = System.currentTimeMillis() - startTime
            logVerbose(TAG, "[end] migration file - ${data.srcPrefFileName}, duration time : ${duration}ms")

            logInfo(TAG, "[end] completed")
            return MigrationResult.COMPLETED
        } catch (e: Exception) {
            logDebug(TAG, e.toString())
            CommonPreferences2.showIntegrityError()
        }

        logVerbose(TAG, "[end] failed")
        return MigrationResult.FAILED
    }

    /**
     * Actual migration data process
     *
     * @param oldPref Pref instance stored in the old version
     * @param securePrefCompat Pref instance for values whose key matches a destination ESP key
     * @param plainPref Pref instance not subject to the above conditions
     */
    private fun movePrefData(
            oldPref: PrefCompat,
            securePrefCompat: PrefCompat,
            plainPref: PrefCompat,
            data: MigrationData
    ) {
        oldPref.all.forEach { (key, value) ->
            logAsVerbose(TAG, "oldPref key : $key, value : $value")

            when {
                // Values that are not Boolean, Float, Int, Long or String, such as null or a
                // string set, throw outside the inner try and fail the whole file.
                data.srcPlainKey.contains(key) -> putValueWithExactDataType(key, value, plainPref)
                // This returns true after it has already copied the value, so the branch only
                // stops the fall-through to decryption.
                movePrefDataWithPlainPrefixKey(key, value, plainPref, data.srcPlainKeyPrefix) -> { /* no op */
                }
                else -> {
                    // Seed precedence: the exact key entry, then the first matching prefix, then
                    // the first matching suffix, then the default seed.
                    val seed = data.srcExpSwMazeSeedData[key]
                            ?: findSwMazeSeedWithPrefixKey(key, data.srcSecuredKeyPrefix)
                            ?: findSwMazeSeedWithSuffixKey(key, data.srcSecuredKeySuffix)
                            ?: data.srcDefaultSwMazeSeed

                    // Failures here are logged and only this key is skipped, and the loop
                    // continues. They include a non-string value, a decrypt error, or a typed
                    // parse such as "abc" into INT.
                    try {
                        val encValue = value as String?
                        val decValue = AccessKeyCrypto.decrypt(seed, encValue) as String
                        logAsVerbose(TAG, "key : $key, encValue : $encValue")

                        // Without a matching rule, the decrypted text goes to the plain file as a
                        // string, whatever its intended type.
                        val exactEspKey = findExactKeyType(key, data.destEspKey)
                        if (exactEspKey != null) {
                            putValueWithExactDataType(
                                    key = key,
                                    value = decValue,
                                    targetPref = securePrefCompat,
                                    targetEspKey = exactEspKey.keyType
                            )
                            logAsVerbose(TAG, "move to secure pref : $key")
                        } else {
                            putValueWithExactDataType(key, decValue, plainPref)
                        }
                    } catch (e: Exception) {
                        logWarning(TAG, "the old key is removed on the current version. movePrefData : $e")
                    }
                }
            }
        }
    }

    private fun movePrefDataWithPlainPrefixKey(
            key: String,
            value: Any?,
            plainPref: PrefCompat,
            plainDataKeyPrefix: Set<String>
    ): Boolean {
        val isPlainData = plainDataKeyPrefix.any { key.startsWith(it) }
        if (isPlainData) {
            logAsVerbose(TAG, "movePrefDataWithPlainPrefixKey : $key")
            putValueWithExactDataType(key, value, plainPref)
            return true
        }

        return false
    }

    /**
     * Parses the decrypted text into the rule's type. toBoolean gives true only for "true" in any
     * letter case, so "1" becomes false. toInt, toFloat and toLong throw on text they cannot
     * parse.
     */
    private fun putValueWithExactDataType(key: String, value: String, targetPref: PrefCompat, targetEspKey: KeyType) {
        when (targetEspKey) {
            KeyType.INT -> targetPref.putInt(key, value.toInt())
            KeyType.BOOLEAN -> targetPref.putBoolean(key, value.toBoolean())
            KeyType.FLOAT -> targetPref.putFloat(key, value.toFloat())
            KeyType.LONG -> targetPref.putLong(key, value.toLong())
            KeyType.STRING -> targetPref.putString(key, value)
            else -> throw IllegalStateException("Unsupported key type : $targetEspKey")
        }
    }

    /**
     * Keeps each value's runtime type when copying unencrypted data.
     */
    private fun putValueWithExactDataType(key: String, value: Any?, targetPref: PrefCompat) {
        when (value) {
            is Boolean -> targetPref.putBoolean(key, value)
            is Float -> targetPref.putFloat(key, value)
            is Int -> targetPref.putInt(key, value)
            is Long -> targetPref.putLong(key, value)
            is String -> targetPref.putString(key, value)
            else -> throw IllegalArgumentException("invalid argument : $value")
        }
    }

    /**
     * Migrates every target preference file.
     *
     * @return If all data have been evacuated or if there is no sharedPreferences used
     * for migration, "true" is returned. Otherwise, false is returned.
     */
    fun execute(
            prefFactory: PrefsProvider,
            migrationDataSource: TargetPreferences
    ): Boolean {
        logVerbose(TAG, "Migration begins.")
        val startTime = System.currentTimeMillis()

        val migrationFiles = migrationDataSource.targetPref
        val migrationResultList = migrationFiles.map { migrateFile(prefFactory, it) }

        // Counts the results per outcome, keyed by enum name. Example: COMPLETED, NO_EXIST and
        // FAILED give one each and zero ALREADY_DONE.
        val resultGroup = migrationResultList.groupBy { it }
                .mapValues { oneEntry: Map.Entry<MigrationResult, List<MigrationResult>> ->
                    oneEntry.value.size
                }
                .mapKeysTo(HashMap()) { it.key.toString() }

        val noExistCount = resultGroup.getOrElse(MigrationResult.NO_EXIST.toString()) { 0 }
        val succeedCount = resultGroup.getOrElse(MigrationResult.COMPLETED.toString()) { 0 }
        val alreadyDoneCount = resultGroup.getOrElse(MigrationResult.ALREADY_DONE.toString()) { 0 }
        val failCount = resultGroup.getOrElse(MigrationResult.FAILED.toString()) { 0 }
        val duration = System.currentTimeMillis() - startTime

        logVerbose(TAG, "End the migration. Duration time : ${duration}ms")
        logVerbose(TAG, "Status summary. no exist : ${noExistCount}, succeed : ${succeedCount}, already done : ${alreadyDoneCount}, fail : ${failCount}")

        // NO_EXIST and ALREADY_DONE count as success; only a FAILED file makes the result false,
        // and an empty target list gives true.
        return failCount == 0
    }
}
