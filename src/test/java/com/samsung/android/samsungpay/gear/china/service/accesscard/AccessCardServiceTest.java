package com.samsung.android.samsungpay.gear.china.service.accesscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.repository.accesscard.local.roomdb.AccessCardDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import unnamed.AccessCardRepositoryImpl;
import unnamed.AccessCardViewModel;
import unnamed.ServiceTypeHelper;

/** The access card service runs the sync the add screen asks for and publishes the phone's cards. */
@RunWith(RobolectricTestRunner.class)
public class AccessCardServiceTest {
    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        PhoneStandIns.setUpFreshPhone();
        ServiceTypeHelper.setServiceType("SERVICE_TYPE_CN");
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void syncCommandPublishesTheStoredCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessCardViewModel model = new AccessCardViewModel(app, AccessCardService.getCardLiveData());
        model.startSyncCards();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(app.getPackageManager().resolveService(start, 0));

        Robolectric.buildService(AccessCardService.class, start).create().startCommand(0, 1);
        PhoneStandIns.settle();

        BaseCardResponse response = AccessCardService.getCardLiveData().getValue();
        assertEquals(EActionType.ACCESS_CARD_SYNC, response.getActionType());
        assertEquals(ECardStatus.SUCCESS, response.getStatus());
        assertEquals(0, ((List<?>) response.getData()).size());
    }

    @Test
    public void queryBeforeAnyCardIsReadPublishesTheStoredCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessCard stored = new AccessCard();
        stored.setUid("1A2B3C4D");
        stored.setCardStatus(EAccessCardStatus.CREATED.getValue());
        Thread store = new Thread(() -> new AccessCardRepositoryImpl(AccessCardDatabase.getInstance(app)).updateCard(stored));
        store.start();
        store.join();
        AccessCardViewModel model = new AccessCardViewModel(app, AccessCardService.getCardLiveData());
        model.startQueryCard();

        Robolectric.buildService(AccessCardService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        PhoneStandIns.settle();
        // The database outlives the test; the other test expects it empty.
        Thread drop = new Thread(() -> new AccessCardRepositoryImpl(AccessCardDatabase.getInstance(app)).deleteCard("1A2B3C4D"));
        drop.start();
        drop.join();

        assertEquals(ECardStatus.SUCCESS, model.queryLiveData.getValue().getStatus());
        assertEquals(1, model.getCardCount());
    }
}
