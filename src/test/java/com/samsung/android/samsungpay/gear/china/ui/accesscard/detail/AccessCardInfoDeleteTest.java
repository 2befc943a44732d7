package com.samsung.android.samsungpay.gear.china.ui.accesscard.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A door card whose removal failed is tapped in the door card screen's list: the screen's delete
 * command tells the server, hands the deleted card to the watch and forgets it on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCardInfoDeleteTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void tappingACardWhoseRemovalFailedRemovesIt() throws Exception {
        DoorCardScreen.storedDoorCard(EAccessCardStatus.DELETE_FAILED);
        AccessCardInfoActivity screen = DoorCardScreen.openFromTile();

        screen.getCardListFragment().curvedListView.itemClickListener.onItemClick(null);
        ChinaServices.runStarted();
        ChinaServices.runStarted();

        String cplc = ProvisionedPhone.watch().getCplc();
        assertEquals("DELETED", StubServer.current().store().accessCards(cplc).get(DoorCardScreen.UID).status);
        // The watch is told the card's state by its number.
        assertEquals(String.valueOf(EAccessCardStatus.DELETED.getValue()),
                ProvisionedPhone.watch().getSecureElement().getInstances().get(0).cardState);
        assertFalse(DoorCardScreen.stored());
        // No card is left to show.
        assertTrue(screen.isFinishing());
    }
}
