/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.ISWatchManager of the Samsung Pay partner SDK
 * (no package registry serves it): the binder interface a partner app's SDK calls on the watch
 * wallet (SPaySDKV2Service hands out its Stub). Calls are served in the caller's process only
 * (asInterface finds the local object), which is how the wallet's own process uses it.
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo;
import com.samsung.android.sdk.samsungpay.v2.card.ISAddCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.ISGetCardListener;

import java.util.List;

public interface ISWatchManager extends IInterface {
    void addCard(PartnerInfo partnerInfo, AddCardInfo addCardInfo, ISAddCardListener listener) throws RemoteException;

    void getAllCards(PartnerInfo partnerInfo, Bundle queryParameters, ISGetCardListener listener) throws RemoteException;

    Status getSamsungPayStatus(PartnerInfo partnerInfo) throws RemoteException;

    void getWalletInfo(PartnerInfo partnerInfo, List<String> keys, ISStatusListener listener) throws RemoteException;

    void activateSamsungPay() throws RemoteException;

    abstract class Stub extends Binder implements ISWatchManager {
        private static final String DESCRIPTOR = "com.samsung.android.sdk.samsungpay.v2.ISWatchManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The watch manager behind a binder from the wallet's bind, or null. */
        public static ISWatchManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISWatchManager) {
                return (ISWatchManager) local;
            }
            throw new IllegalArgumentException("not a watch manager binder: " + binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
