/*
 * Starts and stops the payment framework as the device's NFC adapter turns on and off. register
 * stores the context in ServiceContext and subscribes the shared INSTANCE to adapter-state
 * broadcasts. onReceive reads the new state and calls doInitService or doDeInitService, which use
 * the shared mInitialized flag to avoid initializing twice or deinitializing something never
 * initialized.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppLogger;
import kotlin.jvm.internal.Intrinsics;

public final class NfcStateBroadcastReceiver extends BroadcastReceiver {
    public static final NfcStateBroadcastReceiver INSTANCE = new NfcStateBroadcastReceiver();
    /**
     * Set to true only by the initialization callback on success and cleared only after
     * deinitialize returns, so a RemoteException from deinitialize leaves it true.
     */
    public static final AtomicBoolean mInitialized = new AtomicBoolean(false);
    public static final String TAG;

    static {
        TAG = Intrinsics.stringPlus("PF.", NfcStateBroadcastReceiver.class.getSimpleName());
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        AppLogger.info(TAG, Intrinsics.stringPlus("action: ", action));
        if (Intrinsics.areEqual(action, "android.nfc.action.ADAPTER_STATE_CHANGED")) {
            // Per NfcAdapter's constants, 2 is STATE_TURNING_ON and 4 STATE_TURNING_OFF; a missing
            // extra defaults to 1, STATE_OFF, which triggers neither branch.
            int intExtra = intent.getIntExtra("android.nfc.extra.ADAPTER_STATE", 1);
            AppLogger.info(TAG, Intrinsics.stringPlus("state: ", Integer.valueOf(intExtra)));
            if (intExtra == 2) {
                doInitService();
            } else if (intExtra == 4) {
                doDeInitService();
            }
        }
    }

    private final void doInitService() {
        AppLogger.info(TAG, "doInitService start");
        try {
            // The flag is only set when the asynchronous callback reports success, so a failed
            // initialization leaves it false and the next turning-on event retries.
            if (!mInitialized.get()) {
                Sspay.getInstance().initialize(new IInitializationCallback.Stub() {

                    @Override // com.samsung.android.samsungpay.gear.payfw.IInitializationCallback
                    public void onComplete(int i) {
                        // Any code other than the no-error value keeps the flag false and only
                        // logs.
                        if (i == SspayErrorE.SSPAY_ERROR_NONE.getValue()) {
                            NfcStateBroadcastReceiver.mInitialized.set(true);
                        } else {
                            AppLogger.error(NfcStateBroadcastReceiver.TAG, "Failed to initialize PF");
                        }
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        AppLogger.info(TAG, "doInitService end");
    }

    private final void doDeInitService() {
        AppLogger.info(TAG, "doDeInitService start");
        try {
            if (mInitialized.get()) {
                Sspay.getInstance().deinitialize();
                mInitialized.set(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        AppLogger.info(TAG, "doDeInitService end");
    }

    public final void register(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The context must be stored first, because registration goes through the context read
        // back from ServiceContext.
        ServiceContext.companion.set(context);
        ServiceContext.companion.get().registerReceiver(INSTANCE, new IntentFilter("android.nfc.action.ADAPTER_STATE_CHANGED"));
    }
}
