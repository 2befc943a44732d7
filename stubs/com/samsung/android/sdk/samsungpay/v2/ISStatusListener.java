/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.ISStatusListener of the Samsung Pay partner
 * SDK (no package registry serves it): the partner's callback for a status-type answer (wallet
 * information).
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISStatusListener extends IInterface {
    void onSuccess(PartnerInfo partnerInfo, int status, Bundle data) throws RemoteException;

    void onFail(PartnerInfo partnerInfo, int errorCode, Bundle errorData) throws RemoteException;
}
