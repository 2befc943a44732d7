/*
 * Builds process-wide lookup tables of database schema metadata by merging what five VO proxies
 * report through getMetadata(): table columns, keys, indexes and column aliases. Each per-table
 * map is filled with putAll in a fixed proxy order, so if two proxies report the same table name
 * or alias, the later proxy's entry replaces the earlier one instead of being merged with it. The
 * flat sets are derived from those maps, so they must be declared after them, because object
 * properties initialize from top to bottom.
 */
package unnamed

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.CardInfoVOProxy
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.IdvInfoVOProxy
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.IssuerAccessKeyVOProxy
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.ReceiptInfoVOProxy
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.UserProfileInfoVOProxy

/**
 * Merges the table metadata reported by every VO proxy.
 */
object FieldMappings {

    /**
     * Maps each table name to its column names, as reported by whichever proxy was merged last for
     * that table.
     */
    @JvmField
    val tableColumns: Map<String, Set<String>> = HashMap<String, Set<String>>().apply {
        putAll(ReceiptInfoVOProxy.getMetadata().getTableColumns())
        putAll(CardInfoVOProxy.getMetadata().getTableColumns())
        putAll(IssuerAccessKeyVOProxy.getMetadata().getTableColumns())
        putAll(UserProfileInfoVOProxy.getMetadata().getTableColumns())
        putAll(IdvInfoVOProxy.getMetadata().getTableColumns())
    }

    /**
     * Union of every table's columns, so a name shared by two tables appears once: tables a:[id,
     * x] and b:[id] give {id, x}.
     */
    @JvmField
    val allColumns: HashSet<String> = tableColumns.values.flatten().toHashSet()

    @JvmField
    val tableKeys: Map<String, Set<String>> = HashMap<String, Set<String>>().apply {
        putAll(ReceiptInfoVOProxy.getMetadata().getTableKeys())
        putAll(CardInfoVOProxy.getMetadata().getTableKeys())
        putAll(IssuerAccessKeyVOProxy.getMetadata().getTableKeys())
        putAll(UserProfileInfoVOProxy.getMetadata().getTableKeys())
        putAll(IdvInfoVOProxy.getMetadata().getTableKeys())
    }

    @JvmField
    val allKeys: HashSet<String> = tableKeys.values.flatten().toHashSet()

    @JvmField
    val tableIndexes: Map<String, Set<String>> = HashMap<String, Set<String>>().apply {
        putAll(ReceiptInfoVOProxy.getMetadata().getTableIndexes())
        putAll(CardInfoVOProxy.getMetadata().getTableIndexes())
        putAll(IssuerAccessKeyVOProxy.getMetadata().getTableIndexes())
        putAll(UserProfileInfoVOProxy.getMetadata().getTableIndexes())
        putAll(IdvInfoVOProxy.getMetadata().getTableIndexes())
    }

    @JvmField
    val allIndexes: HashSet<String> = tableIndexes.values.flatten().toHashSet()

    /**
     * Every table name found in the columns, keys or indexes maps, so a table listed only in
     * tableIndexes still appears here.
     */
    @JvmField
    val allTables: HashSet<String> = (tableColumns.keys + tableKeys.keys + tableIndexes.keys).distinct().toHashSet()

    /**
     * Built with the same putAll order as the maps above, so a later proxy's alias entry wins over
     * an earlier one with the same key.
     */
    @JvmField
    val columnAliases: Map<String, String> = HashMap<String, String>().apply {
        putAll(ReceiptInfoVOProxy.getMetadata().getColumnAliases())
        putAll(CardInfoVOProxy.getMetadata().getColumnAliases())
        putAll(IssuerAccessKeyVOProxy.getMetadata().getColumnAliases())
        putAll(UserProfileInfoVOProxy.getMetadata().getColumnAliases())
        putAll(IdvInfoVOProxy.getMetadata().getColumnAliases())
    }
}
