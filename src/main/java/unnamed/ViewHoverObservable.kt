/*
 * Emits a view's hover events that pass a predicate as an observable stream. It installs a hover
 * listener on subscribe and removes it on dispose.
 */
package unnamed

import android.view.MotionEvent
import android.view.View

class ViewHoverObservable internal constructor(
    private val view: View,
    private val handled: (MotionEvent) -> Boolean
) : Observable3<MotionEvent>() {

    override fun subscribeActual(observer: Observer2<in MotionEvent>) {
        // Nothing is installed unless checkMainThread accepts the observer. The listener is passed
        // to onSubscribe before the view gets it.
        if (checkMainThread(observer)) {
            val listener = HoverObserver(view, handled, observer)
            observer.onSubscribe(listener)
            view.setOnHoverListener(listener)
        }
    }

    class HoverObserver internal constructor(
        private val view: View,
        private val handled: (MotionEvent) -> Boolean,
        private val observer: Observer2<in MotionEvent>
    ) : AbstractDisposable(), View.OnHoverListener {
        override fun onDispose() {
            view.setOnHoverListener(null)
        }

        /**
         * Returns true, consuming the hover, only when the predicate accepts the event and it was
         * emitted. A throw from either step reports onError and disposes the listener.
         */
        override fun onHover(v: View, event: MotionEvent): Boolean {
            if (isDisposed) return false
            return try {
                if (handled.invoke(event)) {
                    observer.onNext(event)
                    true
                } else {
                false
                }
            } catch (e: Exception) {
                observer.onError(e)
                dispose()
                false
            }
        }
    }
}
