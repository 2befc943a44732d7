/*
 * Runs a list of data migrations one after another and logs how long the whole run took. Any
 * exception stops the run, is logged with its stack trace and is reported as an integrity error
 * instead of being rethrown.
 */
package unnamed

object DatabaseMigrator2 {

    private val TAG = DatabaseMigrator2::class.simpleName

    @JvmStatic
    fun migration(targetList: List<DataMigration>) {
        Logger2.logVerbose(TAG, "Database migration start")
        try {
            val startTime = System.currentTimeMillis()

            // Migrations run in list order; an empty list only logs the start and end.
            for (dataMigration in targetList) {
                dataMigration.migrate()
            }

            val endTime = System.currentTimeMillis()
            Logger2.logVerbose(
                TAG,
                "Database migration end. Duration = " + (endTime - startTime) + " ms."
            )
        } catch (e: Exception) {
            Logger2.logDebug(TAG, "Database migration is failed.")
            Logger2.logDebug(TAG, "exception msg : " + e.message)
            Logger2.logDebug(TAG, Logger2.stackTraceToString(e))
            // Reached on the first failing migration, so later migrations in the list are skipped.
            IntegrityStatusProvider.reportError(IntegrityErrorType.DEVICE_INTEGRITY_FAILED_ERROR_AKS)
        }
    }
}
