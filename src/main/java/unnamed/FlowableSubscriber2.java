package unnamed;

/**
 * Redeclares d from ObservableSource2 with an aj4 parameter.
 */
public interface FlowableSubscriber2<T> extends ObservableSource2<T> {
    @Override
    void d(aj4 observer);
}
