/*
 * Gathers every item an ObservableSource emits into one collection and delivers that collection as
 * a Single's success value. Each subscription asks bufferSupplier for a fresh buffer, then
 * subscribes a CollectObserver to the source. The observer adds items on onNext and hands the
 * buffer downstream on onComplete, or drops it and forwards the error. getResult offers the same
 * collecting as an Observable3 through ObservableCollectBuffer, sharing the source and supplier.
 */
package unnamed;

import java.util.Collection;
import java.util.concurrent.Callable;

public final class CollectToSingle<T, U extends Collection<? super T>> extends Single<U> implements ResultSource<U> {
    public final ObservableSource<T> source;
    public final Callable<U> bufferSupplier;

    public CollectToSingle(ObservableSource<T> source, int capacityHint) {
        this.source = source;
        this.bufferSupplier = Callables.createCollection(capacityHint);
    }

    public CollectToSingle(ObservableSource<T> source, Callable<U> collectionSupplier) {
        this.source = source;
        this.bufferSupplier = collectionSupplier;
    }

    @Override
    public Observable3<U> getResult() {
        // Passes this operator's own source and supplier, so the Observable form collects exactly
        // what the Single form would.
        return RxJavaPlugins.onAssembly(new ObservableCollectBuffer<T, U>(source, bufferSupplier));
    }

    @Override
    public void subscribeActual(SingleObserver<? super U> t) {
        U buffer;

        // A buffer is created per subscription so separate subscribers never share one collection;
        // a supplier that throws or returns null ends that subscription with an error before the
        // source is ever subscribed.
        try {
            buffer = ObjectHelper.checkNotNull(bufferSupplier.call(), "The collectionSupplier returned a null collection. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable e) {
            // Fatal errors are rethrown instead of being delivered to the observer.
            Exceptions.throwIfFatal(e);
            EmptyDisposable.errorSingle(e, t);
            return;
        }

        source.subscribe(new CollectObserver<T, U>(t, buffer));
    }

    public static final class CollectObserver<T, U extends Collection<? super T>> implements Observer2<T>, Disposable {
        public final SingleObserver<? super U> downstream;

        public U buffer;

        public Disposable upstream;

        public CollectObserver(SingleObserver<? super U> actual, U collection) {
            this.downstream = actual;
            this.buffer = collection;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate refuses a second Disposable once one is set, so downstream receives
            // onSubscribe at most once.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            this.buffer.add(value);
        }

        @Override
        public void onError(Throwable t) {
            // Dropping the buffer on error releases the partly filled collection, which downstream
            // never sees.
            this.buffer = null;
            this.downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Reading the buffer into a local and nulling the field before onSuccess leaves
            // downstream as the only holder of the finished collection.
            U b = buffer;
            buffer = null;
            downstream.onSuccess(b);
        }

        @Override
        public void dispose() { this.upstream.dispose(); }

        @Override
        public boolean isDisposed() {return this.upstream.isDisposed(); }
    }
}
