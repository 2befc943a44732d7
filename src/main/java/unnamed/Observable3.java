package unnamed;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Predicate;

/**
 * A stream of any number of values followed by completion or an error, delivered to an
 * {@link Observer2}. Subclasses produce the signals in {@link #subscribeActual(Observer2)}; the
 * operators here build new streams on top of this one and run on the RxJava library.
 *
 * @param <T> the value type
 */
public abstract class Observable3<T> implements ObservableSource<T>, StreamSource<T> {

    public Observable3() {
    }

    /**
     * Produces the values of an observable made with {@link #create(OnSubscribe)}.
     *
     * @param <T> the value type
     */
    public interface OnSubscribe<T> {
        void subscribe(ValueEmitter<T> emitter) throws Exception;
    }

    /**
     * Builds one stream out of another, used by {@link #compose(Transformer)}.
     *
     * @param <Upstream> the value type of the given stream
     * @param <Downstream> the value type of the built stream
     */
    public interface Transformer<Upstream, Downstream> {
        ObservableSource<Downstream> apply(Observable3<Upstream> upstream);
    }

    // Sources

    /**
     * @return the buffer size the operators use by default
     */
    public static int bufferSize() {
        return io.reactivex.Observable.bufferSize();
    }

    /**
     * A stream whose values the source produces through the emitter, once for each subscriber.
     */
    public static <T> Observable2<T> create(OnSubscribe<T> source) {
        ObjectHelper.requireNonNull(source, "source is null");
        return RxInterop.observable(io.reactivex.Observable.<T>create(emitter -> source.subscribe(new ValueEmitter<T>() {
            @Override
            public void onNext(T value) {
                emitter.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }
        })));
    }

    /**
     * A stream of the one item, then completion.
     */
    public static <T> Observable2<T> just(T item) {
        return RxInterop.observable(io.reactivex.Observable.just(item));
    }

    /**
     * A stream that fails at once with error.
     */
    public static <T> Observable2<T> error(Throwable error) {
        return RxInterop.observable(io.reactivex.Observable.<T>error(error));
    }

    /**
     * A stream of the items of the array, then completion.
     */
    @SafeVarargs
    public static <T> Observable2<T> fromArray(T... items) {
        return RxInterop.observable(io.reactivex.Observable.fromArray(items));
    }

    /**
     * A stream of the items of the iterable, then completion.
     */
    public static <T> Observable2<T> fromIterable(Iterable<? extends T> source) {
        return RxInterop.observable(io.reactivex.Observable.<T>fromIterable(source));
    }

    /**
     * A stream that calls callable for each subscriber and emits its result.
     */
    public static <T> Observable2<T> fromCallable(Callable<? extends T> callable) {
        return RxInterop.observable(io.reactivex.Observable.<T>fromCallable(callable));
    }

    /**
     * A stream of 0, 1, 2, ... one every period, the first after one period.
     */
    public static Observable2<Long> interval(long period, TimeUnit unit) {
        return RxInterop.observable(io.reactivex.Observable.interval(period, unit));
    }

    /**
     * A stream of count numbers from start, the first after initialDelay and then one every
     * period, then completion.
     */
    public static Observable2<Long> intervalRange(long start, long count, long initialDelay, long period, TimeUnit unit) {
        return RxInterop.observable(io.reactivex.Observable.intervalRange(start, count, initialDelay, period, unit));
    }

