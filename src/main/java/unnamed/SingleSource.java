package unnamed;

/**
 * Anything that delivers one value or an error to a {@link SingleObserver}.
 *
 * @param <T> the value type
 */
public interface SingleSource<T> {

    void subscribe(SingleObserver<? super T> observer);
}
