/*
 * Starts from the transit card screen and follows the intent it records into default card
 * settings. It checks both view models' query state, the fragment shown and where Back goes. The
 * China service type is set in setUp, after the fresh phone, so it is in place before any activity
 * is built.
 */
package com.samsung.android.samsungpay.gear.china.ui.defaultcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.DefaultCardFragment;
import unnamed.ServiceTypeHelper;

/**
 * Default card settings opened from the transit card screen: the screen asks both card services
 * for their cards, shows the default card page once both have answered, and Back returns to the
 * transit card screen with its detail query.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultCardSettingActivityTest {
    @Before
    public void setUp() {
        // Sends Robolectric's captured log output to standard out.
        ShadowLog.stream = System.out;
        PhoneStandIns.setUpFreshPhone();
        // Set after setUpFreshPhone, before any activity in the test is built.
        ServiceTypeHelper.setServiceType("SERVICE_TYPE_CN");
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void opensFromTheCardScreenQueriesBothServicesAndGoesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransitInfoActivity info = Robolectric.buildActivity(TransitInfoActivity.class,
                new Intent(app, TransitInfoActivity.class)).setup().get();
        PhoneStandIns.settle();
        info.startDefaultSettingView();
        // The shadow records the started intent instead of launching it, and the settings activity
        // is built from that intent below.
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(DefaultCardSettingActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        DefaultCardSettingActivity screen = Robolectric.buildActivity(DefaultCardSettingActivity.class, open).setup().get();
        // Asserted true before the view models are read, so the query-done checks come after it
        // has run.
        assertTrue(ChinaServices.runStarted());
        assertTrue(screen.getTransitCardViewModel().isQueryDone());
        assertTrue(screen.getAccessCardViewModel().isQueryDone());
        assertTrue(screen.getCurrentFragment() instanceof DefaultCardFragment);

        screen.onBackPressed();
        // Read with getComponent, so Back has to start an explicit intent. An implicit one would
        // give null here and throw.
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransitInfoActivity.class.getName(), back.getComponent().getClassName());
        // A missing extra reads as the default 0, so this check tells it apart only if the
        // query-detail value is not 0.
        assertEquals(EActionType.TRANSIT_CARD_QUERY_DETAIL.getValue(), back.getIntExtra("EXTRA_ACTION_TYPE", 0));
        // Finishing together with the started intent means Back replaces this screen instead of
        // leaving it on the stack.
        assertTrue(screen.isFinishing());
    }
}
