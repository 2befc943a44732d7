package com.samsung.android.samsungpay.gear.ui.independent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LocalBroadcastHelper;

/** Remote payment turned on: once the watch reports its PIN check passed, the setting shows on. */
@RunWith(RobolectricTestRunner.class)
public class RemotePaymentActivityTest {

    @Test
    public void passedWatchPinCheckTurnsRemotePaymentOn() {
        RemotePaymentActivity screen = Robolectric.buildActivity(RemotePaymentActivity.class).setup().get();
        assertFalse(screen.remoteSwitch.isChecked());

        // The watch's answer to the PIN check for "stay connected".
        LocalBroadcastHelper.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("ACTION_RESULT_PIN_AUTH").putExtra("result", 0).putExtra("reason", "acc_stay_connect"));
        // Running the main looper's pending work lets the screen handle the broadcast before the
        // asserts read the switch.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.remoteSwitch.isChecked());
        assertEquals(screen.getString(R.string.on), screen.titleText.getText().toString());
    }
}
