package com.samsung.android.samsungpay.gear.china.ui.accesscard.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer;
import unnamed.CardListFragment;

/**
 * The door card is renamed on the screen's design view: Done leaves the view and the screen's update
 * command gives the new name to the server, the phone's store and the watch. Nothing in the tree
 * opens the design view yet, so the test opens it with the screen's showDesignView(true).
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCardInfoUpdateTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void renamedCardReachesTheServerThePhoneAndTheWatch() throws Exception {
        DoorCardScreen.storedDoorCard(EAccessCardStatus.CREATED);
        AccessCardInfoActivity screen = DoorCardScreen.openFromTile();
        screen.showDesignView(true);
        PhoneStandIns.settle();

        ((EditText) screen.findViewById(R.id.access_card_design_input)).setText("Home door");
        screen.findViewById(R.id.access_card_design_btn_done).performClick();
        ChinaServices.runStarted();
        ChinaServices.runStarted();

        // The server is given the name as Base64 of its UTF-8 bytes.
        String onServer = StubServer.current().store()
                .accessCards(ProvisionedPhone.watch().getCplc()).get(DoorCardScreen.UID).name;
        assertEquals("Home door", new String(Base64.decode(onServer, Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("Home door", ProvisionedPhone.watch().getSecureElement().getInstances().get(0).cardName);
        assertEquals("Home door", DoorCardScreen.storedName());
        assertTrue(screen.getCurrentFragment() instanceof CardListFragment);
    }
}
