package unnamed;

/**
 * The result of a filtered {@link AbstractSingle Single}: one value or none, or an error. It runs on the
 * RxJava library.
 *
 * @param <T> the value type
 */
public final class Maybe<T> {

    private final io.reactivex.Maybe<T> source;

    Maybe(io.reactivex.Maybe<T> source) {
        this.source = source;
    }

    /**
     * Continues with the Single mapper returns for the value; fails with
     * {@link java.util.NoSuchElementException} when there is no value.
     */
    public <R> Single<R> flatMapSingle(JsonTransform<? super T, ? extends SingleSource<? extends R>> mapper) {
        return RxInterop.single(source.<R>flatMapSingle(v -> RxInterop.<R>toRx(mapper.apply(v))));
    }

    /**
     * Starts this Maybe; onSuccess gets the value if there is one, an error goes to
     * {@link RxJavaPlugins}.
     */
    public Disposable subscribe(ThrowingConsumer<? super T> onSuccess) {
        return RxInterop.fromRx(source.subscribe(onSuccess::accept));
    }
}
