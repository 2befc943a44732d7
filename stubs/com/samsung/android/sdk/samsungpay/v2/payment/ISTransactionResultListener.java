/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.payment.ISTransactionResultListener of the Samsung Pay
 * partner SDK (no package registry serves it): the partner's callback for a transaction-result request; the wallet
 * calls only onFail of it (BaseController.sendFailResponse).
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISTransactionResultListener extends IInterface {
    void onFail(int errorCode, Bundle errorData) throws RemoteException;
}
