package unnamed;

/**
 * Something a load delivers its result to (a view, a callback, ...). It follows the lifecycle of
 * the screen it belongs to: a load is started, paused and dropped with it.
 *
 * @param <R> the type of the result delivered
 */
public interface LoadTarget<R> {

    void onStart();

    void onStop();

    void onDestroy();
}
