/*
 * Forwards typed system property lookups. Bounded Int and Long reads and Boolean reads go to
 * SystemPropsCommon. The raw string read and the processor count go to SystemPropsJvm.
 */
package unnamed

internal fun systemProp(key: String, default: Int, minValue: Int, maxValue: Int): Int = SystemPropsCommon.systemProp(key, default, minValue, maxValue)

internal fun systemProp(key: String, default: Long, minValue: Long, maxValue: Long): Long = SystemPropsCommon.systemProp(key, default, minValue, maxValue)

internal fun systemProp(key: String): String? = SystemPropsJvm.systemProp(key)

internal fun systemProp(key: String, default: Boolean): Boolean = SystemPropsCommon.systemProp(key, default)

/**
 * The getter runs on every access, so nothing is cached here.
 */
internal val AVAILABLE_PROCESSORS: Int get() = SystemPropsJvm.getAVAILABLE_PROCESSORS()
