package com.samsung.android.samsungpay.gear.china;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the platform does with the app's startService calls, which Robolectric only records: each
 * recorded start runs on the service the manifest names (created once, as the platform would while
 * it runs), and stopService ends it.
 */
public final class ChinaServices {
    private ChinaServices() {
    }

    /**
     * The phone as the China screens find it: the watch provisioned by the app (its walk, which
     * also agrees the servers' end-to-end key), and the app running as the China service.
     */
    public static void provisionedChinaPhone() throws InterruptedException {
        new com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningWalkTest().freshInstallWalksProvisioningToTheEnd();
        unnamed.ServiceTypeHelper.setServiceType("SERVICE_TYPE_CN");
    }

    /** Runs the starts recorded so far and lets them answer; true when there was one. */
    public static boolean runStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        boolean ran = false;
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            String name = app.getPackageManager().resolveService(start, 0).serviceInfo.name;
            Class<? extends Service> type;
            try {
                type = Class.forName(name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            Robolectric.buildService(type, start).create().startCommand(0, 1);
            ran = true;
        }
        PhoneStandIns.settle();
        return ran;
    }
}
