package unnamed;

/**
 * Reports a request's outcome as one result value, e.g. "RESULT_OK" for a bin table update or the
 * watch's country for a country query.
 */
public interface ResultCallback<T> {
   void onSuccess(T result);
}
