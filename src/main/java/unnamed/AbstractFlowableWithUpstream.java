package unnamed;

/**
 * Base of the operators that subscribe to one upstream {@link ObservableSource}.
 *
 * @param <T> the upstream value type
 * @param <U> the value type of this stream
 */
public abstract class AbstractFlowableWithUpstream<T, U> extends Observable3<U> {

    /**
     * The upstream this operator subscribes to.
     */
    public final ObservableSource<T> source;

    public AbstractFlowableWithUpstream(ObservableSource<T> source) {
        this.source = source;
    }
}
