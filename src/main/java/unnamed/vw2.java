package unnamed;

/**
 * Short name of a subject that passes values on as they come, as the minified classes call it:
 * h makes one, c pushes a value to the observers subscribed at that moment.
 *
 * @param <T> the value type
 */
public final class vw2<T> extends nc2<T> {

    private final PublishSubject<T> subject;
    // Set once the subject has ended, normally or with an error
    private volatile boolean terminated;

    private vw2() {
        this.subject = PublishSubject.create();
    }

    public static <T> vw2<T> h() {
        return new vw2<T>();
    }

    public void c(T value) {
        subject.onNext(value);
    }

    public void onError(Throwable error) {
        terminated = true;
        subject.onError(error);
    }

    public void onComplete() {
        terminated = true;
        subject.onComplete();
    }

    /**
     * i = hasComplete: whether the subject has ended, normally or with an error.
     */
    public boolean i() {
        return terminated;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(observer);
    }
}
