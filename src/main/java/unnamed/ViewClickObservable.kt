package unnamed

import android.view.View

/**
 * Emits [Unit] for every click on [view]. The click listener is removed when the subscription is disposed.
 */
class ViewClickObservable(private val view: View) : Observable2<Unit>() {
    override fun subscribeActual(observer: Observer<in Unit>) {
        // Stops here when checkMainThread fails, so no click listener is set.
        if (!checkMainThread(observer)) {
            return
        }
        val listener = ClickDisposable(view, observer)
        // onSubscribe comes before the listener is set, so the observer can dispose before any
        // click arrives.
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }

    private class ClickDisposable(private val view: View, private val observer: Observer<in Unit>) :
        AbstractDisposable(), View.OnClickListener {
        override fun onClick(v: View) {
            // Clicks after disposal are dropped, even while the listener is still attached.
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

        override fun onDispose() {
            view.setOnClickListener(null)
        }
    }
}
