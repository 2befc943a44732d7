package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Predicate;

/**
 * The base of the Single types ({@link SingleResult}, {@link SingleTask}, {@link RequestResult},
 * {@link AsyncResult}, {@link Single}): a stream that delivers exactly one value or an error to a
 * {@link SingleObserver}. Subclasses produce the result in
 * {@link #subscribeActual(SingleObserver)}; the operators here build new Singles on top of this one and run
 * on the RxJava library, and every Single they return is a {@link Single}.
 *
 * @param <T> the value type
 */
public abstract class AbstractSingle<T> implements SingleSource<T> {

    public AbstractSingle() {
    }

    /**
     * Produces the value of a Single made with {@link #create(OnSubscribe)}.
     *
     * @param <T> the value type
     */
    public interface OnSubscribe<T> {
        void subscribe(ResultEmitter<T> emitter) throws Exception;
    }

    // Sources

    /**
     * A Single whose result the source produces through the emitter, once for each subscriber.
     * An exception thrown by the source is delivered as the error.
     */
    public static <T> Single<T> create(OnSubscribe<T> source) {
        ObjectHelper.requireNonNull(source, "source is null");
        return RxInterop.single(io.reactivex.Single.<T>create(emitter -> source.subscribe(new Emitter<T>(emitter))));
    }

    /**
     * A Single that succeeds with item.
     */
    public static <T> Single<T> just(T item) {
        return RxInterop.single(io.reactivex.Single.just(item));
    }

    /**
     * A Single that fails with error.
     */
    public static <T> Single<T> error(Throwable error) {
        return RxInterop.single(io.reactivex.Single.<T>error(error));
    }

    /**
     * A Single that calls callable for each subscriber and succeeds with its result or fails with
     * what it throws.
     */
    public static <T> Single<T> fromCallable(Callable<? extends T> callable) {
        return RxInterop.single(io.reactivex.Single.<T>fromCallable(callable));
    }

    /**
     * A Single with the only value of source; it fails if source is empty or has more values.
     */
    public static <T> Single<T> fromObservable(ObservableSource<? extends T> source) {
        return RxInterop.single(io.reactivex.Single.<T>fromObservable(RxInterop.<T>toRx(source)));
    }

    /**
     * The given source as a Single.
     */
    public static <T> Single<T> wrap(SingleSource<T> source) {
        ObjectHelper.requireNonNull(source, "source is null");
        if (source instanceof Single) {
            return (Single<T>) source;
        }
        return RxInterop.single(RxInterop.<T>toRx(source));
    }

    /**
     * A Single that succeeds with 0 after the delay, timed on the computation scheduler.
     */
    public static Single<Long> timer(long delay, TimeUnit unit) {
        return RxInterop.single(io.reactivex.Single.timer(delay, unit));
    }

    /**
     * A Single that runs both sources and succeeds with zipper applied to their values; it fails as
     * soon as one source fails.
     */
    public static <T1, T2, R> Single<R> zip(SingleSource<? extends T1> source1, SingleSource<? extends T2> source2,
            BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return RxInterop.single(io.reactivex.Single.<T1, T2, R>zip(
                RxInterop.<T1>toRx(source1), RxInterop.<T2>toRx(source2), zipper));
    }

    /**
     * Same as {@link #zip(SingleSource, SingleSource, BiFunction)} for four sources.
     */
    public static <T1, T2, T3, T4, R> Single<R> zip(SingleSource<? extends T1> source1, SingleSource<? extends T2> source2,
            SingleSource<? extends T3> source3, SingleSource<? extends T4> source4,
            Function4<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> zipper) {
        return RxInterop.single(io.reactivex.Single.<T1, T2, T3, T4, R>zip(
                RxInterop.<T1>toRx(source1), RxInterop.<T2>toRx(source2),
                RxInterop.<T3>toRx(source3), RxInterop.<T4>toRx(source4), zipper));
    }

    // Subscribing

    /**
     * Starts this Single; the observer gets the result.
     */
    @Override
    public final void subscribe(SingleObserver<? super T> observer) {
        ObjectHelper.requireNonNull(observer, "subscriber is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(ex);
            throw npe;
        }
    }

    /**
     * Produces the result for one observer.
     */
    protected abstract void subscribeActual(SingleObserver<? super T> observer);

    /**
     * Starts this Single and ignores its value; an error goes to {@link RxJavaPlugins}.
     */
    public final Disposable subscribe() {
        return RxInterop.fromRx(toRx().subscribe());
    }

    /**
     * Starts this Single; onSuccess gets the value, an error goes to {@link RxJavaPlugins}.
     */
    public final Disposable subscribe(ThrowingConsumer<? super T> onSuccess) {
        return RxInterop.fromRx(toRx().subscribe(onSuccess::accept));
    }

    /**
     * Starts this Single; onSuccess gets the value, onError the error.
     */
    public final Disposable subscribe(ThrowingConsumer<? super T> onSuccess, ThrowingConsumer<? super Throwable> onError) {
        return RxInterop.fromRx(toRx().subscribe(onSuccess::accept, onError::accept));
    }

    /**
     * Starts this Single with the given observer and returns that observer.
     */
    public final <E extends SingleObserver<? super T>> E subscribeWith(E observer) {
        subscribe(observer);
        return observer;
    }

    /**
     * Starts this Single; onCallback gets the value and null, or null and the error.
     */
    public final Disposable subscribe(JsonConsumer<? super T, ? super Throwable> onCallback) {
        return RxInterop.fromRx(toRx().subscribe(onCallback::accept));
    }

