package com.samsung.android.samsungpay.gear.china;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.provisioning.AcceptSamsungPayTnCActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.ESEDataCheckActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import unnamed.TransitCardViewModel2;

/**
 * What the platform does with the app's startService calls, which Robolectric only records: each
 * recorded start runs on the service the manifest names (created once, as the platform would while
 * it runs), and stopService ends it.
 */
public final class ChinaServices {
    /** The Lingnantong card (2-in-1) the server issues: its instance id on the watch. */
    public static final String TRANSIT_AID = "A0000006320101055800022058100000";
    /** The Beijing card (offered by ChinaApi.offerBeijingCard): its instance id and its template. */
    public static final String BEIJING_AID = "A00000063201010510009156000014A1";
    public static final String BEIJING_TEMPLATE_ID = "0dfb051d347b11e783b9e811323afc54";

    private ChinaServices() {
    }

    /**
     * The phone as the China screens find it: the app running as the China service, and the watch
     * provisioned by the app (the walk of ProvisioningWalkTest, which also agrees the servers'
     * end-to-end key). For the China service the eSE data check screen runs as well: it asks the
     * watch for its CPLC and stores it (the China requests and door card ids are made from it).
     */
    public static void provisionedChinaPhone() throws InterruptedException {
        Activity launcher = Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        Activity walk = Robolectric.buildActivity(ProvisioningActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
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
            if (SpayMainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return;
            }
            boolean eseCheck = ESEDataCheckActivity.class.getName().equals(next.getComponent().getClassName());
            if (eseCheck) {
                // From here on as the China service (set this late: the terms screen's China
                // agreement text needs four placeholders that its string does not have).
                unnamed.ServiceTypeHelper.setServiceType("SERVICE_TYPE_CN");
            }
            Activity screen;
            try {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            PhoneStandIns.settle();
            if (screen instanceof AcceptSamsungPayTnCActivity) {
                screen.findViewById(R.id.agree_area_checkbox).performClick();
                screen.findViewById(R.id.next).performClick();
                PhoneStandIns.settle();
            }
            if (eseCheck) {
                // The check has read the watch's CPLC and stored it; its inbox step waits for the
                // INBOX_MANAGER feature, which this phone lacks, so its OK is handed back as the
                // provisioning walk does.
                shadowOf(walk).receiveResult(next, Activity.RESULT_OK, null);
            } else {
                shadowOf(walk).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
        }
        throw new AssertionError("provisioning did not end");
    }

    /**
     * A provisioned China phone whose watch (sold in China, with NFC) holds a transit card that the
     * server issued to it, synced to the phone.
     */
    public static void provisionedChinaPhoneWithTransitCard(String aid, String cardNumber) throws Exception {
        ProvisionedPhone.watch().getInfo().countryCode = "CN";
        provisionedChinaPhone();
        ProvisionedPhone.watchSupports("nfc");
        StubServer.current().china().transitCardIssued(ProvisionedPhone.watch().getDeviceId(), aid, cardNumber);
        ProvisionedPhone.watch().getSecureElement().install(aid, "TRANSIT");
        new TransitCardViewModel2(RuntimeEnvironment.getApplication(), TransitCardService.getCardLiveData()).startSyncCards();
        runStarted();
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
