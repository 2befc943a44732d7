/*
 * Host card emulation service that forwards NFC command APDUs to the Sspay framework. onCreate
 * checks that NFC is present and on, stores the application context in ServiceContext and, when
 * PayFeatures allows, starts initialization through a callback. mSession marks an open NFC
 * session, so onHceActivated is sent once before the session's first APDU, and the flag is cleared
 * on deactivation. mInitialized records a successful initialization, so onDestroy deinitializes
 * only in that case.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppLogger;
import unnamed.PayFeatures;

public class SspayHceService extends HostApduService {

    public static final String TAG = "PF." + SspayHceService.class.getSimpleName();

    /**
     * True from the first APDU of a session until onDeactivated.
     */
    public final AtomicBoolean mSession = new AtomicBoolean(false);

    /**
     * Set to true only by the initialization callback on success, and cleared after deinitialize.
     */
    public final AtomicBoolean mInitialized = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        AppLogger.enter(TAG, "onCreate");
        super.onCreate();

        // Check whether NFC is ON or not.
        NfcManager nfcManager = (NfcManager) getSystemService(NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();

        // With NFC missing or off, the context is not stored and initialization is not attempted,
        // so mInitialized stays false and onDestroy skips deinitialize.
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            AppLogger.info(TAG, "NO NFC or NFC is OFF..skip PF initialization");
            return;
        }

        // Stored before initialization so that ServiceContext.get() returns a context from here
        // on.
        ServiceContext.set(getApplicationContext());

        if (PayFeatures.INSTANCE.shouldInitOnCreate()) {
            doInitService();
        }

        AppLogger.exit(TAG, "onCreate");
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        AppLogger.enter(TAG, "processCommandApdu");

        byte[] result;
        try {
            // Lets the catch clause compile although the calls declare no RemoteException.
            if (false) {
                throw (RemoteException) null;
            }
            // First APDU after activation or after a deactivation: the framework is told a session
            // started before the command is processed.
            if (!mSession.get()) {
                Sspay.getInstance().onHceActivated();
                mSession.set(true);
            }
            result = Sspay.getInstance().processCommandApdu(commandApdu);
        } catch (RemoteException | NullPointerException ex) {
            AppLogger.error(TAG, ex.getMessage());
            // On a caught exception the response is the UTF-8 bytes of the text 6985, four bytes,
            // in place of the framework's answer.
            result = "6985".getBytes(StandardCharsets.UTF_8);
        }

        AppLogger.exit(TAG, "processCommandApdu");
        return result;
    }

    @Override
    public void onDeactivated(int reason) {
        AppLogger.enter(TAG, "onDeactivated");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // Cleared before the framework is notified, so the next APDU starts a new session even
            // if that call throws.
            mSession.set(false);

            Sspay.getInstance().onHceDeactivated();
        } catch (RemoteException | NullPointerException ex) {
            AppLogger.error(TAG, ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.info(TAG, "onDestroy start");
        // Deinitialization runs before the base class teardown.
        doDeInitService();
        super.onDestroy();
        AppLogger.info(TAG, "onDestroy end");
    }

    private void doInitService() {
        AppLogger.info(TAG, "doInitService start");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (!mInitialized.get()) {
                Sspay.getInstance().initialize(new IInitializationCallback.Stub() {
                    @Override
                    public void onComplete(int errorCode) {
                        // Only code zero counts as success; any other code leaves mInitialized
                        // false, so a later doInitService call tries again.
                        if (errorCode == SspayErrorE.SSPAY_ERROR_NONE.getValue()) {
                            SspayHceService.this.mInitialized.set(true);
                        } else {
                            AppLogger.error(SspayHceService.TAG, "Failed to initialize PF");
                        }
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        AppLogger.info(TAG, "doInitService end");
    }

    private void doDeInitService() {
        AppLogger.info(TAG, "doDeInitService start");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (mInitialized.get()) {
                // If deinitialize throws, the flag is not cleared.
                Sspay.getInstance().deinitialize();
                mInitialized.set(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        AppLogger.info(TAG, "doDeInitService end");
    }
}
