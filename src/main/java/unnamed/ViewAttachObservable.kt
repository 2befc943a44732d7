/*
 * Emits an event each time the given view is attached to or detached from a window. Subscription
 * goes ahead only if checkMainThread passes for the observer. Disposing the subscription removes
 * the listener from the view again.
 */
package unnamed

import android.view.View

class ViewAttachObservable(private val view: View) : Observable<ViewAttachEvent>() {
    override fun subscribeActual(observer: Observer<in ViewAttachEvent>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = ViewAttachListener(view, observer)
        // onSubscribe is called before registering, so the observer can dispose before any event
        // arrives.
        observer.onSubscribe(listener)
        view.addOnAttachStateChangeListener(listener)
    }

    private class ViewAttachListener(
            private val view: View,
            private val observer: Observer<in ViewAttachEvent>
    ) : MainThreadDisposable(), View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // This drops callbacks that arrive after dispose but before the listener has been
            // removed.
            if (!isDisposed()) {
                observer.onNext(ViewAttachAttachedEvent(view = view))
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            if (!isDisposed()) {
                observer.onNext(ViewAttachDetachedEvent(view = view))
            }
        }

        override fun onDispose() {
            view.removeOnAttachStateChangeListener(this)
        }
    }
}
