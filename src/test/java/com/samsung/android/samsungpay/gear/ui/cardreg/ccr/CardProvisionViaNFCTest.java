package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.MemoryFile;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.SharedMemoryFile;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * Adding a card by holding it to the phone: the screen that the scanner's NFC button opens takes
 * the tags while it is in front (foreground dispatch); the card held to the phone (stand-in:
 * ContactlessCard) is read over ISO-DEP and its number, expiry and holder go back to the scanner as
 * the result, the number in shared memory. The scanner itself needs its native engine, so the
 * screen is started with the intent the scanner's NFC button builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContactlessCard.class)
public class CardProvisionViaNFCTest {

    @Test
    public void heldCardGivesNumberAndExpiryBack() throws Exception {
        ActivityController<CardProvisionViaNFC> screen = startScreen();

        screen.newIntent(tagDiscovered(ContactlessCard.insert("5413339000001513", "2712", "DOE/JANE")));

        Activity nfc = screen.get();
        assertTrue(nfc.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nfc).getResultCode());
        Intent result = shadowOf(nfc).getResultIntent();
        assertEquals("1227", result.getStringExtra("CARD_VALID_THROUGH"));
        assertTrue(result.getBooleanExtra("extra_card_reader_nfc", false));
        MemoryFile number = SharedMemoryFile.getInstance().files.get(result.getLongExtra("CARD_NUMBER", -1));
        byte[] digits = new byte[16];
        number.readBytes(digits, 0, 0, digits.length);
        assertEquals("5413339000001513", new String(digits, StandardCharsets.UTF_8));
    }

    @Test
    public void tagsThatGiveNoCardShowTheCannotReadDialog() throws Exception {
        ActivityController<CardProvisionViaNFC> screen = startScreen();
        CardProvisionViaNFC nfc = screen.get();

        // A card without a payment application: read fails, the dialog and the failure text.
        screen.newIntent(tagDiscovered(ContactlessCard.insert(null, null, null)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, nfc.findViewById(R.id.nfc_failed_text).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // A tag that is no ISO-DEP card (an NFC-A tag only): the same dialog, no result.
        Tag plain = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.NFC_A},
                new Bundle[] {new Bundle()}, 0L);
        screen.newIntent(tagDiscovered(plain));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(nfc.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nfc).getResultCode());
    }

    private ActivityController<CardProvisionViaNFC> startScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // As the scanner's NFC button starts it, for request 100.
        Intent start = new Intent(app, CardProvisionViaNFC.class);
        assertNotNull(app.getPackageManager().resolveActivity(start, 0));
        // The phone has NFC, switched on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ActivityController<CardProvisionViaNFC> screen = Robolectric.buildActivity(CardProvisionViaNFC.class, start).setup();
        assertSame(screen.get(), shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        return screen;
    }

    /** What the NFC service delivers through the screen's foreground dispatch when a tag comes. */
    private static Intent tagDiscovered(Tag tag) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        Intent dispatch = shadowOf(shadowOf(adapter).getIntent()).getSavedIntent();
        Intent delivered = new Intent(dispatch).setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag);
        return delivered;
    }
}
