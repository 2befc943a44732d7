package unnamed;

/**
 * The work behind a Single made with Single.k: it is handed the subscriber's callback when the
 * Single is subscribed and reports one result or one error through it.
 */
public interface SourceEmitter<T> {

    void subscribe(ResultCallback5<T> emitter) throws Exception;
}
