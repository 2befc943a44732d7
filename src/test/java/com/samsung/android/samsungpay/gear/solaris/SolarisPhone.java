package com.samsung.android.samsungpay.gear.solaris;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.AcceptSamsungPayTnCActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.ESEDataCheckActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningActivity;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.SolarisApi;
import stubserver.StubRequest;
import stubserver.StubServer;
import unnamed.OnboardingStepManager;
import unnamed.PropertyStore2;
import unnamed.Repositories;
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

    /**
     * The wallet provisioned as a user does it on a fresh install: the launcher hands over to
     * provisioning, whose screens run (terms agreed, Start tapped) until the launcher is started
     * again with provisioning.done; the wallet user is then signed up and signed in at the server.
     */
    public static void provisionWallet() throws Exception {
        Activity launcher = Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent provisioning = shadowOf(launcher).getNextStartedActivity();
        Activity walk = Robolectric.buildActivity(ProvisioningActivity.class, provisioning).setup().get();
        for (int round = 0; round < 30; round++) {
            PhoneStandIns.settle();
            Intent next = shadowOf(walk).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                View start = walk.findViewById(R.id.start_button);
                if (start != null && start.isShown() && start.isEnabled()) {
                    start.performClick();
                }
                continue;
            }
            Class<?> type = Class.forName(next.getComponent().getClassName());
            if (type == SpayMainActivity.class) {
                // What else the walk started is done with.
                while (shadowOf(walk).getNextStartedActivity() != null
                        || shadowOf(walk).getNextStartedActivityForResult() != null) {
                    continue;
                }
                return;
            }
            if (type == ESEDataCheckActivity.class) {
                // Its checks run for the China service type only; its OK is handed back.
                shadowOf(walk).receiveResult(next, Activity.RESULT_OK, null);
                continue;
            }
            Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
            PhoneStandIns.settle();
            if (screen instanceof AcceptSamsungPayTnCActivity) {
                screen.findViewById(R.id.agree_area_checkbox).performClick();
                screen.findViewById(R.id.next).performClick();
                PhoneStandIns.settle();
            }
            shadowOf(walk).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        throw new AssertionError("provisioning did not end");
    }

    /** For a second test of a class (same process): the Solaris state as a new process has it. */
    public static void freshSolarisState() {
        // A new app process: the Solaris repositories, the onboarding steps and the
        // Solaris preferences (on this run's files) start empty.
        for (java.lang.reflect.Field field : Repositories.class.getFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                try {
                    field.set(null, null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        OnboardingStepManager.instance = null;
        SolarisPreferences.instance = null;
        // The property store outlives the case with the server key an earlier case's server gave;
        // without it the app first hands its own key to this case's server.
        PropertyStore2.getInstance().setSPUK("");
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
