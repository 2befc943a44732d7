/*
 * Supplies Rx transformers: one passes only the first event in each window (2000 ms by default)
 * and delivers on the Android main thread, so repeated clicks are dropped; the other subscribes a
 * Single on the io scheduler and observes it on the main thread.
 */
package unnamed

import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxClickGuard {

    @JvmStatic
    fun <T> preventContinueClickEvent() = preventContinueClickEvent<T>(2000L)


    @JvmStatic
    fun <T> preventContinueClickEvent(durationMs: Long) = ObservableTransformer<T, T> { o ->
        o.throttleFirst(durationMs, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun <T> asyncSingle(): SingleTransformer<T, T> {
        return SingleTransformer { single ->
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
