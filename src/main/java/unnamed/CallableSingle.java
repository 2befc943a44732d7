package unnamed;

import java.util.concurrent.Callable;

public final class CallableSingle<T> extends AbstractSingle<T> {
    public final Callable<? extends T> callable;

    public CallableSingle(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> subscriber) {
        Disposable disposable = DisposableUtils.newDisposable();
        subscriber.onSubscribe(disposable);

        // If the disposable is already disposed after subscriber.onSubscribe, the callable is never invoked.
        if (disposable.isDisposed()) {
            return;
        }

        T value;
        try {
            value = ObjectHelper.requireNonNull(this.callable.call(), "The callable returned a null value");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // Once disposed, the subscriber receives neither the error nor a value. The error goes
            // to RxJavaPlugins.onError instead.
            if (disposable.isDisposed()) {
                RxJavaPlugins.onError(e);
            } else {
                subscriber.onError(e);
            }
            return;
        }

        if (!disposable.isDisposed()) {
            subscriber.onSuccess(value);
        }
    }
}
