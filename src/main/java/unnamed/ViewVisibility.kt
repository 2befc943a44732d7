/*
 * Returns a consumer that makes the view VISIBLE for true and applies the given hidden visibility
 * for false.
 */
package unnamed

import android.view.View

@JvmOverloads
fun View.visibility(hiddenVisibility: Int = View.GONE): ThrowingConsumer<in Boolean> {
    require(hiddenVisibility != View.VISIBLE) { "Setting visibility to VISIBLE when false would have no effect." }
    // Only INVISIBLE or GONE pass; any other value throws when the consumer is created.
    require(hiddenVisibility == View.INVISIBLE || hiddenVisibility == View.GONE) { "Must set visibility to INVISIBLE or GONE when false." }
    return ThrowingConsumer { value -> visibility = if (value) View.VISIBLE else hiddenVisibility }
}
