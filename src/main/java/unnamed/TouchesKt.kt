package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * Emits the touch events of this view; [handled] decides whether an event is consumed.
 */
@JvmOverloads
fun View.touches(handled: (MotionEvent) -> Boolean = {true}): Observable2<MotionEvent> =
    TouchEventObservable(this, handled)
