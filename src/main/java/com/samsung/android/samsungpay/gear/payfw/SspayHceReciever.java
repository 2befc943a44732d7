/*
 * Receives broadcasts of the NFC RF field turning on or off and forwards each to the shared Sspay
 * instance. onHceActivated is called when the field appears and onHceDeactivated when it goes
 * away. Any other action, or a null intent, is logged on entry and otherwise ignored.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

public class SspayHceReciever extends BroadcastReceiver {
    public static final String RF_FIELD_OFF_DETECTED =
            "com.android.nfc_extras.action.RF_FIELD_OFF_DETECTED";
    public static final String RF_FIELD_ON_DETECTED =
            "com.android.nfc_extras.action.RF_FIELD_ON_DETECTED";
    public static final String TAG = "SspayHceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        android.util.Log.e("SspayHceReceiver", "onReceive");
        // A null intent gives a null action, which matches neither constant because equals is
        // called on the constant side.
        String action = intent == null ? null : intent.getAction();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (RF_FIELD_ON_DETECTED.equals(action)) {
                android.util.Log.d("SspayHceReceiver", "RF field ON detected");
                Sspay.getInstance().onHceActivated();
            } else if (RF_FIELD_OFF_DETECTED.equals(action)) {
                android.util.Log.d("SspayHceReceiver", "RF field OFF detected");
                Sspay.getInstance().onHceDeactivated();
            }
        } catch (RemoteException remoteExcption) {
            android.util.Log.e("SspayHceReceiver", remoteExcption.getMessage());
        }
    }

}
