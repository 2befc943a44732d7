/*
 * Maps every upstream item to an inner completable source, subscribes to each one, and completes
 * once the upstream and all inners have finished. CompletableFlatMapObserver uses its own
 * AtomicInteger value as a count of live sources. The count starts at one for the upstream and
 * goes up by one per inner. Each completion or error counts one down. When the count reaches zero,
 * the single terminal signal goes downstream. With delayErrors, failures are collected and
 * reported at that point; without it, the first failure disposes everything and is emitted at
 * once.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class CompletableFlatMap<T> extends Completable implements ResultSource<T> {
    public final ObservableSource<T> source;
    public final JsonTransform<? super T, ? extends TermsResultListener> mapper;
    public final boolean delayErrors;

    public CompletableFlatMap(ObservableSource<T> source,
            JsonTransform<? super T, ? extends TermsResultListener> mapper, boolean delayErrors) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    public void subscribeActual(CompletableObserver s) {
        source.subscribe(new CompletableFlatMapObserver<T>(s, mapper, delayErrors));
    }

    @Override
    public Observable3<T> getResult() {
        // Builds the Observable form of the same operator from the same source, mapper and error
        // mode, passed through the assembly hook.
        return RxJavaPlugins.onAssembly(new FlatMapObservable<>(source, mapper, delayErrors));
    }

    /**
     * The inherited integer is the count of active sources: upstream plus inner sources not yet
     * finished. It is not a lock or a flag.
     */
    public static final class CompletableFlatMapObserver<T> extends AtomicInteger
            implements Disposable, Observer2<T> {
        public final CompletableObserver downstream;
        public final JsonTransform<? super T, ? extends TermsResultListener>
                mapper;
        public final boolean delayErrors;

        public final CompositeDisposable3 inners;

        public final AtomicThrowable errors;

        public Disposable upstream;

        public volatile boolean done;

        public CompletableFlatMapObserver(CompletableObserver observer,
                JsonTransform<? super T, ? extends TermsResultListener> mapper, boolean delayErrors) {
            this.downstream = observer;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new AtomicThrowable();
            this.inners = new CompositeDisposable3();
            // The initial one stands for the upstream itself, so the count cannot reach zero while
            // items may still arrive.
            this.lazySet(1);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            TermsResultListener cs;
            try {
                // If the mapper throws or returns null, the upstream is cancelled and the failure
                // takes the normal error path, so delayErrors is respected.
                cs = Comparators.checkNotNull(mapper.apply(value), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }

            // The count is raised before the inner is subscribed, so an inner that completes
            // synchronously cannot take the count to zero while the upstream is still active.
            getAndIncrement();

            InnerObserver inner = new InnerObserver();

            // After dispose sets done, or once the composite refuses additions, the new inner is
            // not subscribed.
            if (!done && inners.add(inner)) {
                cs.onResult(inner);
            }
        }

        @Override
        public void onError(Throwable e) {
            // addThrowable fails once the error holder has been terminated, meaning a terminal
            // signal was already sent; such late errors go to the global plugin handler.
            if (errors.addThrowable(e)) {
                if (delayErrors) {
                    // In delayed mode, an error counts as one finished source, and the combined
                    // errors are emitted only when the last source ends.
                    if (decrementAndGet() == 0) {
                        Throwable ex = errors.terminate();
                        downstream.onError(ex);
                    }
                } else {
                    dispose();
                    // getAndSet(0) lets only the first caller that finds live sources emit the
                    // error. Later signals then see zero or a negative count and do nothing here.
                    if (getAndSet(0) > 0) {
                        Throwable ex = errors.terminate();
                        downstream.onError(ex);
                    }
                }
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            // Both upstream completion and inner completion arrive here. If errors were collected
            // in delayed mode, the last one to finish emits them instead of completion.
            if (decrementAndGet() == 0) {
                Throwable ex = errors.terminate();
                if (ex != null) {
                    downstream.onError(ex);
                } else {
                    downstream.onComplete();
                }
            }
        }

        @Override
        public void dispose() {
            // done is set before anything is disposed, so a concurrent onNext stops subscribing
            // new inners.
            done = true;
            upstream.dispose();
            inners.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        /**
         * The inner is removed from the composite first, so a later dispose does not touch a
         * finished source, and then the shared error path runs.
         */
        public void innerError(InnerObserver inner, Throwable e) {
            inners.remove(inner);
            onError(e);
        }

        /**
         * Removes the finished inner and then counts it down exactly like an upstream completion.
         */
        public void innerComplete(InnerObserver inner) {
            inners.remove(inner);
            onComplete();
        }

        /**
         * Holds the inner's own upstream disposable in the inherited reference. setOnce accepts
         * only the first one, and dispose clears it even if it arrives later.
         */
        public final class InnerObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable {

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onComplete() {
                innerComplete(this);
            }

            @Override
            public void onError(Throwable e) {
                innerError(this, e);
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public boolean isDisposed() {
                return DisposableHelper.isDisposed(get());
            }
        }

    }
}
