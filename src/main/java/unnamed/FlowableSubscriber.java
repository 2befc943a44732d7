package unnamed;

/**
 * A subscriber of an {@link AbstractFlowable}.
 *
 * @param <T> the value type
 */
public interface FlowableSubscriber<T> extends ObservableSource2<T> {

    @Override
    void onSubscribe(Subscription s);
}
