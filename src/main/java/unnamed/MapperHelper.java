/*
 * Shortcut helpers for operators that map a source value to an inner Single, Maybe or completable
 * source. When the source is a Callable, each helper calls it synchronously, maps the value and
 * subscribes the observer directly to the result, so no full subscription chain is built. A true
 * return means the observer has already been signalled or handed on; false means the source is not
 * a Callable and the caller must subscribe normally.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class MapperHelper {
    public static <T, R> boolean tryMapSingle(Object source, JsonTransform<? super T, ? extends SingleSource<? extends R>> mapper, Observer2<? super R> observer) {
        if (source instanceof Callable) {
            SingleSource<? extends R> ss;

            T value;

            // A throw from the Callable goes to the observer as an error; fatal errors are
            // rethrown first by throwIfFatal.
            try {
                value = ((Callable<T>)source).call();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptyDisposable.errorMaybe(ex, observer);
                return true;
            }

            // A null value is treated as empty: the observer completes without the mapper being
            // called.
            if (value != null) {
                try {
                    // A null inner source from the mapper becomes an error with the given message,
                    // caught below like any other mapper failure.
                    ss = Comparators.checkNotNull(mapper.apply(value), "The mapper returned a null SingleSource");
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptyDisposable.errorMaybe(ex, observer);
                    return true;
                }

                ss.subscribe(SingleToObservable.createObserver(observer));
            } else {
                EmptyDisposable.completeMaybe(observer);
            }

            return true;
        }
        return false;
    }

    public static <T, R> boolean tryMapMaybe(Object source, JsonTransform<? super T, ? extends Subscribable<? extends R>> mapper, Observer2<? super R> observer) {
        if (source instanceof Callable) {
            Subscribable<? extends R> ms;

            T value;

            try {
                value = ((Callable<T>)source).call();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptyDisposable.errorMaybe(ex, observer);
                return true;
            }
            if (value != null) {
                try {
                    ms = Comparators.checkNotNull(mapper.apply(value), "The mapper returned a null MaybeSource");
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptyDisposable.errorMaybe(ex, observer);
                    return true;
                }
                ms.subscribe(MaybeToObservable.createObserver(observer));
            } else {
                EmptyDisposable.completeMaybe(observer);
            }

            return true;
        }

        return false;
    }
    /**
     * Same flow as the two helpers above, but errors and completion use the CompletableObserver
     * variants, and the mapped source is started by handing it the observer through onResult.
     */
    public static <T> boolean tryMapCompletable(Object source, JsonTransform<? super T, ? extends TermsResultListener> mapper, CompletableObserver observer) {
        if (source instanceof Callable) {
            TermsResultListener cs;

            T value;

            try {
                value = ((Callable<T>)source).call();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptyDisposable.errorObserver(ex, observer);
                return true;
            }
            if (value != null) {
                try {
                    cs = Comparators.checkNotNull(mapper.apply(value), "The mapper returned a null CompletableSource");
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptyDisposable.errorObserver(ex, observer);
                    return true;
                }

                cs.onResult(observer);
            } else {
                EmptyDisposable.completeObserver(observer);
            }

            return true;
        }

        return false;
    }
}
