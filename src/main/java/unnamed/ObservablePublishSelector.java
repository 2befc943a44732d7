/*
 * Lets a selector function build an output stream from a multicast view of the upstream. For each
 * subscriber a fresh PublishSubject is handed to the selector, the selector's result is subscribed
 * with a SelectorObserver that feeds the real observer, and only then is the upstream subscribed
 * with a SubjectObserver that pushes every signal into the subject. The SubjectObserver stores the
 * upstream's Disposable inside the SelectorObserver, which is itself an AtomicReference, so ending
 * or disposing the output also cuts off the upstream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservablePublishSelector<T, R> extends AbstractFlowableWithUpstream<T, R> {

    public final JsonTransform<? super Observable3<T>, ? extends ObservableSource<R>> selector;

    public ObservablePublishSelector(ObservableSource<T> source, JsonTransform<? super Observable3<T>, ? extends ObservableSource<R>> selector) {
        super(source);
        this.selector = selector;
    }

    @Override
    public void subscribeActual(Observer2<? super R> t) {
        // A new subject per subscription keeps each subscriber's selector pipeline separate.
        PublishSubject<T> subject = PublishSubject.create();
        ObservableSource<R> target;

        try {
            // If the selector throws or returns null, the observer gets the error and neither the
            // target nor the source is subscribed.
            target = ObjectHelper.checkNotNull(this.selector.apply(subject), "The selector returned a null ObservableSource");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, t);
            return;
        }

        SelectorObserver<T, R> o = new SelectorObserver<T, R>(t);
        // The target is subscribed before the source so that whatever the selector attached to the
        // subject is listening before the first item; a PublishSubject does not replay items sent
        // before a subscriber arrives.
        target.subscribe(o);

        // The SelectorObserver is passed as the AtomicReference that will hold the source's
        // Disposable.
        this.source.subscribe(new SubjectObserver<T, R>(subject, o));
    }

    /**
     * Holds two subscriptions: the upstream field is the selector output's, while the inherited
     * reference holds the source's.
     */
    public static final class SelectorObserver<T, R> extends AtomicReference<Disposable> implements Observer2<R>, Disposable {

        public final Observer2<? super R> downstream;

        public Disposable upstream;

        public SelectorObserver(final Observer2<? super R> actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(final Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(final R value) {
            this.downstream.onNext(value);
        }

        @Override
        public void onError(final Throwable ex) {
            // Once the output terminates, the source subscription kept in the reference is
            // disposed, since nothing downstream needs more items.
            DisposableHelper.dispose(this);
            this.downstream.onError(ex);
        }

        @Override
        public void onComplete() {
            DisposableHelper.dispose(this);
            this.downstream.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void dispose() {
            // Disposing cancels both the selector output and, through the inherited reference, the
            // source.
            this.upstream.dispose();
            DisposableHelper.dispose(this);
        }
    }

    public static final class SubjectObserver<T, R> implements Observer2<T> {

        public final PublishSubject<T> subject;

        public final AtomicReference<Disposable> observerRef;

        public SubjectObserver(PublishSubject<T> pp, AtomicReference<Disposable> observerRef) {
            this.subject = pp;
            this.observerRef = observerRef;
        }

        @Override
        public void onSubscribe(final Disposable d) {
            // Placing d in the shared reference is what lets the SelectorObserver dispose the
            // source later.
            DisposableHelper.set(this.observerRef, d);
        }

        @Override
        public void onNext(final T value) {
            this.subject.onNext(value);
        }

        @Override
        public void onError(final Throwable ex) {
            this.subject.onError(ex);
        }

        @Override
        public void onComplete() {
            this.subject.onComplete();
        }
    }

}
