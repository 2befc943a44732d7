package unnamed;

/**
 * The observer of a stream, under the name the view-event streams use; same signals as
 * {@link Observer2}.
 *
 * @param <T> the value type
 */
public interface Observer<T> extends Observer2<T> {

    /**
     * Returns observer itself when it already is an Observer, otherwise a view of it as one.
     */
    @SuppressWarnings("unchecked")
    static <T> Observer<T> of(Observer2<T> observer) {
        if (observer instanceof Observer) {
            return (Observer<T>) observer;
        }
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        };
    }
}
