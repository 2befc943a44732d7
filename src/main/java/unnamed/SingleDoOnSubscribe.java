/*
 * Wraps a Single so a callback receives the upstream Disposable before the downstream does. If the
 * callback throws, the upstream is disposed and the downstream is given the error instead of the
 * subscription. A done flag then drops any later success and routes any later error to
 * RxJavaPlugins.onError.
 */
package unnamed;

public final class SingleDoOnSubscribe<T> extends Single<T> {

    public final SingleSource<T> source;

    public final ThrowingConsumer<? super Disposable> onSubscribe;

    public SingleDoOnSubscribe(SingleSource<T> source, ThrowingConsumer<? super Disposable> onSubscribe) {
        this.source = source;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> downstream) {
        // Each subscriber gets its own wrapper, so the done flag belongs to one subscription.
        source.subscribe(new DoOnSubscribeObserver<>(downstream, onSubscribe));
    }

    public static final class DoOnSubscribeObserver<T> implements SingleObserver<T> {

        public final SingleObserver<? super T> downstream;

        public final ThrowingConsumer<? super Disposable> onSubscribe;

        // Set when the subscribe callback failed; later signals are dropped
        public boolean done;

        public DoOnSubscribeObserver(SingleObserver<? super T> actual, ThrowingConsumer<? super Disposable> onSubscribe) {
            this.downstream = actual;
            this.onSubscribe = onSubscribe;
        }

        @Override
        public void onSubscribe(Disposable d) {
            boolean accepted;
            try {
                // The callback runs before downstream.onSubscribe, so it sees the Disposable
                // first.
                onSubscribe.accept(d);
                accepted = true;
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                accepted = false;
                // Set before disposing, so signals the upstream still emits afterwards are
                // filtered out.
                done = true;
                d.dispose();
                // The downstream receives only this error, never d.
                EmptyDisposable.error(ex, downstream);
            }
            if (accepted) {
                downstream.onSubscribe(d);
            }
        }

        @Override
        public void onSuccess(T value) {
            // The downstream has already received an error, so a success arriving afterwards is
            // dropped.
            if (done) {
                return;
            }
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // A late error cannot be sent downstream a second time, so it goes to the global
                // handler.
                RxJavaPlugins.onError(e);
                return;
            }
            downstream.onError(e);
        }

    }
}
