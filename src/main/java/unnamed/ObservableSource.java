package unnamed;

/**
 * Represents a basic, non-backpressured source with a single subscribe method
 * that takes an Observer2 instance.
 *
 * @param <T> the value type
 */
public interface ObservableSource<T> {
    /**
     * Subscribes the given Observer2 to this ObservableSource instance.
     *
     * @param observer the Observer2 instance to subscribe
     */
    void subscribe(Observer2<? super T> observer);
}
