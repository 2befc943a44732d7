/*
 * One test covers a retried removal that the server refuses. A door card is stored with
 * DELETE_FAILED status, then dropped from the stub server's record for the watch's CPLC. The
 * screen opens from the tile, its list item is clicked, and the card service start that the click
 * makes is run. The card must still be stored and still listed with FAIL_REMOVE, and the screen
 * must stay open.
 */
package com.samsung.android.samsungpay.gear.china.ui.accesscard.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The removal retried from the list fails when the server does not know the card: the phone keeps
 * it as failed to remove, and the screen stays with the card in its list.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCardInfoDeleteFailTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void removalTheServerRefusesKeepsTheCardListed() throws Exception {
        DoorCardScreen.storedDoorCard(EAccessCardStatus.DELETE_FAILED);
        // This must come after storedDoorCard, which enrols the card on the server; removing it
        // afterwards makes the server not know the card.
        StubServer.current().store().accessCards(ProvisionedPhone.watch().getCplc()).remove(DoorCardScreen.UID);
        AccessCardInfoActivity screen = DoorCardScreen.openFromTile();

        // The list's click listener is called directly with a null view, standing for a tap on the
        // only item.
        screen.getCardListFragment().curvedListView.itemClickListener.onItemClick(null);
        ChinaServices.runStarted();

        assertTrue(DoorCardScreen.stored());
        assertFalse(screen.isFinishing());
        assertEquals(1, screen.getCardListFragment().adapter.getCount());
        // The status comes from the screen's model, so this checks what the list shows, not only
        // what the store holds.
        assertEquals(ECardStatus.FAIL_REMOVE, screen.getModel().getCardInfos().get(0).getCardStatus());
    }
}
