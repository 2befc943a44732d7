/*
 * Wraps a View's system UI visibility callbacks as an Observable3 of Int visibility flags,
 * registering one listener per subscriber.
 */
package unnamed

import android.view.View

/**
 * An [Observable3] that emits the system ui visibility changes of a view.
 */
class SystemUiVisibilityObservable(private val view: View) : Observable3<Int>() {

    /**
     * Serves as both the listener and the disposable, so disposing removes this same callback.
     */
    private class SystemUiVisibilityDisposable(
        private val view: View,
        private val observer: Observer2<in Int>
    ) : AbstractDisposable(), View.OnSystemUiVisibilityChangeListener {

        override fun onSystemUiVisibilityChange(visibility: Int) {
            // Drops callbacks that arrive after disposal.
            if (!isDisposed) {
                observer.onNext(visibility)
            }
        }

        override fun onDispose() {
            // Clears the view's single listener slot, which also removes any listener set after
            // this one.
            view.setOnSystemUiVisibilityChangeListener(null)
        }
    }

    override fun subscribeActual(observer: Observer2<in Int>) {
        if (!checkMainThread(observer)) {
            return
        }
        SystemUiVisibilityDisposable(view, observer).let {
            // The observer receives the disposable before any callback can reach it.
            observer.onSubscribe(it)
            view.setOnSystemUiVisibilityChangeListener(it)
        }
    }
}
