/*
 * Collects LogJson entries: add appends under the write lock, and getAndClear swaps in a new list
 * under that lock and returns the old one.
 */
package unnamed

import de.fenvovo.sdk.logger.domain.model.LogJson
import java.util.concurrent.locks.ReentrantReadWriteLock

open class LogBuffer(data: ArrayList<LogJson>) {
    var data = data
    val lock = ReentrantReadWriteLock()

    fun add(entry: LogJson) {
        val writeLock = lock.writeLock()
        writeLock.lock()
        data.add(entry)
        writeLock.unlock()
    }

    fun getAndClear(): List<LogJson> {
        val writeLock = lock.writeLock()
        writeLock.lock()
        // Hand out the collected entries and start over with an empty list
        val previous = data
        // Later add calls go to this new list, not the one being returned.
        data = ArrayList()
        writeLock.unlock()
        return previous
    }
}
