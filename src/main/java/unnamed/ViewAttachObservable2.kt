/*
 * Emits Unit each time a view is attached to its window, or each time it is detached when
 * callOnAttach is false. Subscribing registers a listener that also serves as the subscription's
 * disposable, and disposing it removes the listener from the view.
 */
package unnamed

import android.view.View

internal class ViewAttachObservable2(
    private val view: View,
    private val callOnAttach: Boolean
) : Observable3<Unit>() {

    override fun subscribeActual(observer: Observer2<in Unit>) {
        // Subscription only proceeds when checkMainThread returns true; otherwise no listener is
        // created or registered.
        if (!checkMainThread(observer)) {
            return
        }

        val listener = ViewAttachListener(view, callOnAttach, observer)
        observer.onSubscribe(listener)
        view.addOnAttachStateChangeListener(listener)
    }

    private class ViewAttachListener(
        private val view: View,
        private val callOnAttach: Boolean,
        private val observer: Observer2<in Unit>
    ) : AbstractDisposable(), View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {
            if (callOnAttach && !isDisposed()) {
                observer.onNext(Unit)
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            if (!callOnAttach && !isDisposed()) {
                observer.onNext(Unit)
            }
        }

        override fun onDispose() {
            view.removeOnAttachStateChangeListener(this)
        }
    }

}
