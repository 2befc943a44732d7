/*
 * Flattens each upstream item into the elements of the Iterable the mapper returns, pushing them
 * downstream one by one within the same onNext call. subscribeActual wraps the child in
 * FlatMapIterableObserver, which holds the upstream Disposable and uses DisposableHelper.DISPOSED
 * as a terminal marker. Once dispose, onError or onComplete sets that marker, later items and
 * completions are ignored, and later errors go to RxJavaPlugins. A failure in the mapper, hasNext
 * or next disposes upstream and ends the stream with onError.
 */
package unnamed;

import java.util.Iterator;

public final class FlatMapIterable<T, R> extends AbstractObservableWithUpstream<T, R> {
    public final Function<? super T, ? extends Iterable<? extends R>> mapper;

    public FlatMapIterable(ObservableSource<T> source, Function<? super T, ? extends Iterable<? extends R>> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(Observer<? super R> child) {
        this.source.subscribe(new FlatMapIterableObserver<>(child, this.mapper));
    }

    public static final class FlatMapIterableObserver<T, R> implements Observer<T>, Disposable {
        public final Observer<? super R> downstream;
        public final Function<? super T, ? extends Iterable<? extends R>> mapper;
        public Disposable upstream;

        public FlatMapIterableObserver(Observer<? super R> actual, Function<? super T, ? extends Iterable<? extends R>> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only a Disposable accepted by validate is stored, and downstream receives this
            // observer as its Disposable, so downstream disposal reaches dispose below.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // The DISPOSED marker is the only termination flag, so items arriving after a terminal
            // event or dispose are dropped here.
            if (this.upstream == DisposableHelper.DISPOSED) {
                return;
            }
            Iterator<? extends R> it;
            try {
                // An empty Iterable emits nothing and returns at the first hasNext check.
                it = this.mapper.apply(t).iterator();
            } catch (Throwable th) {
                Exceptions.throwIfFatal(th);
                // Upstream is disposed first so it stops sending; the field still holds the real
                // Disposable, so the onError call below passes its guard and then sets DISPOSED.
                this.upstream.dispose();
                onError(th);
                return;
            }
            Observer<? super R> actual = this.downstream;
            while (true) {
                boolean hasNext;
                try {
                    hasNext = it.hasNext();
                } catch (Throwable th) {
                    Exceptions.throwIfFatal(th);
                    this.upstream.dispose();
                    onError(th);
                    return;
                }
                if (!hasNext) {
                    return;
                }
                R value;
                try {
                    // A null element becomes a NullPointerException carrying this message and is
                    // reported through onError like any other failure.
                    value = ObjectHelper.requireNonNull(it.next(), "The iterator returned a null value");
                } catch (Throwable th) {
                    Exceptions.throwIfFatal(th);
                    this.upstream.dispose();
                    onError(th);
                    return;
                }
                actual.onNext(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            // A second terminal signal, or one after dispose, is not forwarded downstream but
            // handed to the global plugin handler.
            if (this.upstream == DisposableHelper.DISPOSED) {
                RxJavaPlugins.onError(e);
                return;
            }
            this.upstream = DisposableHelper.DISPOSED;
            this.downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (this.upstream != DisposableHelper.DISPOSED) {
                this.upstream = DisposableHelper.DISPOSED;
                this.downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            // The marker is set after disposing so that later upstream signals are dropped.
            this.upstream.dispose();
            this.upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }
    }
}
