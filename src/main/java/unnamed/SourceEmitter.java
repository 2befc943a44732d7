package unnamed;

/**
 * The work behind a Single made with Single.create, written against the plain result callback: it is
 * handed the subscriber's emitter when the Single is subscribed and reports one result or one
 * error through it.
 */
public abstract class SourceEmitter<T> implements AbstractSingle.OnSubscribe<T> {

    public SourceEmitter() {
    }

    @Override
    public final void subscribe(ResultEmitter<T> emitter) throws Exception {
        subscribe((ResultCallback5<T>) emitter);
    }

    public abstract void subscribe(ResultCallback5<T> emitter) throws Exception;
}
