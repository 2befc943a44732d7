/*
 * Turns an ObservableSource into a Completable that ignores every item and passes on only the
 * source's completion or error. Subscribing wraps the CompletableObserver in an adapter, which
 * then subscribes to the source. The adapter hands itself downstream as the Disposable, so
 * disposing downstream disposes the source's subscription.
 */
package unnamed;

public final class CompletableFromObservable<T> extends Completable implements FuseToObservable<T>
{
    public final ObservableSource<T> source;
    
    public CompletableFromObservable(final ObservableSource<T> source) {
        this.source = source;
    }
    
    @Override
    public Observable<T> fuseToObservable() {
        // Passes the source to ze2 and returns the result through the RxJavaPlugins.onAssembly
        // hook.
        return RxJavaPlugins.onAssembly(new ze2<>(this.source));
    }
    
    @Override
    public void subscribeActual(final CompletableObserver completableObserver) {
        this.source.subscribe(new CompletableObserverAdapter<>(completableObserver));
    }
    
    public static final class CompletableObserverAdapter<T> implements Observer<T>, Disposable
    {
        public Disposable upstream;
        public final CompletableObserver downstream;
        
        public CompletableObserverAdapter(final CompletableObserver downstream) {
            this.downstream = downstream;
        }
        
        @Override
        public void onSubscribe(final Disposable upstream) {
            // The upstream is stored before downstream sees this adapter, because dispose and
            // isDisposed read it.
            this.upstream = upstream;
            this.downstream.onSubscribe(this);
        }
        
        @Override
        public void onError(final Throwable t) {
            this.downstream.onError(t);
        }
        
        /**
         * Items are dropped, since a Completable carries only the terminal event.
         */
        @Override
        public void onNext(final T t) {
        }
        
        @Override
        public void dispose() {
            this.upstream.dispose();
        }
        
        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }
        
        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }
    }
}
