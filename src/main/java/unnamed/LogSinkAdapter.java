/*
 * A Completable that completes immediately for every subscriber and does no work; INSTANCE is the
 * shared copy.
 */
package unnamed;

public final class LogSinkAdapter extends Completable {

    public static final Completable INSTANCE = new LogSinkAdapter();

    @Override
    public void subscribeActual(final CompletableObserver observer) {
        EmptyDisposable.complete(observer);
    }
}
