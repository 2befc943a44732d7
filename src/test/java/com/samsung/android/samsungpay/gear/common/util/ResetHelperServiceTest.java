/*
 * Calls ResetUtil.killAppProcess2 twice and checks that it switches the manifest-declared
 * ResetHelperService from its initial state to enabled, without DONT_KILL_APP, and then to
 * disabled.
 */
package com.samsung.android.samsungpay.gear.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The end of a reset: ResetUtil switches the declared helper service over, letting the system kill the app. */
@RunWith(RobolectricTestRunner.class)
public class ResetHelperServiceTest {

    @Test
    public void killAppProcessTogglesTheServiceWithoutDontKill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName helper = new ComponentName(app, ResetHelperService.class);
        PackageManager pm = app.getPackageManager();
        // getServiceInfo throws for an undeclared component, so the test fails here instead of
        // asserting states of an unknown service.
        pm.getServiceInfo(helper, PackageManager.MATCH_DISABLED_COMPONENTS); // declared in the manifest

        ResetUtil.killAppProcess2();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(helper));
        // Masking with DONT_KILL_APP and expecting zero shows the flag was left out, so on a
        // device the switch may stop the app's process.
        assertEquals(0, shadowOf(pm).getComponentEnabledSettingFlags(helper) & PackageManager.DONT_KILL_APP);

        // The second call reverses the first, so the service ends disabled.
        ResetUtil.killAppProcess2();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(helper));
    }
}
