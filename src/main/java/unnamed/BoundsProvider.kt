package unnamed

import android.graphics.Rect

/**
 * Provides a rect that defines bounds.
 */
fun interface BoundsProvider {
    /**
     * This is the single abstract method, so a lambda returning a Rect can implement it.
     */
    fun getBounds(): Rect
}
