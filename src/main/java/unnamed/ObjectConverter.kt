package unnamed

/**
 * Typed views of the loosely typed maps that come back from the watch and the host manager.
 */
object ObjectConverter {

    /**
     * The entries of map whose key and value have the given types; entries of other types (and
     * null keys or values) are left out.
     */
    @JvmStatic
    fun <K, V> safeConvert(map: Map<*, *>?, keyClass: Class<K>, valueClass: Class<V>): MutableMap<K, V> {
        val result = HashMap<K, V>()
        map?.forEach { (key, value) ->
            if (keyClass.isInstance(key) && valueClass.isInstance(value)) {
                result[keyClass.cast(key)] = valueClass.cast(value)
            }
        }
        return result
    }

    /**
     * The String to String entries of a map reply; anything that is not a map gives an empty map.
     */
    @JvmStatic
    fun getStringMap(obj: Any?): MutableMap<String, String> =
        safeConvert(obj as? Map<*, *>, String::class.java, String::class.java)
}
