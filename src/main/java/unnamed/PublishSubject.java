package unnamed;

/**
 * A stream that is also an {@link Observer}: each value given to {@link #onNext(Object)} goes to
 * the observers subscribed at that moment; an observer that subscribes after the end gets only the
 * end.
 *
 * @param <T> the value type
 */
public final class PublishSubject<T> extends Observable2<T> implements Observer<T> {

    private final io.reactivex.subjects.PublishSubject<T> subject;

    private PublishSubject() {
        this.subject = io.reactivex.subjects.PublishSubject.create();
    }

    /**
     * @return a new subject without observers
     */
    public static <T> PublishSubject<T> create() {
        return new PublishSubject<T>();
    }

    /**
     * @return true once the subject has completed normally (not with an error)
     */
    public boolean hasComplete() {
        return subject.hasComplete();
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(RxInterop.toRx(observer));
    }

    @Override
    public void onSubscribe(Disposable d) {
        subject.onSubscribe(RxInterop.toRx(d));
    }

    @Override
    public void onNext(T t) {
        subject.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        subject.onError(e);
    }

    @Override
    public void onComplete() {
        subject.onComplete();
    }
}
