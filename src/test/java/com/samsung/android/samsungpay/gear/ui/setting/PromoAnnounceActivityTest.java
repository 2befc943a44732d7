package com.samsung.android.samsungpay.gear.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubRequest;
import stubserver.StubServer;

/**
 * The events deep link: the launcher opens the promotions list, which asks the server for the
 * event titles; the server has none, so the list's empty view shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoAnnounceActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void eventsDeepLinkListsTheServersEvents() throws InterruptedException {
        ProvisionedPhone.provision();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gearsamsungpay://launch?action=events"));
        SpayMainActivity main = Robolectric.buildActivity(SpayMainActivity.class, link).setup().get();
        PhoneStandIns.settle();
        Intent events = shadowOf(main).getNextStartedActivity();
        assertEquals(PromoAnnounceActivity.class.getName(), events.getComponent().getClassName());
        assertEquals("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.PROMOTION",
                events.getAction());

        PromoAnnounceActivity list = Robolectric.buildActivity(PromoAnnounceActivity.class, events).setup().get();
        PhoneStandIns.settle();
        boolean asked = false;
        for (StubRequest request : StubServer.current().requests()) {
            asked |= request.path.endsWith("cmn/event/titles");
        }
        assertTrue(asked);
        assertEquals(View.VISIBLE, list.findViewById(R.id.promotion_empty_view).getVisibility());
    }
}
