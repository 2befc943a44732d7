package unnamed

import android.os.Looper

// Returns false and reports an error to the observer when not called on the main thread.
fun checkMainThread(observer: Observer2<*>): Boolean {
    val isMainThread = Looper.myLooper() == Looper.getMainLooper()

    if (!isMainThread) {
        // The observer receives onSubscribe with an already disposed handle before onError.
        observer.onSubscribe(disposed())

        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
    }

    return isMainThread
}
