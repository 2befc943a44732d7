package unnamed;

/**
 * The emitter given to the source of {@link Completable#create}: onComplete or onError ends the
 * Completable; only the first of them counts.
 */
public interface CompletableEmitter {

    void onComplete();

    void onError(Throwable error);
}
