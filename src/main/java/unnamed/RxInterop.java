/*
 * Translates between this package's streams, observers, disposables and schedulers and their
 * io.reactivex counterparts, in both directions. A converted source wraps the other side's source,
 * and each subscription converts the incoming observer; each observer adapter in turn converts the
 * handle it gets in onSubscribe, so both sides of a chain that crosses over receive handles of
 * their own type. The toRx methods look for a FromRx wrapper and return the library object inside
 * it, so converting there and back does not stack adapters. Dispose calls, scheduling and time
 * queries are forwarded unchanged.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Connects the stream types of this package with the RxJava library their operators run on:
 * each method gives a view of an object of one side as the matching type of the other side, and
 * returns the original object when it is such a view already.
 */
final class RxInterop {

    /**
     * Only static helpers and nested adapters live here, so the class is never instantiated.
     */
    private RxInterop() {
    }

    // Disposables

    static Disposable fromRx(io.reactivex.disposables.Disposable d) {
        // A null handle maps to null in both directions, so an observer adapter passes a null
        // handle on instead of wrapping it.
        if (d == null) {
            return null;
        }
        // A handle made by toRx from one of this package's handles is unwrapped; its source is
        // only a BaseDisposable, so Disposable.of is used to reach the Disposable type returned
        // here.
        if (d instanceof ToRxDisposable) {
            return Disposable.of(((ToRxDisposable) d).source);
        }
        return new FromRxDisposable(d);
    }

    static io.reactivex.disposables.Disposable toRx(BaseDisposable d) {
        if (d == null) {
            return null;
        }
        // Example: a library handle d becomes FromRxDisposable(d) in fromRx, and toRx on that
        // wrapper returns d itself rather than a ToRxDisposable around it.
        if (d instanceof FromRxDisposable) {
            return ((FromRxDisposable) d).source;
        }
        return new ToRxDisposable(d);
    }

    /**
     * Forwards both calls to the library handle; toRx reads source to undo the wrap.
     */
    static final class FromRxDisposable implements Disposable {
        final io.reactivex.disposables.Disposable source;

        FromRxDisposable(io.reactivex.disposables.Disposable source) {
            this.source = source;
        }

        @Override
        public void dispose() {
            source.dispose();
        }

        @Override
        public boolean isDisposed() {
            return source.isDisposed();
        }
    }

    /**
     * The library-side view of a handle of this package; fromRx reads source to undo the wrap.
     */
    static final class ToRxDisposable implements io.reactivex.disposables.Disposable {
        final BaseDisposable source;

        ToRxDisposable(BaseDisposable source) {
            this.source = source;
        }

        @Override
        public void dispose() {
            source.dispose();
        }

        @Override
        public boolean isDisposed() {
            return source.isDisposed();
        }
    }

    // Observers

    static <T> io.reactivex.SingleObserver<T> toRx(SingleObserver<T> observer) {
        // A new adapter on each call; the observer is captured without a check, so a null observer
        // fails only when the first event arrives.
        return new io.reactivex.SingleObserver<T>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // The library handle is converted before the observer sees it, so the observer can
                // cancel the library subscription through a Disposable of this package.
                observer.onSubscribe(fromRx(d));
            }

