package unnamed;

/**
 * A stream that is also fed from outside: b hands it the upstream's Disposable, c a value, a the
 * error and onComplete the end, as the minified classes name the observer calls.
 *
 * @param <T> the value type
 */
public abstract class Subject<T> extends Observable3<T> {

    public Subject() {
    }

    public abstract void b(Disposable d);

    public abstract void c(T value);

    public abstract void a(Throwable error);

    public abstract void onComplete();
}
