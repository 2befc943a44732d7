/*
 * Caches each KClass's name from LockHelper.getClassName, computing and storing it on first
 * lookup.
 */
package unnamed

import kotlin.reflect.KClass

val classNameCache: MutableMap<KClass<*>, String> = LockHelper.safeHashMap()

fun KClass<*>.saveCache(): String {
  return LockHelper.getClassName(this).also { classNameCache[this] = it }
}

fun KClass<*>.getFullName() : String {
    return classNameCache[this] ?: saveCache()
}
