/*
 * Keeps a map from key to a set of strings in DbMigrationPrefs, stored as a JSON object whose
 * values are comma-joined strings. The getter parses and splits, and the setter joins and
 * serializes, so each undoes the other.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object MigrationDoneTables {
    private val TAG = MigrationDoneTables::class.java.simpleName

    @JvmStatic
    fun getMigrationDoneTableMap(): HashMap<String, HashSet<String>> {
        val migrationDoneTableMapString = DbMigrationPrefs.getDbMigrationDoneTableNames()

        // A stored empty string gives an empty map without calling Gson.
        if (migrationDoneTableMapString != null && migrationDoneTableMapString.isEmpty()) {
            return HashMap()
        }

        val migrationDoneTableMap = HashMap<String, HashSet<String>>()
        val migrationDoneTableMapHashMap: HashMap<String, String> = Gson().fromJson(migrationDoneTableMapString, object : TypeToken<HashMap<String, String>>() {

        }.type)
        migrationDoneTableMapHashMap.forEach {
            // Empty pieces are dropped, so "1,2," yields {"1","2"} and "" yields an empty set.
            it.value.split(",").filter { version ->
                version.isNotEmpty()
            }.toHashSet().also { versionSet ->
                migrationDoneTableMap[it.key] = versionSet
            }
        }
        WpLogger.logAsVerbose(TAG, "getMigrationDoneTableMap : $migrationDoneTableMap")
        return migrationDoneTableMap
    }

    @JvmStatic
    fun setMigrationDoneTableMap(tableMap: Map<String, Set<String>>) {
        val jsonParser = Gson()
        // Each set becomes one string, for example {"1","2"} becomes "1,2", matching the split in
        // the getter.
        val migrationDoneTableMapString = jsonParser.toJson(tableMap.map {
            it.key to it.value.joinToString(",")
        }.toMap())

        WpLogger.logAsVerbose(TAG, "setMigrationDoneTableMap : $migrationDoneTableMapString")
        DbMigrationPrefs.setDbMigrationDoneTableNames(migrationDoneTableMapString)
    }
}
