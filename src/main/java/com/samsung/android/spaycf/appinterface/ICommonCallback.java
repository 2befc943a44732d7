package com.samsung.android.spaycf.appinterface;

import android.os.RemoteException;

/**
 * How the payment framework reports the end of a request with no result data. The framework may
 * run in another process, so a call may fail with RemoteException.
 */
public interface ICommonCallback {
    void onSuccess(String message) throws RemoteException;

    void onFail(String message, int reason) throws RemoteException;
}