            @Override
            public void onSuccess(T t) {
                observer.onSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }
        };
    }

    static <T> SingleObserver<T> fromRx(io.reactivex.SingleObserver<T> observer) {
        return new SingleObserver<T>() {
            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // A FromRxDisposable coming back here is unwrapped to the library handle it holds.
                observer.onSubscribe(toRx(d));
            }

            @Override
            public void onSuccess(T t) {
                observer.onSuccess(t);
            }
        };
    }

    /**
     * Each library event goes to the Observer2 method of the same name, with the handle converted
     * in onSubscribe.
     */
    static <T> io.reactivex.Observer<T> toRx(Observer2<T> observer) {
        return new io.reactivex.Observer<T>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                observer.onSubscribe(fromRx(d));
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        };
    }

    /**
     * toRx(ObservableSource) uses this to hand a library subscriber to a source of this package.
     */
    static <T> Observer<T> fromRx(io.reactivex.Observer<T> observer) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(toRx(d));
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        };
    }

    /**
     * FromRxCompletable uses this to subscribe an observer of this package to the library
     * Completable.
     */
    static io.reactivex.CompletableObserver toRx(CompletableObserver observer) {
        return new io.reactivex.CompletableObserver() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                observer.onSubscribe(fromRx(d));
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }
        };
    }

    /**
     * toRx(CompletableSource) uses this to hand a library subscriber to a source of this package.
     */
    static CompletableObserver fromRx(io.reactivex.CompletableObserver observer) {
        return new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(toRx(d));
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }
        };
    }

    // Sources

    @SuppressWarnings("unchecked")
    static <T> io.reactivex.Single<T> toRx(SingleSource<? extends T> source) {
        // A FromRxSingle already holds a library Single, which is returned as is; the cast only
        // widens the element type from ? extends T to T.
        if (source instanceof FromRxSingle) {
            return ((FromRxSingle<T>) source).source;
        }
        // Otherwise each library subscription makes its own call to source.subscribe with a
        // freshly converted observer.
        return io.reactivex.Single.wrap(observer -> source.subscribe(fromRx(observer)));
    }

    /**
     * This always makes a new wrapper and does not check whether source came from toRx.
     */
    static <T> Single<T> single(io.reactivex.Single<T> source) {
        return new FromRxSingle<>(source);
    }

    static final class FromRxSingle<T> extends Single<T> {
        final io.reactivex.Single<T> source;

        FromRxSingle(io.reactivex.Single<T> source) {
            this.source = source;
        }

        /**
         * Each subscription converts the observer and subscribes it to the library Single, so
         * events and the handle pass back through the observer adapters.
         */
        @Override
        protected void subscribeActual(SingleObserver<? super T> observer) {
            source.subscribe(RxInterop.toRx(observer));
        }
    }

    @SuppressWarnings("unchecked")
    static <T> io.reactivex.Observable<T> toRx(ObservableSource<? extends T> source) {
        // Same unwrapping as for Single: the library Observable inside a FromRxObservable is
        // returned without a new adapter.
        if (source instanceof FromRxObservable) {
            return ((FromRxObservable<T>) source).source;
        }
        // Each library subscription subscribes the source of this package with its own converted
        // observer.
        return io.reactivex.Observable.wrap(observer -> source.subscribe(fromRx(observer)));
    }

    static <T> Observable2<T> observable(io.reactivex.Observable<T> source) {
        return new FromRxObservable<>(source);
    }

    static final class FromRxObservable<T> extends Observable2<T> {
        final io.reactivex.Observable<T> source;

        FromRxObservable(io.reactivex.Observable<T> source) {
            this.source = source;
        }

        @Override
        public void subscribeActual(Observer<? super T> observer) {
            source.subscribe(RxInterop.toRx(observer));
        }
    }

    /**
     * Completables carry no element type, so the unwrap needs no unchecked cast.
     */
    static io.reactivex.Completable toRx(CompletableSource source) {
        if (source instanceof FromRxCompletable) {
            return ((FromRxCompletable) source).source;
        }
        return io.reactivex.Completable.wrap(observer -> source.subscribe(fromRx(observer)));
    }

    static Completable completable(io.reactivex.Completable source) {
        return new FromRxCompletable(source);
    }

    static final class FromRxCompletable extends Completable {
        final io.reactivex.Completable source;

        FromRxCompletable(io.reactivex.Completable source) {
            this.source = source;
        }

        @Override
        public void subscribeActual(CompletableObserver observer) {
            source.subscribe(RxInterop.toRx(observer));
        }
    }

    // Schedulers

    static io.reactivex.Scheduler toRx(Scheduler scheduler) {
        // A FromRxScheduler gives back the library scheduler it wraps; any other scheduler gets a
        // new ToRxScheduler adapter.
        if (scheduler instanceof FromRxScheduler) {
            return ((FromRxScheduler) scheduler).source;
        }
        return new ToRxScheduler(scheduler);
    }

    /**
     * This always wraps, so converting a library scheduler twice yields two separate adapters
     * around the same scheduler.
     */
    static Scheduler scheduler(io.reactivex.Scheduler scheduler) {
        return new FromRxScheduler(scheduler);
    }

    /**
     * A scheduler of this package backed by a library scheduler.
     */
    static final class FromRxScheduler extends Scheduler {
        final io.reactivex.Scheduler source;

        FromRxScheduler(io.reactivex.Scheduler source) {
            this.source = source;
        }

        @Override
        public Worker createWorker() {
            // Each worker returned here owns one library worker created on this call; its
            // schedule, now and dispose calls go to that worker, and the handle from schedule is
            // converted with fromRx.
            io.reactivex.Scheduler.Worker worker = source.createWorker();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    return fromRx(worker.schedule(run, delay, unit));
                }

                @Override
                public long now(TimeUnit unit) {
                    return worker.now(unit);
                }

                @Override
                public void dispose() {
                    worker.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }

        @Override
        public long now(TimeUnit unit) {
            return source.now(unit);
        }

        /**
         * Overridden so direct tasks go straight to the library scheduleDirect instead of the base
         * path, which wraps the task in a DisposeTask on a new worker; schedulePeriodicDirect is
         * not overridden and still takes the base path through createWorker.
         */
        @Override
        public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
            return fromRx(source.scheduleDirect(run, delay, unit));
        }
    }

    /**
     * A library scheduler backed by a scheduler of this package.
     */
    static final class ToRxScheduler extends io.reactivex.Scheduler {
        final Scheduler source;

        ToRxScheduler(Scheduler source) {
            this.source = source;
        }

        @Override
        public io.reactivex.Scheduler.Worker createWorker() {
            // Each library worker returned here owns one worker of this package; the handle from
            // schedule goes through toRx, so a FromRxDisposable comes back as its library handle.
            Scheduler.Worker worker = source.createWorker();
            return new io.reactivex.Scheduler.Worker() {
                @Override
                public io.reactivex.disposables.Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    return toRx(worker.schedule(run, delay, unit));
                }

                @Override
                public long now(TimeUnit unit) {
                    return worker.now(unit);
                }

                @Override
                public void dispose() {
                    worker.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }

        /**
         * Only createWorker and now are supplied; the library's own direct and periodic scheduling
         * methods build on createWorker.
         */
        @Override
        public long now(TimeUnit unit) {
            return source.now(unit);
        }
    }
}
