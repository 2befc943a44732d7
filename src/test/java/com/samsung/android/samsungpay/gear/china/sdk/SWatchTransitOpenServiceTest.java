package com.samsung.android.samsungpay.gear.china.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import unnamed.ITrafficCardService;

/**
 * A partner app binds the open transit service by its action (the Shanghai or the Lingnan one) and
 * asks it about its card; before the wallet is set up on the watch it is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class SWatchTransitOpenServiceTest {

    @Test
    public void partnerAppBindsByActionAndIsToldTheWalletIsNotSetUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[]{"com.samsung.android.samsungpay.gear.action.SPTC_OPEN_SERVICE",
                "com.samsung.android.samsungpay.gear.action.LNT_OPEN_SERVICE"}) {
            Intent bind = new Intent(action).setPackage(app.getPackageName());
            ResolveInfo resolved = app.getPackageManager().resolveService(bind, 0);
            assertNotNull(action, resolved);
            assertEquals(SWatchTransitOpenService.class.getName(), resolved.serviceInfo.name);

            SWatchTransitOpenService service = Robolectric.buildService(SWatchTransitOpenService.class, bind).create().get();
            ITrafficCardService api = ITrafficCardService.Stub.asInterface(service.onBind(bind));
            JSONObject info = new JSONObject(api.queryTrafficCardInfo("LNT", 0));
            assertEquals(10051, info.getInt("resultCode"));
            JSONObject status = new JSONObject(api.checkServiceStatus(new HashMap<>()));
            assertEquals(10051, status.getInt("resultCode"));
        }
        // Any other action gets no binder.
        SWatchTransitOpenService service = Robolectric.buildService(SWatchTransitOpenService.class).create().get();
        assertNull(service.onBind(new Intent("com.example.OTHER")));
    }
}
