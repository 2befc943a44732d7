/*
 * Drives the HCE service the way the NFC system does: it resolves the service through the manifest
 * by the HostApduService interface, creates and binds it, then passes command APDUs straight to
 * processCommandApdu. With NFC enabled the bind starts the framework, SELECT commands get ISO 7816
 * status words, deactivation ends the session and destroy deinitializes. With NFC disabled nothing
 * starts and commands get null. The main looper is idled after binding because the framework start
 * is queued there.
 */
package com.samsung.android.samsungpay.gear.payfw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.HostApduService;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * A payment terminal talks to the watch: the NFC service binds the app's HCE service, which starts
 * the payment framework and relays each command APDU of the session to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class SspayHceServiceTest {
    /**
     * Header 00 A4 04 00 is a SELECT by name, and Lc 0x0E is 14, the byte length of the ASCII name
     * that follows.
     */
    private static final byte[] SELECT_PPSE = apdu("00A404000E", "2PAY.SYS.DDF01");
    /**
     * Lc 0x07 matches the seven ASCII bytes of this name; this command is expected to get 6A82,
     * while the one above gets 9000.
     */
    private static final byte[] SELECT_OTHER = apdu("00A4040007", "A000000");

    @Test
    public void terminalSessionIsAnsweredByTheFramework() {
        Context app = WatchHost.setUp();
        nfc(app, true);
        ServiceController<SspayHceService> hce = bindAsNfcService(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowSspayImpl.initialized);

        SspayHceService service = hce.get();
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, service.processCommandApdu(SELECT_PPSE, null));
        assertArrayEquals(new byte[]{0x6A, (byte) 0x82}, service.processCommandApdu(SELECT_OTHER, null));
        // Link loss ends the HCE session but leaves the framework initialized, so the command
        // after it still gets an answer.
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        assertFalse(ShadowSspayImpl.hceSession);
        // the next session is activated again by its first command
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, service.processCommandApdu(SELECT_PPSE, null));

        hce.destroy();
        assertFalse(ShadowSspayImpl.initialized);
    }

    @Test
    public void withNfcOffTheFrameworkIsNotStartedAndCommandsGetNoAnswer() {
        Context app = WatchHost.setUp();
        nfc(app, false);
        SspayHceService service = bindAsNfcService(app).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowSspayImpl.initialized);
        assertNull(service.processCommandApdu(SELECT_PPSE, null));
    }

    private static ServiceController<SspayHceService> bindAsNfcService(Context app) {
        Intent bind = new Intent(HostApduService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // Fails early if the manifest declares no service for the HCE interface in this package.
        assertNotNull(app.getPackageManager().resolveService(bind, 0));
        ServiceController<SspayHceService> controller = Robolectric.buildService(SspayHceService.class, bind).create();
        controller.bind();
        return controller;
    }

    private static void nfc(Context app, boolean on) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(on);
    }

    private static byte[] apdu(String headerHex, String aid) {
        byte[] aidBytes = aid.getBytes(StandardCharsets.US_ASCII);
        // The length is half the hex length plus the name bytes; for example, 10 hex digits and 14
        // characters give 5 + 14 = 19 bytes.
        byte[] out = new byte[headerHex.length() / 2 + aidBytes.length];
        for (int i = 0; i < headerHex.length() / 2; i++) {
            out[i] = (byte) Integer.parseInt(headerHex.substring(2 * i, 2 * i + 2), 16);
        }
        System.arraycopy(aidBytes, 0, out, headerHex.length() / 2, aidBytes.length);
        return out;
    }
}
