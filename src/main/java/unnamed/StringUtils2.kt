/*
 * String helpers. isEmpty is true as soon as any argument is empty and false when called with
 * none; equalString treats two nulls as equal.
 */
package unnamed

import android.text.TextUtils

object StringUtils2 {
    @JvmStatic
    fun isEmpty(vararg args: String): Boolean {
        for (str in args) {
            if (TextUtils.isEmpty(str)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun equalString(source1: String?, source2: String?): Boolean {
        return if (source1 == null) {
            source2 == null
        } else source1 == source2
    }
}
