package unnamed

/**
 * Interface for performing data migration.
 */
interface DataMigration {
    /**
     * Performs the data migration process.
     */
    fun migrate()
}
