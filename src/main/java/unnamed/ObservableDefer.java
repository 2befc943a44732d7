/*
 * Postpones building an observable source until subscription time and calls the supplier again for
 * each subscriber.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ObservableDefer<T> extends Observable<T> {
    public final Callable<? extends ObservableSource<? extends T>> supplier;

    public ObservableDefer(Callable<? extends ObservableSource<? extends T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        ObservableSource<? extends T> source;
        try {
            source = ObjectHelper.requireNonNull(this.supplier.call(), "null ObservableSource supplied");
        } catch (Throwable e) {
            // Fatal errors are rethrown; any other failure, including a null source, reaches the
            // observer as an error through an empty disposable, and nothing is subscribed.
            Exceptions.throwIfFatal(e);
            EmptyDisposable.error(e, observer);
            return;
        }
        source.subscribe(observer);
    }
}
