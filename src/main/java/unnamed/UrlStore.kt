/*
 * Holds one URL in memory. get returns null until the first store, and each store replaces the
 * previous value.
 */
package unnamed

class UrlStore : UrlStorage {
    private var url: String? = null

    override fun get() = url
    override fun store(url: String) = Unit.also { this.url = url }
}
