package unnamed;

/**
 * Short name of a value-keeping subject, as the minified classes call it: h makes one, c pushes a
 * value to the observers and keeps it, j reads the kept value (null when none).
 *
 * @param <T> the value type
 */
public final class tp<T> extends nc2<T> {

    private final BehaviorSubject<T> subject;

    private tp() {
        this.subject = BehaviorSubject.create();
    }

    public static <T> tp<T> h() {
        return new tp<T>();
    }

    public void c(T value) {
        subject.onNext(value);
    }

    public T j() {
        return subject.getValue();
    }

    public void onError(Throwable error) {
        subject.onError(error);
    }

    public void onComplete() {
        subject.onComplete();
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(observer);
    }
}
