/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.card.ISAddCardListener of the Samsung Pay
 * partner SDK (no package registry serves it): the partner's callback for an add-card request.
 */
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISAddCardListener extends IInterface {
    void onSuccess(int status, Card card) throws RemoteException;

    void onFail(int errorCode, Bundle errorData) throws RemoteException;
}
