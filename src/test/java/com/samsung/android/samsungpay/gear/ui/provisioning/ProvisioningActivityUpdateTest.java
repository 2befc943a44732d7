package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;
import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.update.DownloadAndInstallWorker;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubRequest;
import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.LocalBroadcastHelper;
import unnamed.SpayCommonUtils;

/**
 * Provisioning's update branch: when the server's version table names a newer phone app and the
 * app store holds it, the walk asks the store, then stops at the update question (no terms screen
 * until it is answered); Update downloads the package the store describes and hands it to the
 * signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityUpdateTest {
    private static final byte[] PACKAGE;

    static {
        try {
            PACKAGE = unsignedPackage();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aNewerAppInTheStoreStopsTheWalkAtTheUpdateQuestionAndUpdateDownloadsIt() throws Exception {
        StubStore store = StubServer.current().store();
        store.latestAppVersion = "99.0.0";
        store.storeVersions.put("com.samsung.android.samsungpay.gear", new StubStore.StoreVersion(999999999L, "99.0.0", PACKAGE));
        // A Samsung phone downloads its update itself, when online on a validated network, with
        // room for it (a gigabyte free) and its battery charged.
        SpayCommonUtils.samsungFlag = 1;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        List<Integer> statuses = new ArrayList<>();
        LocalBroadcastHelper.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra(DownloadAndInstallWorker.EXTRA_STATUS_ID, 0));
            }
        }, new IntentFilter(DownloadAndInstallWorker.ACTION_INSTALLING_STATUS));

        ProvisioningRun run = ProvisioningRun.start();
        assertNull(run.walkUntil(ProvisioningRun.screen(AcceptSamsungPayTnCActivity.class), 12));

        StubRequest asked = null;
        for (StubRequest request : StubServer.current().requests()) {
            if (request.path.equals("stub/updateCheck")) {
                asked = request;
            }
        }
        assertNotNull("the store was not asked", asked);
        assertEquals("com.samsung.android.samsungpay.gear", asked.param("appId"));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(run.walk.getString(R.string.DREAM_SPAY_PHEADER_UPDATE_PS_Q),
                ((TextView) update.findViewById(R.id.dialog_txt_title)).getText().toString());
        // The watch as it comes shares this app's revision, so the update is optional.
        assertEquals(run.walk.getString(R.string.update_later),
                ((TextView) update.findViewById(R.id.dialog_btn_neural)).getText().toString());

        // Update: the phone downloads the package the store described and hands it to the
        // signature check, which this package (not signed as the app) does not pass.
        update.findViewById(R.id.dialog_btn_ok).performClick();
        Application app = RuntimeEnvironment.getApplication();
        WorkInfo.State state = null;
        for (int i = 0; i < 400 && (state == null || !state.isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("update_download").get();
            state = work.isEmpty() ? null : work.get(0).getState();
            Thread.sleep(50);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);
        File kept = new File(new File(app.getExternalFilesDir(null), DownloadAndInstallWorker.DOWNLOAD_FOLDER),
                AppStoreVersionManager.getInstance().getAppInfo(AppType.CA).getFileName());
        assertArrayEquals(PACKAGE, Files.readAllBytes(kept.toPath()));
        assertEquals(DownloadAndInstallWorker.STATUS_FAIL, (int) statuses.get(statuses.size() - 1));
    }

    /** The package the store holds for the new version: an archive with no signature block. */
    private static byte[] unsignedPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex\n035\0".getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
