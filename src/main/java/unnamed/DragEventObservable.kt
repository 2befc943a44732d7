/*
 * Exposes a view's drag events as an observable stream. Subscribing on the main thread installs a
 * listener that forwards the events the predicate accepts and removes itself on disposal.
 */
package unnamed

import android.view.DragEvent
import android.view.View

internal class DragEventObservable(
        private val view: View,
        private val handled: (event: DragEvent) -> Boolean
) : Observable<DragEvent>() {

    override fun subscribeActual(observer: Observer<in DragEvent>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = DragEventListener(view, handled, observer)
        observer.onSubscribe(listener)
        // A view holds one drag listener, so a later subscription replaces this one's listener.
        view.setOnDragListener(listener)
    }

    internal class DragEventListener(
            private val view: View,
            private val handled: (event: DragEvent) -> Boolean,
            private val observer: Observer<in DragEvent>
    ) : AbstractDisposable(), View.OnDragListener {

        override fun onDrag(v: View, event: DragEvent): Boolean {
            if (!isDisposed) {
                try {
                    if (handled(event)) {
                        observer.onNext(event)
                        return true
                    }
                } catch (e : Exception) {
                    // A throwing predicate ends the stream with an error and detaches the
                    // listener, and the event is then reported as unhandled.
                    observer.onError(e)
                    dispose()
                }
            }
            return false
        }

        override fun onDispose() = view.setOnDragListener(null)
    }
}
