package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Provisioning's Bluetooth branch: with the phone's Bluetooth off, the Bluetooth check waits once,
 * then tells the user Bluetooth is off and the walk stops before pairing (no terms screen, no
 * return to the launcher).
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityBluetoothTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void bluetoothOffStopsTheWalkWithItsToast() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        ProvisioningRun run = ProvisioningRun.start();
        assertNull(run.walkUntil(ProvisioningRun.screen(AcceptSamsungPayTnCActivity.class), 8));

        assertEquals(run.walk.getString(R.string.error_bluetooth_is_turned_off_toast),
                ShadowToast.getTextOfLatestToast());
    }
}
