/*
 * Callbacks for an asynchronous result: subscription, one value, failure or completion.
 */
package unnamed;

public interface ResultCallback7<T> {

    void onSubscribe(SubscriptionHandle handle);

    void onSuccess(T t);

    void onError(Throwable th);

    void onComplete();

}
