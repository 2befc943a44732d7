package unnamed;

import android.os.Bundle;

/**
 * Reports a request's outcome as an error code and message, or as a result Bundle.
 */
public interface ResultCallback {
   void onError(String errorCode, String errorMessage);

   void onResult(Bundle result);
}
