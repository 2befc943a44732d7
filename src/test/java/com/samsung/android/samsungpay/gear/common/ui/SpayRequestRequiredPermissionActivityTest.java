/*
 * Runs the permission screen from start to end under Robolectric. A caller activity with its own
 * action asks startIfNeeded whether the user must be sent away, and the intent it starts is used
 * to build the permission screen. Tapping OK records a READ_PHONE_STATE request. A granted result
 * then makes the screen start an intent with the caller's action and finish.
 */
package com.samsung.android.samsungpay.gear.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.samsung.android.samsungpay.gear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen opened without the phone permission: the permission screen takes over, asks the
 * system when OK is tapped, and once it is granted reopens the screen that sent the user there.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayRequestRequiredPermissionActivityTest {

    @Test
    public void grantedPermissionReopensTheCallingScreen() {
        // The custom action is the only thing that later ties the relaunch intent back to this
        // caller.
        Activity caller = Robolectric.buildActivity(Activity.class, new Intent("com.samsung.android.samsungpay.gear.CALLER")).create().get();
        // True means the caller was redirected: the phone permission is not yet granted to the
        // test application here.
        assertTrue(SpayRequestRequiredPermissionActivity.startIfNeeded(caller));
        Intent ask = shadowOf(caller).getNextStartedActivity();
        assertEquals(SpayRequestRequiredPermissionActivity.class.getName(), ask.getComponent().getClassName());

        // Building the screen from the exact intent the caller started lets it read whatever the
        // caller put into that intent.
        SpayRequestRequiredPermissionActivity screen =
                Robolectric.buildActivity(SpayRequestRequiredPermissionActivity.class, ask).setup().get();
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // The user allows it in the system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.samsung.android.samsungpay.gear.CALLER", back.getAction());
        // The extra marks the relaunched caller as coming back from the permission screen.
        assertTrue(back.getBooleanExtra("extra_start_by_permission", false));
        assertTrue(screen.isFinishing());
    }
}
