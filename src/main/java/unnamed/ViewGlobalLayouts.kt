/*
 * Wraps the receiver view in a GlobalLayoutFlow returned as Observable2<Unit>.
 */
package unnamed

import android.view.View

fun View.globalLayouts(): Observable2<Unit> = GlobalLayoutFlow(this)
