/*
 * Treats null and a zero-length String as empty; every other value, even an empty StringBuilder,
 * is not.
 */
package unnamed

object TextUtils2 {
    @JvmStatic
    fun isEmpty(`object`: Any?): Boolean {
        if (`object` == null) {
            return true
        }
        return if (`object` is String) {
            `object`.length == 0
        } else false
    }
}
