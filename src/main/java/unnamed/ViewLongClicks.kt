package unnamed

import android.view.View

/**
 * Perform given [handled] lambda on the view event.
 *
 * @param handled the function to perform on the view event.
 */
@JvmOverloads
fun View.longClicks(handled: () -> Boolean = AlwaysTrue): Observable3<Unit> = ViewLongClickObservable(this, handled)
