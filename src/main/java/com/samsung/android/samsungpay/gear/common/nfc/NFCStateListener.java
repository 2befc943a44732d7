/*
 * Broadcast receiver that turns NFC adapter state changes into a simple on/off code and forwards
 * it through the shared message sender. Any other action, and a null intent, is only logged and
 * ignored.
 */
package com.samsung.android.samsungpay.gear.common.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import unnamed.AppLogger;
import unnamed.MessageSender;
import kotlin.jvm.internal.Intrinsics;

public final class NFCStateListener extends BroadcastReceiver {
    public final String tag = NFCStateListener.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info(tag, "onReceive() - " + (intent == null ? null : intent.getAction()));
        if (Intrinsics.areEqual(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED, intent == null ? null : intent.getAction())) {
            // A missing extra defaults to STATE_OFF, so it is reported as -1, the same as a real
            // off state.
            int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
            int nfcState = -1;
            // turning on or on is reported as 1, every other state as -1
            switch (state) {
                case NfcAdapter.STATE_TURNING_ON:
                case NfcAdapter.STATE_ON:
                    nfcState = 1;
                    break;
            }
            AppLogger.info(tag, "sending NFC status: " + nfcState);
            MessageSender.getInstance().notifyNfcState(nfcState);
        }
    }

}
