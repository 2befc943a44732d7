package unnamed;

/**
 * Callback that receives either a result through onSuccess or a Throwable through onError or
 * tryOnError.
 */
public interface ResultCallback5<T> {

	public void onSuccess(T result);

	public void onError(Throwable throwable);

	public boolean tryOnError(Throwable throwable);
}
