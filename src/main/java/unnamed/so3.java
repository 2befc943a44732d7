package unnamed;

/**
 * Short name of the emitter of a Single made with {@link Single#create}: onSuccess delivers the
 * result, onError or tryOnError the failure; only the first signal counts.
 *
 * @param <T> the value type
 */
public interface so3<T> extends ResultEmitter<T> {
}
