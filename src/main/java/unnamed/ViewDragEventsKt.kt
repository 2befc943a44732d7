package unnamed

import android.view.DragEvent
import android.view.View

/**
 * Creates [Observable] instance that observes drags of the given [View]
 */
@JvmOverloads
fun View.drags(handled: (DragEvent) -> Boolean = AlwaysTrue.instance): Observable<DragEvent> {
    return DragEventObservable(this, handled)
}
