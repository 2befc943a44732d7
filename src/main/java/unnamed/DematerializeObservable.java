/*
 * Turns a stream of Notification2 items back into plain values for a downstream observer. Each
 * value notification is forwarded as onNext. The first notification of any other kind ends the
 * stream with a ResponseException wrapping that notification. A terminated flag, set at that
 * point, suppresses any later onComplete from the source and sends any later onError to
 * RxJavaPlugins instead of downstream.
 */
package unnamed;

public final class DematerializeObservable<T> extends Observable3<T> {
    public final Observable3<Notification2<T>> source;

    public static class DematerializeObserver<R> implements Observer2<Notification2<R>> {
        public final Observer2<? super R> downstream;
        public boolean terminated;

        public DematerializeObserver(Observer2<? super R> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.downstream.onSubscribe(d);
        }

        @Override
        public void onNext(Notification2<R> t) {
            if (t.isOnNext()) {
                this.downstream.onNext(t.getValue());
                return;
            }
            this.terminated = true;
            ResponseException error = new ResponseException(t);
            try {
                this.downstream.onError(error);
            } catch (Throwable ex) {
                Exceptions.propagateFatal(ex);
                RxJavaPlugins.onError(new CompositeException(error, ex));
            }
        }

        @Override
        public void onError(Throwable e) {
            // Downstream has already been given an error, so a second error is not delivered to
            // it.
            if (this.terminated) {
                Throwable ex = new AssertionError("This should never happen! Report as a bug with the full stacktrace.");
                ex.initCause(e);
                RxJavaPlugins.onError(ex);
                return;
            }
            this.downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (!this.terminated) {
                this.downstream.onComplete();
            }
        }
    }

    public DematerializeObservable(Observable3<Notification2<T>> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer2<? super T> downstream) {
        this.source.subscribe(new DematerializeObserver(downstream));
    }
}
