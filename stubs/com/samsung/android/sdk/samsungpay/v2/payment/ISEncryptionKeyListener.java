/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.payment.ISEncryptionKeyListener of the Samsung Pay
 * partner SDK (no package registry serves it): the partner's callback for an encryption-key request; the wallet
 * calls only onFail of it (BaseController.sendFailResponse).
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISEncryptionKeyListener extends IInterface {
    void onFail(int errorCode, Bundle errorData) throws RemoteException;
}
