/*
 * Turns an ObservableSource into a Single that emits the item at a zero-based index. The observer
 * counts the items, succeeds with the matching one and disposes upstream. If the source completes
 * first it emits defaultValue, or fails with NoSuchElementException when that is null.
 * fuseToObservable offers the same operation as an Observable through ObservableElementAt.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class SingleElementAt<T> extends Single<T> implements FuseToObservable<T>
{
    public final T defaultValue;
    public final long index;
    public final ObservableSource<T> source;
    
    public SingleElementAt(final ObservableSource<T> source, final long index, final T defaultValue) {
        this.source = source;
        this.index = index;
        this.defaultValue = defaultValue;
    }
    
    @Override
    public void subscribeActual(final SingleObserver<? super T> singleObserver) {
        this.source.subscribe(new ElementAtObserver<T>(singleObserver, this.index, this.defaultValue));
    }
    
    @Override
    public Observable<T> fuseToObservable() {
        return RxJavaPlugins.onAssembly(new ObservableElementAt<T>(this.source, this.index, this.defaultValue, true));
    }
    
    public static final class ElementAtObserver<T> implements Observer<T>, Disposable
    {
        public final T defaultValue;
        public final SingleObserver<? super T> downstream;
        /**
         * Set once a terminal signal has gone downstream; later onNext and onComplete calls are
         * ignored, and a later onError goes to RxJavaPlugins.
         */
        public boolean done;
        public final long index;
        /**
         * Number of items seen so far, which is also the index of the next item.
         */
        public long count;
        public Disposable upstream;
        
        public ElementAtObserver(final SingleObserver<? super T> downstream, final long index, final T defaultValue) {
            this.downstream = downstream;
            this.index = index;
            this.defaultValue = defaultValue;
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
            if (this.done) {
                return;
            }
            this.done = true;
            final T defaultValue = this.defaultValue;
            // A null defaultValue means no fallback, so an empty or too-short source fails with
            // NoSuchElementException.
            if (defaultValue != null) {
                this.downstream.onSuccess(defaultValue);
            }
            else {
                this.downstream.onError(new NoSuchElementException());
            }
        }
        
        @Override
        public void onError(final Throwable t) {
            if (this.done) {
                RxJavaPlugins.onError(t);
                return;
            }
            this.done = true;
            this.downstream.onError(t);
        }
        
        @Override
        public void onNext(final T t) {
            if (this.done) {
                return;
            }
            final long j = this.count;
            // With index 2, items a and b raise count to 2, so c succeeds; a negative index never
            // matches, because count starts at 0 and only grows.
            if (j == this.index) {
                this.done = true;
                // Upstream is disposed before signalling so no further items are requested; done
                // still guards against any that arrive.
                this.upstream.dispose();
                this.downstream.onSuccess(t);
                return;
            }
            this.count = 1L + j;
        }
        
        @Override
        public void onSubscribe(final Disposable upstream) {
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
