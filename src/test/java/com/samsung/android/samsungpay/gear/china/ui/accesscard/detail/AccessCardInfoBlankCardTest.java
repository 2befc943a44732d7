package com.samsung.android.samsungpay.gear.china.ui.accesscard.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The watch has written a door card onto a blank card and says so while the door card screen is
 * open: the screen's receiver opens it again for the written card, which queries and lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCardInfoBlankCardTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void watchsBlankCardWriteReopensTheScreenWithTheCard() throws Exception {
        DoorCardScreen.storedDoorCard(EAccessCardStatus.CREATED);
        DoorCardScreen.openFromTile();

        assertTrue(ProvisionedPhone.watch().notice("BLANK_CARD_WRITE_DONE", new JSONObject()));
        PhoneStandIns.settle();
        AccessCardInfoActivity again = DoorCardScreen.openStarted();

        assertEquals("com.samsung.android.samsungpay.gear.china.ACTION_WRITE_BLANK_CARD", again.getIntent().getAction());
        assertEquals(EActionType.ACCESS_CARD_WRITE.getValue(), again.getIntent().getIntExtra("EXTRA_ACTION_TYPE", 0));
        assertEquals(1, again.getCardListFragment().adapter.getCount());
        assertEquals(DoorCardScreen.UID, again.getModel().getAccessCard().getUid());
    }
}
