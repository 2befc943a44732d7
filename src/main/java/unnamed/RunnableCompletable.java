/*
 * Completable that runs its JsonAction synchronously on subscription, then reports either
 * completion or the thrown error.
 */
package unnamed;

public final class RunnableCompletable
        extends CompletableTask {
    public final JsonAction action;

    public RunnableCompletable(JsonAction jsonAction) {
        this.action = jsonAction;
    }

    @Override
    public void subscribeActual(CompletionObserver completionObserver) {
        SubscriptionHandle subscription = DisposableUtils.empty();
        completionObserver.onSubscribe(subscription);
        try {
            this.action.run();
        }
        catch (Throwable throwable) {
            ErrorUtils.throwIfFatal(throwable);
            // Once disposed, the observer gets neither signal, and a late error goes to ErrorHooks
            // instead.
            if (!subscription.isDisposed()) {
                completionObserver.onError(throwable);
                return;
            }
            ErrorHooks.onError(throwable);
            return;
        }
        if (!subscription.isDisposed()) {
            completionObserver.onComplete();
        }
    }
}
