package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Stream transformers the screens apply with compose; the same steps as {@link RxClickGuard}, for
 * the stream types of this package.
 */
public final class RxTransformers {

    private RxTransformers() {
    }

    /**
     * Lets one click through and drops the clicks of the next two seconds; the click is delivered
     * on the main thread.
     */
    public static <T> Observable3.Transformer<T, T> preventContinueClickEvent() {
        return upstream -> upstream.throttleFirst(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs the Single on the I/O scheduler and delivers its result on the main thread.
     */
    public static <T> SingleTransformer<T, T> asyncSingle() {
        return single -> single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
