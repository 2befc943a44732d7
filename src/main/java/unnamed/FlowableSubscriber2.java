package unnamed;

/**
 * Redeclares d from ObservableSource2 with a Subscription parameter.
 */
public interface FlowableSubscriber2<T> extends ObservableSource2<T> {
    @Override
    void d(Subscription observer);
}
