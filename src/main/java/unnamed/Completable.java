package unnamed;


/**
 * A stream that only signals completion or an error to a {@link CompletableObserver}. Subclasses
 * produce the signal in {@link #subscribeActual(CompletableObserver)}; the operators here run on
 * the RxJava library.
 */
public abstract class Completable implements CompletableSource {

    public Completable() {
    }

    /**
     * Produces the end of a Completable made with {@link #create(OnSubscribe)}.
     */
    public interface OnSubscribe {
        void subscribe(CompletableEmitter emitter) throws Exception;
    }

    /**
     * A Completable whose end the source signals through the emitter, once for each subscriber.
     * An exception thrown by the source is delivered as the error.
     */
    public static Completable create(OnSubscribe source) {
        ObjectHelper.requireNonNull(source, "source is null");
        return RxInterop.completable(io.reactivex.Completable.create(emitter -> source.subscribe(new CompletableEmitter() {
            @Override
            public void onComplete() {
                emitter.onComplete();
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }
        })));
    }

    /**
     * Starts this Completable; the observer gets its end.
     */
    @Override
    public final void subscribe(CompletableObserver observer) {
        ObjectHelper.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
            NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            npe.initCause(ex);
            throw npe;
        }
    }

    /**
     * Produces the end for one observer.
     */
    protected abstract void subscribeActual(CompletableObserver observer);

    /**
     * Starts this Completable; onComplete runs at its end, onError gets the error.
     */
    public final Disposable subscribe(JsonAction onComplete, ThrowingConsumer<? super Throwable> onError) {
        return RxInterop.fromRx(toRx().subscribe(onComplete::run, onError::accept));
    }

    /**
     * Subscribes to this Completable on the given scheduler.
     */
    public final Completable subscribeOn(Scheduler scheduler) {
        return RxInterop.completable(toRx().subscribeOn(RxInterop.toRx(scheduler)));
    }

    /**
     * Delivers the end on the given scheduler.
     */
    public final Completable observeOn(Scheduler scheduler) {
        return RxInterop.completable(toRx().observeOn(RxInterop.toRx(scheduler)));
    }

    io.reactivex.Completable toRx() {
        return RxInterop.toRx(this);
    }
}
