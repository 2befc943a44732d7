package unnamed;

public enum NoOpObserver implements FlowableSubscriber<Object>, Observer<Object>, MaybeObserver<Object>, SingleObserver<Object>, CompletableObserver, Subscription, Disposable {
    INSTANCE
    ;

    /**
     * Returns a typed instance of this NoOpObserver
     * @param <T> the value type
     * @return a typed instance of this NoOpObserver
     */
    @SuppressWarnings("unchecked")
    public static <T> Observer<T> instance() {
        // The unchecked cast holds because every method accepts Object and never looks at the
        // value.
        return (Observer<T>) INSTANCE;
    }

    @Override
    public void onSubscribe(Disposable s) {
        // Disposes at once because this observer never wants values.
        s.dispose();
    }

    @Override
    public void request(long n) {
        // deliberately no op
    }

    @Override
    public void cancel() {
        // no op
    }

    @Override
    public void dispose() {
        // no op
    }

    @Override
    public boolean isDisposed() {
        // Always reports disposed, since the instance never holds any resources.
        return true;
    }

    @Override
    public void onNext(Object t) {
        // deliberately no op
    }

    @Override
    public void onError(Throwable t) {
        // Errors go to the global handler so they are not silently lost.
        RxJavaPlugins.onError(t);
    }

    @Override
    public void onComplete() {
        // deliberately no op
    }

    @Override
    public void onSubscribe(Subscription s) {
        s.cancel();
    }

    @Override
    public void onSuccess(Object value) {
        // deliberately no op
    }
}
