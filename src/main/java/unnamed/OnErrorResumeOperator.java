/*
 * Passes upstream items and completion to the observer. On the first error it asks resumeFunction
 * for a fallback source and subscribes the same subscriber to it. Each onSubscribe replaces the
 * disposable held by the arbiter, so disposing the arbiter reaches whichever source is current.
 * The completed and errored flags are shared by both phases, so a later error goes straight
 * downstream instead of resuming a second time.
 */
package unnamed;

public final class OnErrorResumeOperator<T> extends AbstractFlowableWithUpstream<T, T> {
    public final boolean delayError;
    public final JsonTransform<? super Throwable, ? extends ObservableSource<? extends T>> resumeFunction;

    public OnErrorResumeOperator(ObservableSource<T> source, JsonTransform<? super Throwable, ? extends ObservableSource<? extends T>> resumeFunction, boolean delayError) {
        super(source);
        this.resumeFunction = resumeFunction;
        this.delayError = delayError;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        OnErrorResumeSubscriber onErrorResumeSubscriber = new OnErrorResumeSubscriber<>(observer, this.resumeFunction, this.delayError);
        // Downstream gets the arbiter rather than a single upstream disposable, because the
        // upstream changes when the fallback is subscribed.
        observer.onSubscribe(onErrorResumeSubscriber.arbiter);
        this.source.subscribe(onErrorResumeSubscriber);
    }

    public static final class OnErrorResumeSubscriber<T> implements Observer2<T> {
        public final AtomicDisposable arbiter;
        public boolean completed;
        public final boolean delayError;
        public final Observer2<? super T> downstream;
        public boolean errored;
        public final JsonTransform<? super Throwable, ? extends ObservableSource<? extends T>> resumeFunction;

        public OnErrorResumeSubscriber(Observer2<? super T> observer2, JsonTransform<? super Throwable, ? extends ObservableSource<? extends T>> jsonTransform, boolean delayError) {
            this.downstream = observer2;
            this.resumeFunction = jsonTransform;
            this.delayError = delayError;
            this.arbiter = new AtomicDisposable();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            this.arbiter.replace(disposable);
        }

        @Override
        public void onNext(T t) {
            if (!this.completed) {
                this.downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable th) {
            // Only the first error switches to the fallback source
            if (this.errored) {
                // After completion an error can no longer be delivered and goes to RxJavaPlugins
                // instead.
                if (this.completed) {
                    RxJavaPlugins.reportUndeliverable(th);
                } else {
                    this.downstream.onError(th);
                }
                return;
            }
            this.errored = true;
            // With delayError set, a Throwable that is not an Exception, an Error for example, is
            // delivered as it is and no fallback is requested.
            if (this.delayError && !(th instanceof Exception)) {
                this.downstream.onError(th);
                return;
            }
            ObservableSource observableSource;
            try {
                observableSource = this.resumeFunction.apply(th);
            } catch (Throwable th2) {
                Exceptions.throwIfFatal(th2);
                // The original error and the function's own failure are reported together.
                this.downstream.onError(new CompositeException(th, th2));
                return;
            }
            // A null fallback becomes a NullPointerException whose cause is the original error.
            if (observableSource == null) {
                NullPointerException nullPointerException = new NullPointerException("Observable is null");
                nullPointerException.initCause(th);
                this.downstream.onError(nullPointerException);
                return;
            }
            // Reusing this subscriber makes the fallback's onSubscribe replace the old upstream in
            // the arbiter, and errored, now true, blocks a second resume.
            observableSource.subscribe(this);
        }

        @Override
        public void onComplete() {
            if (!this.completed) {
                this.completed = true;
                // Setting errored as well makes any later error count as a repeat, which is then
                // reported as undeliverable.
                this.errored = true;
                this.downstream.onComplete();
            }
        }
    }
}
