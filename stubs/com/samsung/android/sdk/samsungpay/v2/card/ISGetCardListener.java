/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.card.ISGetCardListener of the Samsung Pay
 * partner SDK (no package registry serves it): the partner's callback for its card list.
 */
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;

import java.util.List;

public interface ISGetCardListener extends IInterface {
    void onSuccess(PartnerInfo partnerInfo, List<Card> cards) throws RemoteException;

    void onFail(PartnerInfo partnerInfo, int errorCode, Bundle errorData) throws RemoteException;
}
