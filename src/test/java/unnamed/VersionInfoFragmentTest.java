/*
 * Follows the about deep link from the launcher activity to the settings screen's version page. It
 * provisions a phone, sets the watch's app version and sends the watch's greeting so the phone
 * learns it, then builds the main activity from the link. The intent the main screen starts must
 * open the settings activity, whose content must be VersionInfoFragment, showing the watch's
 * version and the app's formatted version in the set_version format. tearDown resets the phone
 * after the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.setting.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The about deep link: the launcher hands it to the settings screen, which opens its about page
 * in place of the list; the page shows the versions of the app and of the watch's wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoFragmentTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aboutDeepLinkShowsTheAppAndWatchVersions() throws InterruptedException {
        ProvisionedPhone.provision();
        // The watch's wallet app tells its version when it greets the phone.
        ProvisionedPhone.watch().getInfo().appVersion = "2.1.05-w";
        ProvisionedPhone.watch().hello();
        // Lets the phone handle the greeting before the link is opened.
        PhoneStandIns.settle();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gearsamsungpay://launch?action=aboutsamsungpay"));
        // The package limits the link to this app's own activities.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        SpayMainActivity main = Robolectric.buildActivity(SpayMainActivity.class, link).setup().get();
        PhoneStandIns.settle();
        // The main screen forwards the link by starting the settings activity; Robolectric records
        // that intent rather than launching it.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        PhoneStandIns.settle();
        // The fragment in the content container must be the version page, not the settings list.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof VersionInfoFragment);
        // The expected text comes from the same format resource, with a space before the version.
        assertEquals(screen.getString(R.string.set_version, " 2.1.05-w"),
                ((TextView) screen.findViewById(R.id.version_info_gear_version)).getText().toString());
        // The app's own version is formatted by PackageUtil and shown in the same way.
        assertEquals(screen.getString(R.string.set_version, " " + PackageUtil.getFormattedSPayVersion()),
                ((TextView) screen.findViewById(R.id.version_info_ca_version)).getText().toString());
    }
}
