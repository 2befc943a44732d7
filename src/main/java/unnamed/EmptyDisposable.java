/*
 * Two stateless constants act as an always-empty queue and a disposable whose clear and dispose do
 * nothing; INSTANCE reports itself disposed and NEVER does not. The static helpers pass INSTANCE
 * to an observer's onSubscribe and then immediately deliver onComplete or onError.
 */
package unnamed;

public enum EmptyDisposable implements TypedProvider<Object> {
    INSTANCE,
    NEVER;

    EmptyDisposable() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public int getCountForIndex(int requestedFusion) {
        // Keeps only bit 2 of the argument: 2 when it is set, otherwise 0.
        return requestedFusion & 2;
    }

    @Override
    public boolean isDisposed() {
        return this == INSTANCE;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean offer(Object v) {
        // Being always empty, it rejects offers by throwing while poll returns null.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object poll() {
        return null;
    }

    public static void complete(CompletableObserver observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void complete(Observer2<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void error(Throwable e, CompletableObserver observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    public static void error(Throwable e, Observer2<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    public static void error(Throwable e, SingleObserver<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }
}
