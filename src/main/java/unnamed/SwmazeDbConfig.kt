/*
 * Stores a database name, a table name, an optional key and seed, and three optional column-name
 * collections, and exposes them through DbConfig getters. The six-argument constructor passes null
 * for the third collection. Each column getter returns null when its collection was null;
 * otherwise it returns a new list, so a caller cannot change the stored collection through the
 * result.
 */
package unnamed

class SwmazeDbConfig(private val dbName: String,
                     private val tableName: String,
                     private val primaryKey: String? = null,
                     private val swmazeSeed: String? = null,
                     private val swmazeToPlainColumnNames: Collection<String>? = null,
                     private val swmazeToAksColumnNames: Collection<String>? = null,
                     private val swmazeToJcaColumnNames: Collection<String>? = null) : DbConfig {

    constructor(dbName: String,
                tableName: String,
                primaryKey: String? = null,
                swmazeSeed: String? = null,
                swmazeToPlainColumnNames: Collection<String>? = null,
                swmazeToAksColumnNames: Collection<String>? = null) :
            this(dbName, tableName, primaryKey, swmazeSeed, swmazeToPlainColumnNames, swmazeToAksColumnNames, null)

    override fun dbName(): String {
        return dbName
    }

    override fun tableName(): String {
        return tableName
    }

    override fun primaryKey(): String? {
        return primaryKey
    }

    override fun swmazeSeed(): String? {
        return swmazeSeed
    }

    override fun swmazeToPlainColumnNames(): List<String>? {
        // For example, a set of two names becomes a two-element list in the set's iteration order.
        return if (null == swmazeToPlainColumnNames) null else swmazeToPlainColumnNames.toList()
    }

    override fun swmazeToAksColumnNames(): List<String>? {
        return if (null == swmazeToAksColumnNames) null else swmazeToAksColumnNames.toList()
    }

    override fun swmazeToJcaColumnNames(): List<String>? {
        return if (null == swmazeToJcaColumnNames) null else swmazeToJcaColumnNames.toList()
    }
}
