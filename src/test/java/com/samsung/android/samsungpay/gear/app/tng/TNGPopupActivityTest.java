/*
 * Builds TNGPopupActivity directly from a TAP_N_GO_COMPLETED intent that the manifest resolves,
 * and checks the screen with two intents: one carrying an error result and a token id, and a copy
 * with the result extra removed. The first must show the payment failure popup and finish when its
 * button is pressed. The second must finish during setup.
 */
package com.samsung.android.samsungpay.gear.app.tng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.SspayErrorE;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A failed Tap N Go payment (TAP_N_GO_COMPLETED with an error result) shows the "couldn't process
 * payment" popup; its button closes the screen. A request without a result closes it at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class TNGPopupActivityTest {

    @Test
    public void failedPaymentShowsThePopup() {
        Application app = (Application) WatchHost.setUp();
        // The result extra holds the value of SSPAY_ERROR_NOT_INITIALIZED, an error result, and
        // the token id goes under the tokenId key.
        Intent completed = new Intent("com.samsung.android.samsungpay.gear.action.TAP_N_GO_COMPLETED").setPackage(app.getPackageName())
                .putExtra("result", SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue()).putExtra("tokenId", "token-1");
        // Resolving checks that the manifest routes this action to one of the app's activities.
        assertNotNull(app.getPackageManager().resolveActivity(completed, 0));
        TNGPopupActivity popupScreen = Robolectric.buildActivity(TNGPopupActivity.class, completed).setup().get();

        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(app.getString(R.string.popup_title_couldnt_process_payment), shadowOf(popup).getTitle().toString());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popupScreen.isFinishing());

        // A copy of the same intent that differs only by the missing result extra, so the early
        // finish can come from that extra alone.
        Intent noResult = new Intent(completed);
        noResult.removeExtra("result");
        TNGPopupActivity invalid = Robolectric.buildActivity(TNGPopupActivity.class, noResult).setup().get();
        // With no result, the screen finishes during setup without anything being pressed.
        assertTrue(invalid.isFinishing());
    }
}
