package unnamed

/**
 * How one old preference file moves into the new secure and plain files: which keys stay plain
 * (by name or prefix), which seed decrypts each old encrypted value (by exact key, key prefix or
 * key suffix, else the default seed), and the value type of each key in the new secure file.
 */
data class MigrationData(
    val srcPrefFileName: String,
    val destSecurePrefFileName: String,
    val destPlainPrefFileName: String,
    val srcPlainKey: Set<String>,
    val srcPlainKeyPrefix: Set<String>,
    val srcExpSwMazeSeedData: Map<String, String>,
    val srcSecuredKeyPrefix: Map<String, String>,
    val srcSecuredKeySuffix: Map<String, String>,
    val srcDefaultSwMazeSeed: String,
    val destEspKey: Map<String, PreferenceKey>
)
