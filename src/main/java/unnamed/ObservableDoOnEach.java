/*
 * Passes every event of a source through unchanged, first running a side action for each one.
 * onNextAction runs per item, onErrorAction on error and onCompleteAction on completion;
 * onAfterTerminateAction runs after either terminal event has reached downstream. Each
 * subscription gets its own DoOnEachObserver, whose done flag stops every event after the first
 * terminal one. Every action is called without a null check, so each must be non-null.
 */
package unnamed;

public final class ObservableDoOnEach<T> extends AbstractObservableWithUpstream<T, T>
{
    public final Consumer<? super T> onNextAction;
    public final Consumer<? super Throwable> onErrorAction;
    public final JsonAction onCompleteAction;
    public final JsonAction onAfterTerminateAction;
    
    public ObservableDoOnEach(final ObservableSource<T> source, final Consumer<? super T> onNextAction, final Consumer<? super Throwable> onErrorAction, final JsonAction onCompleteAction, final JsonAction onAfterTerminateAction) {
        super(source);
        this.onNextAction = onNextAction;
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
        this.onAfterTerminateAction = onAfterTerminateAction;
    }
    
    @Override
    public void subscribeActual(final Observer<? super T> observer) {
        this.source.subscribe(new DoOnEachObserver<>(observer, this.onNextAction, this.onErrorAction, this.onCompleteAction, this.onAfterTerminateAction));
    }
    
    public static final class DoOnEachObserver<T> implements Observer<T>, Disposable
    {
        public Disposable upstream;
        public boolean done;
        public final Observer<? super T> downstream;
        public final Consumer<? super T> onNextAction;
        public final Consumer<? super Throwable> onErrorAction;
        public final JsonAction onCompleteAction;
        public final JsonAction onAfterTerminateAction;
        
        public DoOnEachObserver(final Observer<? super T> downstream, final Consumer<? super T> onNextAction, final Consumer<? super Throwable> onErrorAction, final JsonAction onCompleteAction, final JsonAction onAfterTerminateAction) {
            this.downstream = downstream;
            this.onNextAction = onNextAction;
            this.onErrorAction = onErrorAction;
            this.onCompleteAction = onCompleteAction;
            this.onAfterTerminateAction = onAfterTerminateAction;
        }
        
        @Override
        public void onSubscribe(final Disposable upstream) {
            // DisposableHelper.validate rejects a second upstream, so only the first onSubscribe
            // is forwarded.
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                this.downstream.onSubscribe(this);
            }
        }
        
        @Override
        public void onNext(final T t) {
            if (this.done) {
                return;
            }
            try {
                this.onNextAction.accept(t);
            }
            catch (final Throwable throwable) {
                // Fatal errors are rethrown at once instead of being routed downstream.
                Exceptions.throwIfFatal(throwable);
                // A failing onNextAction cancels the source and ends the stream with that error
                // through onError. The error and after-terminate actions still run, and the item
                // is not passed on.
                this.upstream.dispose();
                this.onError(throwable);
                return;
            }
            this.downstream.onNext(t);
        }
        
        @Override
        public void onError(Throwable error) {
            if (this.done) {
                // An error after termination cannot go downstream, so it goes to the global
                // RxJavaPlugins handler.
                RxJavaPlugins.onError(error);
                return;
            }
            this.done = true;
            try {
                this.onErrorAction.accept(error);
            }
            catch (final Throwable t) {
                Exceptions.throwIfFatal(t);
                // If the error action itself throws, downstream gets both errors in one
                // CompositeException, the source error first.
                error = new CompositeException(new Throwable[] { error, t });
            }
            this.downstream.onError(error);
            try {
                // Runs only after downstream has been told. A failure here can no longer change
                // the outcome, so it goes to the global handler.
                this.onAfterTerminateAction.run();
            }
            catch (final Throwable t2) {
                Exceptions.throwIfFatal(t2);
                RxJavaPlugins.onError(t2);
            }
        }
        
        @Override
        public void onComplete() {
            if (this.done) {
                return;
            }
            try {
                this.onCompleteAction.run();
            }
            catch (final Throwable t) {
                Exceptions.throwIfFatal(t);
                this.onError(t);
                return;
            }
            // done is set only after onCompleteAction succeeds. If that action throws, the onError
            // call above still finds done false and delivers the error instead of completing.
            this.done = true;
            this.downstream.onComplete();
            try {
                this.onAfterTerminateAction.run();
            }
            catch (final Throwable t2) {
                Exceptions.throwIfFatal(t2);
                RxJavaPlugins.onError(t2);
            }
        }
        
        @Override
        public void dispose() {
            this.upstream.dispose();
        }
        
        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }
    }
}
