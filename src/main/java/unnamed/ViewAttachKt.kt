/*
 * Wraps a view in ViewAttachObservable2, passing true for attaches and false for detaches.
 */
package unnamed

import android.view.View

fun View.attaches(): Observable3<Unit> = ViewAttachObservable2(this, true)

fun View.detaches(): Observable3<Unit> = ViewAttachObservable2(this, false)
