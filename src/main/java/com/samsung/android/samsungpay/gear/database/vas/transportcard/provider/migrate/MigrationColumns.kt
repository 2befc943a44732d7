/*
 * Holds column and table-name maps for migration, each copied once when the object is first
 * accessed. The primary, secondary, tertiary and renamed-column maps come from TransitCardDBProxy,
 * and one table alias is fixed here. allTableNames joins the keys of the three column maps, so it
 * relies on those fields being declared and filled before it.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.migrate

/**
 * This is helper object to make column for migration.
 */

object MigrationColumns {
    @JvmField
    val primaryColumns: Map<String, Set<String>> = HashMap<String, Set<String>>().apply {
        putAll(TransitCardDBProxy.getInstance().getPrimaryColumns())
    }
    @JvmField
    val secondaryColumns: Map<String, Set<String>> = HashMap<String, Set<String>>().apply {
        putAll(TransitCardDBProxy.getInstance().getSecondaryColumns())
    }
    @JvmField
    val tertiaryColumns: Map<String, Set<String>> = HashMap<String, Set<String>>().apply {
        putAll(TransitCardDBProxy.getInstance().getTertiaryColumns())
    }

    @JvmField
    val renamedColumns: Map<String, String> = HashMap<String, String>().apply {
        putAll(TransitCardDBProxy.getInstance().getRenamedColumns())
    }

    @JvmField
    val tableNameAliases: Map<String, String> = HashMap<String, String>().apply {
        // Only one alias is registered, mapping the table name on the left to the name on the
        // right.
        put("transit_history", "trnsitCdHty")
    }

    @JvmField
    val allTableNames: HashSet<String> = HashSet<String>().apply {
        // distinct drops a table that appears in more than one column map, so a table listed under
        // both primary and secondary keys is stored once.
        addAll((primaryColumns.keys + secondaryColumns.keys + tertiaryColumns.keys).distinct())
    }
}
