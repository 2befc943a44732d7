/*
 * Adapts an Observable2 of t83 values into one of q93 values. ResultObserver forwards the
 * subscription, passes each item as q93.b(response), and turns an upstream error into a
 * q93.a(error) item followed by onComplete. Downstream therefore receives an upstream error as an
 * ordinary item, not as an error.
 */
package unnamed;

public final class ResultObservable<T> extends Observable2<q93<T>> {
    public final Observable2<t83<T>> upstream;

    public ResultObservable(Observable2<t83<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    public void subscribeActual(li2<? super q93<T>> observer) {
        // Each subscriber gets its own ResultObserver wrapping it.
        this.upstream.subscribe(new ResultObserver(observer));
    }

    public static class ResultObserver<R> implements li2<t83<R>> {
        public final li2<? super q93<R>> downstream;

        public ResultObserver(li2<? super q93<R>> observer) {
            this.downstream = observer;
        }

        @Override
        public void b(BaseDisposable disposable) {
            this.downstream.b(disposable);
        }

        @Override
        public void c(t83<R> response) {
            this.downstream.c(q93.b(response));
        }

        @Override
        public void a(Throwable error) {
            // If delivering the wrapped error throws, that throwable goes to downstream.a instead.
            // If that throws too, both are passed together to RxJavaPlugins.onError and onComplete is skipped.
            try {
                this.downstream.c(q93.a(error));
            } catch (Throwable deliveryError) {
                try {
                    this.downstream.a(deliveryError);
                } catch (Throwable fatalError) {
                    Exceptions.throwIfFatal(fatalError);
                    RxJavaPlugins.onError(new q30(deliveryError, fatalError));
                }
                return;
            }
            // Completion follows the error item so the stream ends normally.
            this.downstream.onComplete();
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }
    }
}
