package unnamed;

/**
 * Maps each element of the upstream source to an inner source and subscribes
 * to them through a mapping subscriber.
 *
 * @param <T> the source value type
 * @param <R> the output value type
 */
public final class FlatMapObservable<T, R> extends AbstractFlowable<R> {

    public final Observable4<T> source;

    public final JsonTransform<? super T, ? extends Observable4<? extends R>> mapper;

    public final int prefetch;

    public final ErrorMode errorMode;

    public FlatMapObservable(Observable4<T> source, JsonTransform<? super T, ? extends Observable4<? extends R>> mapper,
            int prefetch, ErrorMode errorMode) {
        this.source = source;
        this.mapper = mapper;
        this.prefetch = prefetch;
        this.errorMode = errorMode;
    }

    /**
     * When tryScalarSubscribe handles the source it has already wired the subscriber, and no
     * mapping subscriber is created; otherwise prefetch and errorMode go to the mapping
     * subscriber.
     */
    @Override
    public void subscribeActual(Observable2<? super R> s) {
        if (ScalarXMap.tryScalarSubscribe(source, s, mapper)) {
            return;
        }

        source.subscribe(FlatMapSubscriber.create(s, mapper, prefetch, errorMode));
    }
}
