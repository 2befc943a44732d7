/*
 * Single operator that subscribes to a source, passes its success value through mapper to get a
 * second single, and relays that single's result downstream. FlatMapObserver subscribes to the
 * source and is also the Disposable handed downstream; as an AtomicReference it first holds the
 * source's Disposable, and InnerObserver later puts the inner one in its place, so one dispose
 * cancels whichever stage is current. Errors from the source, the mapper or the inner single all
 * go to downstream.onError.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleFlatMap2<T, R> extends Single2<R> {
    public final JsonTransform<? super T, ? extends SingleSource2<? extends R>> mapper;
    public final SingleSource2<? extends T> source;

    public SingleFlatMap2(SingleSource2<? extends T> source, JsonTransform<? super T, ? extends SingleSource2<? extends R>> mapper) {
        this.mapper = mapper;
        this.source = source;
    }

    public static final class FlatMapObserver<T, R> extends AtomicReference<Disposable> implements SingleObserver2<T>, Disposable {
        public final SingleObserver2<? super R> downstream;
        public final JsonTransform<? super T, ? extends SingleSource2<? extends R>> mapper;

        public FlatMapObserver(SingleObserver2<? super R> singleObserver2, JsonTransform<? super T, ? extends SingleSource2<? extends R>> jsonTransform) {
            this.downstream = singleObserver2;
            this.mapper = jsonTransform;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // Downstream receives this observer rather than the source Disposable, so its dispose
            // reaches whatever Disposable is stored at the time.
            if (DisposableHelper.setOnce(this, disposable)) {
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            SingleSource2 singleSource2;
            try {
                // A null mapper result makes requireNonNull throw, and it is reported downstream
                // like any other mapper exception.
                singleSource2 = ObjectHelper.requireNonNull(this.mapper.apply(t), "The single returned by the mapper is null");
            } catch (Throwable th) {
                Exceptions.throwIfFatal(th);
                this.downstream.onError(th);
                return;
            }
            // If disposed while the mapper ran, the inner single is never subscribed and
            // downstream gets no further signal.
            if (!isDisposed()) {
                singleSource2.subscribe(new InnerObserver<>(this, this.downstream));
            }
        }

        @Override
        public void onError(Throwable th) {
            this.downstream.onError(th);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // Reads whichever Disposable is stored now, source or inner.
            return DisposableHelper.isDisposed((Disposable) get());
        }

        public static final class InnerObserver<R> implements SingleObserver2<R> {
            public final AtomicReference<Disposable> parent;
            public final SingleObserver2<? super R> downstream;

            public InnerObserver(AtomicReference<Disposable> atomicReference, SingleObserver2<? super R> singleObserver2) {
                this.parent = atomicReference;
                this.downstream = singleObserver2;
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Stores the inner Disposable in the parent reference, so disposing the
                // FlatMapObserver now cancels the inner single.
                DisposableHelper.replace(this.parent, disposable);
            }

            @Override
            public void onSuccess(R r) {
                this.downstream.onSuccess(r);
            }

            @Override
            public void onError(Throwable th) {
                this.downstream.onError(th);
            }
        }
    }

    @Override
    public void subscribeActual(SingleObserver2<? super R> singleObserver2) {
        // A fresh FlatMapObserver per subscriber, so each subscription keeps its own Disposable
        // state.
        this.source.subscribe(new FlatMapObserver<>(singleObserver2, this.mapper));
    }
}
