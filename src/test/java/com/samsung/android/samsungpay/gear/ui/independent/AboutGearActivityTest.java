package com.samsung.android.samsungpay.gear.ui.independent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;
import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.LocalBroadcastHelper;

/**
 * "About the watch": with no watch connected the versions are listed and the screen asks to
 * connect the watch to check for updates; with the watch connected it lists the version of the
 * watch's app that the watch reports in its hello.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutGearActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void showsTheVersionOfTheWatchApp() throws InterruptedException {
        ProvisionedPhone.provision();
        // The watch as it comes reports its app's version too.
        assertEquals(ProvisionedPhone.watch().getInfo().appVersion, shownWatchAppVersion());
        ProvisionedPhone.watch().getInfo().appVersion = "1.5.21";
        assertEquals("1.5.21", shownWatchAppVersion());

        // The store holds a newer phone app: the update is still offered after the user leaves
        // the screen and comes back, when its download reports progress.
        StubStore store = StubServer.current().store();
        store.latestAppVersion = "99.0.0";
        store.storeVersions.put("com.samsung.android.samsungpay.gear", new StubStore.StoreVersion(999999999L, "99.0.0"));
        ProvAppServiceManager.getInstance().refreshVersionTable(null);
        // The screen checks the store for a Korean watch only.
        CountryISOSelector.sIsKR = CountryISOSelector.Result.TRUE;
        ActivityController<AboutGearActivity> about = Robolectric.buildActivity(AboutGearActivity.class).setup();
        PhoneStandIns.settle();
        assertEquals(View.VISIBLE, about.get().updateButton.getVisibility());
        about.pause().resume();
        PhoneStandIns.settle();
        LocalBroadcastHelper.getInstance(about.get()).sendBroadcast(new Intent("ACTION_INSTALLING_STATUS")
                .putExtra("status_id", 4).putExtra("AppType", AppType.CA.toString()));
        PhoneStandIns.settle();
        assertEquals(View.VISIBLE, about.get().updateButton.getVisibility());
        CountryISOSelector.sIsKR = CountryISOSelector.Result.UNKNOWN;
    }

    private static String shownWatchAppVersion() throws InterruptedException {
        AboutGearActivity screen = Robolectric.buildActivity(AboutGearActivity.class).setup().get();
        PhoneStandIns.settle();
        return screen.adapter.items.get(screen.adapter.indexOfItem(AppType.TPK.toString())).getAppVersion();
    }

    @Test
    public void withoutTheWatchAsksToConnectItToCheckForUpdates() throws InterruptedException {
        ActivityController<AboutGearActivity> controller = Robolectric.buildActivity(AboutGearActivity.class).setup();
        AboutGearActivity screen = controller.get();
        TextView description = screen.findViewById(R.id.aboutgear_update_description);
        String connect = screen.getString(R.string.set_connect_with_bt_to_check_update);
        // The watch does not answer the hello; the screen gives up after its 20-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // The link's thread may post the hello's wait late: let it reach the main looper and run out.
        for (int i = 0; i < 100 && !connect.contentEquals(description.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        assertEquals(connect, description.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.single_update_button).getVisibility());
        assertEquals(AboutGearActivity.UPDATE_APP_TYPES.length, screen.adapter.getItemCount());

        // Once closed, the screen no longer hears install statuses.
        controller.pause().stop().destroy();
        LocalBroadcastHelper.getInstance(screen).sendBroadcast(new Intent("ACTION_INSTALLING_STATUS")
                .putExtra("status_id", 3).putExtra("AppType", AppType.CA.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.pendingUpdateApps.isEmpty());
    }
}
