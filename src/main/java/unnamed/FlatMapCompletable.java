/*
 * Maps each upstream item to a CompletableSource and subscribes to it, keeping at most one inner
 * subscription at a time. A new item disposes the previous inner before subscribing to the next.
 * The downstream completes once upstream is done and no inner is running. Errors from upstream,
 * the mapper or an inner are gathered in one AtomicThrowable. With delayErrors false the first
 * error disposes everything and is signalled at once. With true it is held until upstream is done
 * and no inner is running. inners holds the current inner, null when idle, or INNER_DISPOSED once
 * disposed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapCompletable<T> extends Completable {
    public final boolean delayErrors;
    public final JsonTransform<? super T, ? extends CompletableSource> mapper;
    public final Observable3<T> source;

    public FlatMapCompletable(Observable3<T> observable3, JsonTransform<? super T, ? extends CompletableSource> mapper, boolean z) {
        this.source = observable3;
        this.mapper = mapper;
        this.delayErrors = z;
    }

    @Override
    public void subscribeActual(CompletableObserver completableObserver) {
        // When tryMapCompletable returns true it has already dealt with the observer, so no main
        // observer is created.
        if (MapperHelper.tryMapCompletable(this.source, this.mapper, completableObserver)) {
            return;
        }
        this.source.subscribe(new FlatMapCompletableMainObserver(completableObserver, this.mapper, this.delayErrors));
    }

    public static final class FlatMapCompletableMainObserver<T> implements Observer2<T>, Disposable {
        /**
         * A marker value stored in inners to mean disposed; it is never subscribed to anything, so
         * its null parent is never used.
         */
        public static final InnerObserver INNER_DISPOSED = new InnerObserver(null);
        public volatile boolean done;
        public final CompletableObserver downstream;
        public final AtomicThrowable errors;
        public final boolean delayErrors;
        public final JsonTransform<? super T, ? extends CompletableSource> mapper;
        public final AtomicReference<InnerObserver> inners;
        public Disposable upstream;

        public FlatMapCompletableMainObserver(CompletableObserver completableObserver, JsonTransform<? super T, ? extends CompletableSource> mapper, boolean z) {
            this.downstream = completableObserver;
            this.mapper = mapper;
            this.delayErrors = z;
            this.errors = new AtomicThrowable();
            this.inners = new AtomicReference<>();
        }

        @Override
        public void onError(Throwable th) {
            // tryAddThrowable fails once errors has been terminated, so a late error is passed to
            // RxJavaPlugins instead of being signalled a second time.
            if (!this.errors.tryAddThrowable(th)) {
                RxJavaPlugins.onError(th);
            } else if (this.delayErrors) {
                // In delay mode an upstream error counts as upstream ending: onComplete emits the
                // stored error only if no inner is running, and otherwise the running inner's
                // completion emits it.
                onComplete();
            } else {
                disposeInners();
                Throwable error = this.errors.terminate();
                // TERMINATED means another path already took the terminal event, so downstream is
                // not signalled twice.
                if (error != ExceptionHelper.TERMINATED) {
                    this.downstream.onError(error);
                }
            }
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            CompletableSource completableSource;
            try {
                completableSource = Comparators.checkNotNull(this.mapper.apply(t), "The mapper returned a null CompletableSource");
            } catch (Throwable th) {
                Exceptions.throwIfFatal(th);
                // Upstream is disposed because no further items are wanted after the mapper fails.
                this.upstream.dispose();
                onError(th);
                return;
            }
            InnerObserver innerObserver = new InnerObserver(this);
            InnerObserver innerObserver2;
            // The loop retries until the new inner is installed. It gives up if disposal happened
            // meanwhile, so nothing is subscribed after dispose.
            do {
                innerObserver2 = this.inners.get();
                if (innerObserver2 == INNER_DISPOSED) {
                    return;
                }
            } while (!this.inners.compareAndSet(innerObserver2, innerObserver));
            if (innerObserver2 != null) {
                // With items A then B, A's inner is disposed here. If A still completes, its
                // compareAndSet in innerComplete fails because inners holds B, so the completion
                // is ignored.
                innerObserver2.dispose3();
            }
            // Subscribing only after the inner is installed lets an inner that completes
            // synchronously find itself current in innerComplete.
            completableSource.subscribe(innerObserver);
        }

        public void disposeInners() {
            // getAndSet makes only the first caller dispose the running inner; later calls read
            // INNER_DISPOSED and return.
            InnerObserver andSet = this.inners.getAndSet(INNER_DISPOSED);
            if (andSet == null || andSet == INNER_DISPOSED) {
                return;
            }
            andSet.dispose3();
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
            disposeInners();
        }

        public void innerComplete(InnerObserver innerObserver) {
            // Only the current inner can finish the stream, and only once upstream is done.
            // Otherwise clearing inners is enough, and onComplete will finish later.
            if (!this.inners.compareAndSet(innerObserver, null) || !this.done) {
                return;
            }
            // terminate yields null when no error was recorded, which means a normal completion.
            Throwable error = this.errors.terminate();
            if (error == null) {
                this.downstream.onComplete();
            } else if (error != ExceptionHelper.TERMINATED) {
                this.downstream.onError(error);
            }
        }

        public void innerError(InnerObserver innerObserver, Throwable th) {
            // An error from an inner that was already replaced, or one arriving after termination,
            // goes to RxJavaPlugins.
            if (!this.inners.compareAndSet(innerObserver, null) || !this.errors.tryAddThrowable(th)) {
                RxJavaPlugins.onError(th);
                return;
            }
            if (this.delayErrors) {
                // In delay mode the error is signalled here only if upstream is already done;
                // otherwise upstream's own terminal event emits it later.
                if (this.done) {
                    Throwable error = this.errors.terminate();
                    if (error != ExceptionHelper.TERMINATED) {
                        this.downstream.onError(error);
                    }
                    return;
                }
                return;
            }
            // In immediate mode upstream and the inner are disposed before the error is signalled.
            dispose();
            Throwable error = this.errors.terminate();
            if (error != ExceptionHelper.TERMINATED) {
                this.downstream.onError(error);
            }
        }

        @Override
        public void onComplete() {
            // done is set before inners is read, so an inner finishing at the same moment either
            // sees done or leaves inners null for this check.
            this.done = true;
            if (this.inners.get() == null) {
                Throwable error = this.errors.terminate();
                if (error == null) {
                    this.downstream.onComplete();
                } else if (error != ExceptionHelper.TERMINATED) {
                    this.downstream.onError(error);
                }
            }
        }

        @Override
        public boolean isDisposed() {
            // Reports true only after disposeInners has stored the marker.
            return this.inners.get() == INNER_DISPOSED;
        }

        public static final class InnerObserver extends AtomicReference<Disposable> implements CompletableObserver {
            public final FlatMapCompletableMainObserver<?> parent;

            public InnerObserver(FlatMapCompletableMainObserver<?> flatMapCompletableMainObserver) {
                this.parent = flatMapCompletableMainObserver;
            }

            @Override
            public void onError(Throwable th) {
                this.parent.innerError(this, th);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // setOnce keeps the first Disposable, so dispose3 cancels exactly the subscription
                // this inner received.
                DisposableHelper.setOnce(this, disposable);
            }

            public void dispose3() {
                DisposableHelper.dispose(this);
            }

            @Override
            public void onComplete() {
                this.parent.innerComplete(this);
            }
        }
    }
}
