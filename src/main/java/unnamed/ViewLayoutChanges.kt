/*
 * Exposes layout changes of a view as an observable of Unit signals.
 */
package unnamed

import android.view.View

fun View.layoutChanges(): Observable<Unit> = ViewLayoutChangeObservable(this)
