/*
 * Caches, per Throwable class, a Throwable-to-Throwable function built once by ConstructorFactory.
 * Hits take only the read lock. A miss takes the write lock and looks again before creating.
 * WeakHashMap keys let an entry go once its class is no longer strongly referenced.
 */
package unnamed

import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object ThrowableConstructorCache : ConstructorCacheBase() {
    val lock = ReentrantReadWriteLock()
    val constructorCache = WeakHashMap<Class<out Throwable>, (Throwable) -> Throwable>()

    override fun get(clazz: Class<out Throwable>): (Throwable) -> Throwable {
        lock.read {
            constructorCache[clazz]
        }?.let {
            return it
        }

        lock.write {
            // Another thread may have filled the entry while the lock was released
            constructorCache[clazz]?.let {
                return it
            }

            return ConstructorFactory.createConstructor(clazz).also {
                constructorCache[clazz] = it
            }
        }
    }
}
