package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubRequest;
import stubserver.StubServer;
import stubserver.StubStore;

/**
 * Provisioning's update branch: when the server's version table names a newer phone app and the
 * app store holds it, the walk asks the store, then stops at the update question (no terms screen
 * until it is answered).
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityUpdateTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aNewerAppInTheStoreStopsTheWalkAtTheUpdateQuestion() throws Exception {
        StubStore store = StubServer.current().store();
        store.latestAppVersion = "99.0.0";
        store.storeVersions.put("com.samsung.android.samsungpay.gear", new StubStore.StoreVersion(999999999L, "99.0.0"));

        ProvisioningRun run = ProvisioningRun.start();
        assertNull(run.walkUntil(ProvisioningRun.screen(AcceptSamsungPayTnCActivity.class), 12));

        StubRequest asked = null;
        for (StubRequest request : StubServer.current().requests()) {
            if (request.path.equals("stub/updateCheck")) {
                asked = request;
            }
        }
        assertNotNull("the store was not asked", asked);
        assertEquals("com.samsung.android.samsungpay.gear", asked.param("appId"));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(run.walk.getString(R.string.DREAM_SPAY_PHEADER_UPDATE_PS_Q),
                ((TextView) update.findViewById(R.id.dialog_txt_title)).getText().toString());
    }
}
