package com.samsung.android.samsungpay.gear.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help deep link: the launcher's link filter hands it to the help hub, which opens home. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void helpDeepLinkOpensTheHelpHub() throws InterruptedException {
        ProvisionedPhone.provision();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gearsamsungpay://launch?action=help"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SpayMainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        SpayMainActivity main = Robolectric.buildActivity(SpayMainActivity.class, link).setup().get();
        PhoneStandIns.settle();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("help", help.getStringExtra(unnamed.DeepLinkConstants.enterFromDeeplinkAction));

        HelpActivity hub = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        PhoneStandIns.settle();
        assertNotNull(hub.currentFragment);
        assertEquals(hub.currentFragment, hub.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertEquals("home", unnamed.HelpFragmentManager.getInstance().getFragmentTag());
    }
}