    // Operators

    /**
     * Transforms the value with mapper.
     */
    public final <R> Single<R> map(JsonTransform<? super T, ? extends R> mapper) {
        return RxInterop.single(toRx().map(mapper::apply));
    }

    /**
     * Continues with the Single mapper returns for the value.
     */
    public final <R> Single<R> flatMap(JsonTransform<? super T, ? extends SingleSource<? extends R>> mapper) {
        return RxInterop.single(toRx().<R>flatMap(v -> RxInterop.<R>toRx(mapper.apply(v))));
    }

    /**
     * Continues with the observable mapper returns for the value.
     */
    public final <R> Observable2<R> flatMapObservable(JsonTransform<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return RxInterop.observable(toRx().<R>flatMapObservable(v -> RxInterop.<R>toRx(mapper.apply(v))));
    }

    /**
     * Continues with the Completable mapper returns for the value.
     */
    public final Completable flatMapCompletable(JsonTransform<? super T, ? extends CompletableSource> mapper) {
        return RxInterop.completable(toRx().flatMapCompletable(v -> RxInterop.toRx(mapper.apply(v))));
    }

    /**
     * Subscribes to this Single on the given scheduler.
     */
    public final Single<T> subscribeOn(Scheduler scheduler) {
        return RxInterop.single(toRx().subscribeOn(RxInterop.toRx(scheduler)));
    }

    /**
     * Delivers the result on the given scheduler.
     */
    public final Single<T> observeOn(Scheduler scheduler) {
        return RxInterop.single(toRx().observeOn(RxInterop.toRx(scheduler)));
    }

    /**
     * Calls onSubscribe with the subscription handle when an observer subscribes.
     */
    public final Single<T> doOnSubscribe(ThrowingConsumer<? super Disposable> onSubscribe) {
        return RxInterop.single(toRx().doOnSubscribe(d -> onSubscribe.accept(RxInterop.fromRx(d))));
    }

    /**
     * Calls onSuccess with the value before the observer gets it.
     */
    public final Single<T> doOnSuccess(ThrowingConsumer<? super T> onSuccess) {
        return RxInterop.single(toRx().doOnSuccess(onSuccess::accept));
    }

    /**
     * Calls onAfterSuccess with the value after the observer got it.
     */
    public final Single<T> doAfterSuccess(ThrowingConsumer<? super T> onAfterSuccess) {
        return RxInterop.single(toRx().doAfterSuccess(onAfterSuccess::accept));
    }

    /**
     * Calls onError with the error before the observer gets it.
     */
    public final Single<T> doOnError(ThrowingConsumer<? super Throwable> onError) {
        return RxInterop.single(toRx().doOnError(onError::accept));
    }

    /**
     * Runs onFinally once after the result was delivered or the subscription was disposed.
     */
    public final Single<T> doFinally(JsonAction onFinally) {
        return RxInterop.single(toRx().doFinally(onFinally::run));
    }

    /**
     * Succeeds with item instead of failing.
     */
    public final Single<T> onErrorReturnItem(T item) {
        return RxInterop.single(toRx().onErrorReturnItem(item));
    }

    /**
     * Succeeds with the value resumeFunction returns for the error instead of failing.
     */
    public final Single<T> onErrorReturn(JsonTransform<Throwable, ? extends T> resumeFunction) {
        return RxInterop.single(toRx().onErrorReturn(resumeFunction::apply));
    }

    /**
     * Continues with the Single resumeFunction returns for the error instead of failing.
     */
    public final Single<T> onErrorResumeNext(JsonTransform<? super Throwable, ? extends SingleSource<? extends T>> resumeFunction) {
        return RxInterop.single(toRx().onErrorResumeNext(e -> RxInterop.<T>toRx(resumeFunction.apply(e))));
    }

    /**
     * A Maybe of the value if predicate accepts it, else empty.
     */
    public final Maybe<T> filter(Predicate<? super T> predicate) {
        return new Maybe<T>(toRx().filter(predicate));
    }

    /**
     * Subscribes again after an error, at most times times and only while predicate accepts the
     * error.
     */
    public final Single<T> retry(long times, Predicate<? super Throwable> predicate) {
        return RxInterop.single(toRx().retry(times, predicate));
    }

    /**
     * Applies transformer to this Single.
     */
    @SuppressWarnings("unchecked")
    public final <R> Single<R> compose(SingleTransformer<? super T, ? extends R> transformer) {
        return wrap(((SingleTransformer<T, R>) transformer).apply(wrap(this)));
    }

    /**
     * Waits for the result on the calling thread.
     *
     * @return the value
     * @throws RuntimeException wrapping the error if the Single failed
     */
    public final T blockingGet() {
        return toRx().blockingGet();
    }

    /**
     * This Single as an observable of its one value.
     */
    public final Observable2<T> toObservable() {
        return RxInterop.observable(toRx().toObservable());
    }

    io.reactivex.Single<T> toRx() {
        return RxInterop.toRx(this);
    }

    /**
     * The emitter given to the source of {@link #create(OnSubscribe)}.
     */
    static final class Emitter<T> implements ResultEmitter<T> {
        final io.reactivex.SingleEmitter<T> emitter;

        Emitter(io.reactivex.SingleEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onSuccess(T result) {
            emitter.onSuccess(result);
        }

        @Override
        public void onError(Throwable throwable) {
            emitter.onError(throwable);
        }

        @Override
        public boolean tryOnError(Throwable throwable) {
            return emitter.tryOnError(throwable);
        }
    }
}
