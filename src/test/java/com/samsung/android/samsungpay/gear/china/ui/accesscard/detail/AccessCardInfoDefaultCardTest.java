package com.samsung.android.samsungpay.gear.china.ui.accesscard.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CardPreferences;

/**
 * The door card is made the default card on the watch while the door card screen is open: the
 * app stores it as the default card, and the screen's receiver opens the screen again with the
 * sync action.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCardInfoDefaultCardTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void defaultCardChosenOnTheWatchIsStoredAndReachesTheScreen() throws Exception {
        String aid = DoorCardScreen.storedDoorCard(EAccessCardStatus.CREATED);
        DoorCardScreen.openFromTile();

        assertTrue(ProvisionedPhone.watch().notice("SYNC_DEFAULT_CARD",
                new JSONObject().put("aid", aid).put("cardType", "DOOR_KEY").put("cardName", "Office")));
        PhoneStandIns.settle();

        assertEquals(aid, CardPreferences.getDefaultCard());
        AccessCardInfoActivity again = DoorCardScreen.openStarted();
        assertEquals("com.samsung.android.samsungpay.gear.china.ACTION_SYNC_DEFAULT_CARD", again.getIntent().getAction());
    }
}
