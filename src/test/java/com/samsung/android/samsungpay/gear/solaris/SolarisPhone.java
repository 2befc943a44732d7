package com.samsung.android.samsungpay.gear.solaris;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.SolarisApi;
import stubserver.StubRequest;
import stubserver.StubServer;
import unnamed.SolarisPreferences;
import unnamed.SpayCommonUtils;

/**
 * The phone of a Solaris customer for the Solaris screen tests: the phone's stand-ins with the
 * bank on the server stand-in, a Samsung phone, and the customer's ids in the app's Solaris
 * preferences as the onboarding left them.
 */
public final class SolarisPhone {
    private SolarisPhone() {
    }

    public static SolarisApi setUp() {
        PhoneStandIns.setUpFreshPhone();
        NetworkVariable.initNetworkVariable();
        SpayCommonUtils.samsungFlag = 1;
        // The app as installed: signed (the SMS retriever's app hash is made from the signature).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
        return StubServer.current().solaris();
    }

    /** The customer as the onboarding stores them: person and account id. */
    public static void signIn(SolarisApi.Person person) {
        SolarisPreferences.getInstance().setPersonId(person.id);
        SolarisPreferences.getInstance().setAccountId(person.accounts.keySet().iterator().next());
    }

    /** Builds the screen from the intent the app built, once it resolves through the manifest. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("not in the manifest: " + intent, info);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The requests the bank got on that path. */
    public static int requestsTo(String method, String path) {
        int n = 0;
        for (StubRequest r : StubServer.current().requests()) {
            n += r.method.equals(method) && r.path.equals(path) ? 1 : 0;
        }
        return n;
    }
}
