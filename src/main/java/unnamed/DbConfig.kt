package unnamed

/**
 * Which table of which database DatabaseMigrator moves to the new encryption, its primary key,
 * the seed of the old encrypted values, and which columns become plain, AKS- or JCA-encrypted.
 */
interface DbConfig {
    fun dbName(): String

    fun tableName(): String

    fun primaryKey(): String?

    fun swmazeSeed(): String?

    fun swmazeToPlainColumnNames(): List<String>?

    fun swmazeToAksColumnNames(): List<String>?

    fun swmazeToJcaColumnNames(): List<String>?
}
