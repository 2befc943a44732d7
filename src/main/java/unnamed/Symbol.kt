/*
 * Identity marker; unbox turns this marker into null and casts anything else.
 */
package unnamed

internal class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
    fun <T> unbox(value : Any?): T? = if(value === this) null else value as T?
}
