package unnamed;

/**
 * Reports a request's outcome as one result value, e.g. "RESULT_OK" for a bin table update or the
 * watch's country for a country query.
 */
public interface ResultCallback<T> {
   void onSuccess(T result);

   /** The result came (BinTableManager: the bin table update's result name). */
   default void onResult(T result) {
      onSuccess(result);
   }

   /**
    * The request failed; message says why. Callers that only wait for a result need not handle it.
    */
   default void onFail(String message) {
      WpLogger.logDebug("ResultCallback", "request failed: " + message);
   }
}
