/*
 * Binder interface that reports either a result Bundle or an error code with a message.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface PaymentResultCallback extends IInterface
{
    void onResult(Bundle result);

    void onError(String errorCode, String errorMessage);
}
