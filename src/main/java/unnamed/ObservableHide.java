/*
 * Passes every signal from an upstream source to its observer unchanged, through a HideObserver
 * placed between them. Downstream receives the HideObserver as its Disposable instead of the
 * upstream's own object, so it can only dispose or query disposal and cannot reach the upstream's
 * type or identity.
 */
package unnamed;

public final class ObservableHide<T> extends AbstractFlowableWithUpstream<T, T> {

    public ObservableHide(ObservableSource<T> observableSource) { super(observableSource);}

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        source.subscribe(new HideObserver<T>(observer));
    }

    public static final class HideObserver<T> implements Observer2<T>, Disposable {

        public final Observer2<? super T> downstream;
        public Disposable upstream;

        public HideObserver(Observer2<? super T> observer) { this.downstream = observer; }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate refuses a second Disposable once one is set, so downstream is told of the
            // subscription only once.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) { this.downstream.onNext(value); }

        @Override
        public void onError(Throwable e) { this.downstream.onError(e); }

        @Override
        public void onComplete() { this.downstream.onComplete(); }

        /**
         * Disposal requests go straight through to the hidden upstream Disposable.
         */
        @Override
        public void dispose() { this.upstream.dispose(); }

        @Override
        public boolean isDisposed() { return this.upstream.isDisposed(); }
    }
}
