/*
 * Singleton death recipient for a client binder. When the linked process dies, it unlinks itself
 * and clears the token notification and payment event callbacks on Sspay. The watched binder lives
 * in a static field that setReceiver must fill before binderDied or getReceiver runs; otherwise
 * getReceiver throws.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.os.IBinder;
import android.os.RemoteException;

import unnamed.AppLogger;
import kotlin.jvm.internal.Intrinsics;

public final class ClientBinderDeathReceiver implements IBinder.DeathRecipient {
    public static final ClientBinderDeathReceiver INSTANCE = new ClientBinderDeathReceiver();
    public static final String TAG = "PF." + ClientBinderDeathReceiver.class.getSimpleName();
    public static IBinder receiver;

    @Override
    public void binderDied() {
        AppLogger.error(TAG, "DeathRecipient: Error: Wallet App died, handle clean up");
        /* remove listener */
        getReceiver().unlinkToDeath(this, 0);
        /* clean up reference to previously bound listener */
        try {
            // Each unset call has its own try block, so a RemoteException from the first still
            // lets the second run.
            Sspay.getInstance().tokenUnsetNotificationCallback();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            Sspay.getInstance().tokenUnsetPaymentEventCallback();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final IBinder getReceiver() {
        IBinder iBinder = receiver;
        if (iBinder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("receiver");
            throw null;
        }
        return iBinder;
    }

    public final void setReceiver(IBinder receiver) {
        Intrinsics.checkNotNullParameter(receiver, "<set-?>");
        ClientBinderDeathReceiver.receiver = receiver;
    }
}
