package unnamed;

/**
 * A subscriber of a source that sends values on request, as {@link ObservableSource2}; the base of
 * {@link Predicate2}.
 */
public interface FlowableSubscriber2<T> extends ObservableSource2<T> {
    @Override
    void onSubscribe(Subscription s);
}
