package com.samsung.android.samsungpay.gear.china.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.nfc.cardemulation.OffHostApduService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The secure element serves the terminal itself: the NFC service finds the app's off-host service
 * by its action, and a bind to it hands over no interface.
 */
@RunWith(RobolectricTestRunner.class)
public class SspayEseServiceTest {

    @Test
    public void nfcServiceBindGetsNoInterface() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(OffHostApduService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(bind, 0);
        assertEquals(1, found.size());
        assertEquals(SspayEseService.class.getName(), found.get(0).serviceInfo.name);
        assertNull(Robolectric.buildService(SspayEseService.class, bind).create().get().onBind(bind));
    }
}
