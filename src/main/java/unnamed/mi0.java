package unnamed;

/**
 * Short name of a disposable single observer used by the minified classes: subclasses get the
 * value in onSuccess and the error in a; the subscription can be disposed through this object.
 *
 * @param <T> the value type
 */
public abstract class mi0<T> extends DisposableObserver<T> implements ep3<T> {

    @Override
    public void b(ei0 d) {
        onSubscribe(Disposable.of(d));
    }

    @Override
    public void onError(Throwable e) {
        a(e);
    }
}
