/*
 * Builds a Single that runs the Callable once per subscription and emits its value. Only
 * TaskException is routed through tryOnError; any other exception leaves subscribe.
 */
package unnamed;

import java.util.concurrent.Callable;

public class SingleUtils {

    public static final Object LOCK = new Object();

    public static <T> Single<T> fromCallable(final Callable<T> callable) {
        return Single.create(new SourceEmitter<T>() {
            @Override
            public void subscribe(ResultCallback5<T> emitter) throws Exception {
                try {
                    emitter.onSuccess(callable.call());
                } catch (TaskException e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }
}
