package unnamed;

/**
 * Short name of the emitter of an observable made with {@link Observable3#create}, as the minified
 * classes call it: c emits a value, a ends with an error, onComplete ends the stream.
 *
 * @param <T> the value type
 */
public interface fe2<T> {

    void c(T value);

    void a(Throwable error);

    void onComplete();
}
