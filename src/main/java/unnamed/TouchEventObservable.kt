/*
 * Turns a view's touch events into a stream: subscribing installs a TouchObserver as the view's
 * touch listener, each event the handled predicate accepts goes to onNext and is reported
 * consumed, and onDispose clears the listener again.
 */
package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * The touch events of a view; [handled] decides which events are consumed and emitted.
 */
class TouchEventObservable internal constructor(
    private val view: View,
    private val handled: (MotionEvent) -> Boolean
) : Observable2<MotionEvent>() {

    override fun subscribeActual(observer: Observer<in MotionEvent>) {
        // The touch listener is installed only when checkMainThread passes.
        if (checkMainThread(observer)) {
            val listener = TouchObserver(view, handled, observer)
            // onSubscribe comes first, so the observer holds the disposable before any event can
            // arrive.
            observer.onSubscribe(listener)
            view.setOnTouchListener(listener)
        }
    }

    class TouchObserver internal constructor(
        private val view: View,
        private val handled: (MotionEvent) -> Boolean,
        private val observer: Observer<in MotionEvent>
    ) : AbstractDisposable(), View.OnTouchListener {

        override fun onDispose() {
            view.setOnTouchListener(null)
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (isDisposed) return false
            return try {
                if (handled.invoke(event)) {
                    observer.onNext(event)
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                // An exception from handled or onNext ends the stream with that error and leaves
                // the event unconsumed.
                observer.onError(e)
                dispose()
                false
            }
        }
    }
}
