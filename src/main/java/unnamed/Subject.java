package unnamed;

/**
 * A stream that is also fed from outside: onSubscribe hands it the upstream's Disposable, onNext a
 * value, onError the error and onComplete the end.
 *
 * @param <T> the value type
 */
public abstract class Subject<T> extends Observable3<T> {

    public Subject() {
    }

    public abstract void onSubscribe(Disposable d);

    public abstract void onNext(T value);

    public abstract void onError(Throwable error);

    public abstract void onComplete();
}
