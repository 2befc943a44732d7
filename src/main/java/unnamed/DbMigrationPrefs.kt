/*
 * Persists the names of tables already migrated as one string in the common plain preferences.
 */
package unnamed

import kotlin.jvm.JvmStatic

object DbMigrationPrefs {
    @JvmStatic
    fun getDbMigrationDoneTableNames(): String {
        // A missing or null value reads back as an empty string.
        return PropertyStore2.instance.getStringFromCommonPlainPref("DB_MIGRATION_DONE_TABLE_NAMES", "") ?: ""
    }

    @JvmStatic
    fun setDbMigrationDoneTableNames(tableNames: String) {
        PropertyStore2.instance.setStringToCommonPlainPref("DB_MIGRATION_DONE_TABLE_NAMES", tableNames)
    }
}
