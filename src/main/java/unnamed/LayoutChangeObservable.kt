package unnamed

import android.view.View

/**
 * Turns a view's layout changes into an observable stream: each subscriber gets its own listener,
 * which forwards events until disposed and then removes itself from the view.
 */
internal class LayoutChangeObservable(private val view: View) : Observable3<LayoutChangeEvent>() {

    override fun subscribeActual(observer: Observer2<in LayoutChangeEvent>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = LayoutChangeDisposable(view, observer)
        // onSubscribe runs before the listener is registered, so the observer can dispose before
        // any event.
        observer.onSubscribe(listener)
        view.addOnLayoutChangeListener(listener)
    }

    internal class LayoutChangeDisposable(private val view: View,
                                          private val observer: Observer2<in LayoutChangeEvent>) : AbstractDisposable(), View.OnLayoutChangeListener {

        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Drops events that arrive after dispose.
            if (!isDisposed) {
                observer.onNext(LayoutChangeEvent(v, left, top, right,
                    bottom, oldLeft, oldTop, oldRight, oldBottom))
            }
        }

        override fun onDispose() {
            view.removeOnLayoutChangeListener(this)
        }
    }
}
