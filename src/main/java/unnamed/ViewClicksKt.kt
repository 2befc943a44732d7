/*
 * Exposes a View's clicks as Observable2 of Unit, returning ac5(this).
 */
package unnamed

import android.view.View

fun View.clicks(): Observable2<Unit> =
        ac5(this)
