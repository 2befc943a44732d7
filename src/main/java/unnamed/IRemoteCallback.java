package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder-backed interface; either call can fail with RemoteException.
 */
public interface IRemoteCallback extends IInterface {
    void onEvent(PaymentResultCallback result) throws RemoteException;

    boolean isSupported(String featureName) throws RemoteException;
}
