package unnamed;

import java.io.Serializable;

/**
 * Packs the signals of a stream into plain objects so they can wait in a queue: a value stands for
 * itself, an error, the end and an upstream Disposable are wrapped in marker objects.
 */
public final class NotificationLite {

    private static final Object COMPLETE = new CompleteMarker();

    private NotificationLite() {
    }

    private static final class CompleteMarker implements Serializable {
        @Override
        public String toString() {
            return "NotificationLite.Complete";
        }
    }

    private static final class ErrorNotification implements Serializable {
        final Throwable e;

        ErrorNotification(Throwable e) {
            this.e = e;
        }

        @Override
        public String toString() {
            return "NotificationLite.Error[" + e + "]";
        }
    }

    private static final class DisposableNotification implements Serializable {
        final Disposable upstream;

        DisposableNotification(Disposable upstream) {
            this.upstream = upstream;
        }

        @Override
        public String toString() {
            return "NotificationLite.Disposable[" + upstream + "]";
        }
    }

    public static <T> Object next(T value) {
        return value;
    }

    public static Object complete() {
        return COMPLETE;
    }

    public static Object error(Throwable e) {
        return new ErrorNotification(e);
    }

    public static Object disposable(Disposable d) {
        return new DisposableNotification(d);
    }

    public static boolean isComplete(Object o) {
        return o == COMPLETE;
    }

    public static boolean isError(Object o) {
        return o instanceof ErrorNotification;
    }

    /**
     * Hands the signal to the subject; true when it was the error or the end.
     */
    @SuppressWarnings("unchecked")
    public static <T> boolean acceptFull(Object o, Subject<? super T> subject) {
        if (o == COMPLETE) {
            subject.onComplete();
            return true;
        } else if (o instanceof ErrorNotification) {
            subject.onError(((ErrorNotification) o).e);
            return true;
        } else if (o instanceof DisposableNotification) {
            subject.onSubscribe(((DisposableNotification) o).upstream);
            return false;
        }
        ((Subject<T>) subject).onNext((T) o);
        return false;
    }

    /**
     * Hands the signal to the observer; true when it was the error or the end.
     */
    @SuppressWarnings("unchecked")
    public static <T> boolean accept(Object o, Observer<? super T> observer) {
        if (o == COMPLETE) {
            observer.onComplete();
            return true;
        } else if (o instanceof ErrorNotification) {
            observer.onError(((ErrorNotification) o).e);
            return true;
        } else if (o instanceof DisposableNotification) {
            observer.onSubscribe(((DisposableNotification) o).upstream);
            return false;
        }
        observer.onNext((T) o);
        return false;
    }
}
