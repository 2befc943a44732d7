/*
 * Wraps a single source so that a consumer sees each success value before the downstream observer
 * does. If the consumer throws, the downstream gets that error instead of the value. Subscription
 * and upstream errors pass straight through.
 */
package unnamed;

public final class DoOnSuccessSingle<T> extends Single<T> {
    public final ThrowingConsumer<? super T> consumer;
    public final SingleSource<T> source;

    public final class DoOnSuccessObserver implements SingleObserver<T> {
        public final SingleObserver<? super T> downstream;

        public DoOnSuccessObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            // The consumer runs first. A throw replaces the success with onError after
            // propagateFatal has seen it, and the early return makes sure the downstream never
            // gets both a success and an error.
            try {
                DoOnSuccessSingle.this.consumer.accept(value);
            } catch (Throwable e) {
                Exceptions.propagateFatal(e);
                this.downstream.onError(e);
                return;
            }
            this.downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }
    }

    public DoOnSuccessSingle(SingleSource<T> source, ThrowingConsumer<? super T> consumer) {
        this.source = source;
        this.consumer = consumer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        this.source.subscribe(new DoOnSuccessObserver(observer));
    }
}
