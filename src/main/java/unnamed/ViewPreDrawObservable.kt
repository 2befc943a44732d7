package unnamed

import android.view.View
import android.view.ViewTreeObserver

/**
 * Emits Unit before each drawing pass of a view; [proceedDrawingPass] decides whether the pass
 * goes on (true) or is skipped (false).
 */
class ViewPreDrawObservable internal constructor(
    private val view: View,
    private val proceedDrawingPass: () -> Boolean
) : Observable2<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        // The pre-draw listener is added only when checkMainThread passes.
        if (checkMainThread(observer)) {
            val listener = PreDrawListener(view, proceedDrawingPass, observer)
            observer.onSubscribe(listener)
            view.viewTreeObserver.addOnPreDrawListener(listener)
        }
    }

    class PreDrawListener internal constructor(
        private val view: View,
        private val proceedDrawingPass: () -> Boolean,
        private val observer: Observer<in Unit>
    ) : AbstractDisposable(), ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // Once disposed, the drawing pass always goes on.
            if (isDisposed) return true
            return try {
                observer.onNext(Unit)
                proceedDrawingPass.invoke()
            } catch (e: Exception) {
                observer.onError(e)
                dispose()
                true
            }
        }

        override fun onDispose() {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
    }
}
