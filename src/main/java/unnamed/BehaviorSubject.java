package unnamed;

/**
 * A stream that is also an {@link Observer} and keeps its latest value: an observer that subscribes
 * gets that value at once and then every later one.
 *
 * @param <T> the value type
 */
public final class BehaviorSubject<T> extends Observable2<T> implements Observer<T> {

    private final io.reactivex.subjects.BehaviorSubject<T> subject;

    private BehaviorSubject(io.reactivex.subjects.BehaviorSubject<T> subject) {
        this.subject = subject;
    }

    /**
     * @return a new subject without a value yet
     */
    public static <T> BehaviorSubject<T> create() {
        return new BehaviorSubject<T>(io.reactivex.subjects.BehaviorSubject.<T>create());
    }

    /**
     * @return a new subject that holds defaultValue until the first onNext
     */
    public static <T> BehaviorSubject<T> createDefault(T defaultValue) {
        return new BehaviorSubject<T>(io.reactivex.subjects.BehaviorSubject.createDefault(defaultValue));
    }

    /**
     * @return the latest value, or null when there is none (or the stream has ended)
     */
    public T getValue() {
        return subject.getValue();
    }

    public boolean hasValue() {
        return subject.hasValue();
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