    /**
     * A stream that emits combiner applied to the latest value of each source whenever one of
     * them emits, once every source has emitted.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <R> Observable2<R> combineLatest(Iterable<? extends ObservableSource> sources,
            JsonTransform<? super Object[], ? extends R> combiner) {
        List<io.reactivex.ObservableSource<Object>> list = new java.util.ArrayList<>();
        for (ObservableSource source : sources) {
            list.add(RxInterop.<Object>toRx((ObservableSource<Object>) source));
        }
        return RxInterop.observable(io.reactivex.Observable.<Object, R>combineLatest(list, combiner::apply));
    }

    // Subscribing

    /**
     * Starts this stream; the observer gets its signals.
     */
    @Override
    public final void subscribe(Observer2<? super T> observer) {
        ObjectHelper.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(ex);
            throw npe;
        }
    }

    /**
     * Produces the signals for one observer.
     */
    protected abstract void subscribeActual(Observer2<? super T> observer);

    /**
     * Starts this stream and ignores its values; an error goes to {@link RxJavaPlugins}.
     */
    public final Disposable subscribe() {
        return RxInterop.fromRx(toRx().subscribe());
    }

    /**
     * Starts this stream; onNext gets each value, an error goes to {@link RxJavaPlugins}.
     */
    public final Disposable subscribe(ThrowingConsumer<? super T> onNext) {
        return RxInterop.fromRx(toRx().subscribe(onNext::accept));
    }

    /**
     * Starts this stream; onNext gets each value, onError the error.
     */
    public final Disposable subscribe(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError) {
        return RxInterop.fromRx(toRx().subscribe(onNext::accept, onError::accept));
    }

    /**
     * Starts this stream; onNext gets each value, onError the error, onComplete runs at the end.
     */
    public final Disposable subscribe(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError, JsonAction onComplete) {
        return RxInterop.fromRx(toRx().subscribe(onNext::accept, onError::accept, onComplete::run));
    }

    // Operators

    /**
     * Transforms each value with mapper.
     */
    public final <R> Observable2<R> map(JsonTransform<? super T, ? extends R> mapper) {
        return RxInterop.observable(toRx().map(mapper::apply));
    }

    /**
     * Emits the values of the streams mapper returns for each value, merged.
     */
    public final <R> Observable2<R> flatMap(JsonTransform<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return RxInterop.observable(toRx().<R>flatMap(v -> RxInterop.<R>toRx(mapper.apply(v))));
    }

    /**
     * Emits the values of the streams mapper returns for each value, one stream after the other.
     */
    public final <R> Observable2<R> concatMap(JsonTransform<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return RxInterop.observable(toRx().<R>concatMap(v -> RxInterop.<R>toRx(mapper.apply(v))));
    }

    /**
     * Emits the values of the stream mapper returns for the latest value only.
     */
    public final <R> Observable2<R> switchMap(JsonTransform<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return RxInterop.observable(toRx().<R>switchMap(v -> RxInterop.<R>toRx(mapper.apply(v))));
    }

    /**
     * Emits the results of the Singles mapper returns for each value, merged.
     */
    public final <R> Observable2<R> flatMapSingle(JsonTransform<? super T, ? extends SingleSource<? extends R>> mapper) {
        return RxInterop.observable(toRx().<R>flatMapSingle(v -> RxInterop.<R>toRx(mapper.apply(v))));
    }

    /**
     * Emits the values predicate accepts.
     */
    public final Observable2<T> filter(Predicate<? super T> predicate) {
        return RxInterop.observable(toRx().filter(predicate));
    }

    /**
     * Emits the first count values, then completes.
     */
    public final Observable2<T> take(long count) {
        return RxInterop.observable(toRx().take(count));
    }

    /**
     * Emits values while predicate accepts them, then completes.
     */
    public final Observable2<T> takeWhile(Predicate<? super T> predicate) {
        return RxInterop.observable(toRx().takeWhile(predicate));
    }

    /**
     * Emits a value and then drops the values that follow within the window.
     */
    public final Observable2<T> throttleFirst(long windowDuration, TimeUnit unit) {
        return RxInterop.observable(toRx().throttleFirst(windowDuration, unit));
    }

    /**
     * Shifts the values and the completion later by the delay.
     */
    public final Observable2<T> delay(long delay, TimeUnit unit) {
        return RxInterop.observable(toRx().delay(delay, unit));
    }

    /**
     * Subscribes to this stream on the given scheduler.
     */
    public final Observable2<T> subscribeOn(Scheduler scheduler) {
        return RxInterop.observable(toRx().subscribeOn(RxInterop.toRx(scheduler)));
    }

    /**
     * Delivers the signals on the given scheduler.
     */
    public final Observable2<T> observeOn(Scheduler scheduler) {
        return RxInterop.observable(toRx().observeOn(RxInterop.toRx(scheduler)));
    }

    /**
     * Calls onNext with each value before the observer gets it.
     */
    public final Observable2<T> doOnNext(ThrowingConsumer<? super T> onNext) {
        return RxInterop.observable(toRx().doOnNext(onNext::accept));
    }

    /**
     * Calls onError with the error before the observer gets it.
     */
    public final Observable2<T> doOnError(ThrowingConsumer<? super Throwable> onError) {
        return RxInterop.observable(toRx().doOnError(onError::accept));
    }

    /**
     * Runs onComplete before the observer gets the completion.
     */
    public final Observable2<T> doOnComplete(JsonAction onComplete) {
        return RxInterop.observable(toRx().doOnComplete(onComplete::run));
    }

    /**
     * Calls onSubscribe with the subscription handle when an observer subscribes.
     */
    public final Observable2<T> doOnSubscribe(ThrowingConsumer<? super Disposable> onSubscribe) {
        return RxInterop.observable(toRx().doOnSubscribe(d -> onSubscribe.accept(RxInterop.fromRx(d))));
    }

    /**
     * Runs onFinally once after the stream ended or was disposed.
     */
    public final Observable2<T> doFinally(JsonAction onFinally) {
        return RxInterop.observable(toRx().doFinally(onFinally::run));
    }

    /**
     * Emits item and completes instead of failing.
     */
    public final Observable2<T> onErrorReturnItem(T item) {
        return RxInterop.observable(toRx().onErrorReturnItem(item));
    }

    /**
     * Continues with the stream resumeFunction returns for the error instead of failing.
     */
    public final Observable2<T> onErrorResumeNext(JsonTransform<? super Throwable, ? extends ObservableSource<? extends T>> resumeFunction) {
        return RxInterop.observable(toRx().onErrorResumeNext(
                (io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<T>>) e -> RxInterop.<T>toRx(resumeFunction.apply(e))));
    }

    /**
     * Subscribes again after an error, at most times times.
     */
    public final Observable2<T> retry(long times) {
        return RxInterop.observable(toRx().retry(times));
    }

    /**
     * Subscribes again after an error, at most times times and only while predicate accepts the
     * error.
     */
    public final Observable2<T> retry(long times, Predicate<? super Throwable> predicate) {
        return RxInterop.observable(toRx().retry(times, predicate));
    }

    /**
     * Applies transformer to this stream.
     */
    @SuppressWarnings("unchecked")
    public final <R> Observable2<R> compose(Transformer<? super T, ? extends R> transformer) {
        ObservableSource<R> source = ((Transformer<T, R>) transformer).apply(this);
        return RxInterop.observable(RxInterop.<R>toRx(source));
    }

    /**
     * A Single of the list of all values, once the stream completed.
     */
    public final Single<List<T>> toList() {
        return RxInterop.single(toRx().toList());
    }

    io.reactivex.Observable<T> toRx() {
        return RxInterop.toRx(this);
    }
}
