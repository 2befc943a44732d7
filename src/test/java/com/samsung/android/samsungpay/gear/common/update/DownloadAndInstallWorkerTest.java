package com.samsung.android.samsungpay.gear.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.ConfProvider;
import stubserver.StubServer;
import unnamed.LocalBroadcastHelper;
import unnamed.SpayCommonUtils;

/**
 * The update download: DownloadAndInstallServiceHelper queues the worker, which downloads the
 * phone package from its URL into the app's download folder and reports its status; a file that
 * is no package signed as the app's is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndInstallWorkerTest {

    @Before
    public void setUp() {
        StubServer.start();
        Robolectric.setupContentProvider(ConfProvider.class, ConfProvider.AUTHORITY);
        // A Samsung phone downloads its update itself (SpayCommonUtils keeps the answer per
        // process; its model test counts every model as special, so it is given here).
        SpayCommonUtils.samsungFlag = 1;
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void downloadsThePackageAndReportsItsStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> statuses = new ArrayList<>();
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra(DownloadAndInstallWorker.EXTRA_STATUS_ID, 0));
            }
        }, new IntentFilter(DownloadAndInstallWorker.ACTION_INSTALLING_STATUS));

        // The phone is online on a validated network (the download's constraint).
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);

        AppStoreVersionManager.AppInfo phoneApp = AppStoreVersionManager.getInstance().getAppInfo(AppType.CA);
        phoneApp.downloadUri = StubServer.baseUrl() + "/art/update.png";
        assertTrue(DownloadAndInstallServiceHelper.startDownload(app, phoneApp));

        WorkInfo.State state = null;
        for (int i = 0; i < 200 && (state == null || !state.isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("update_download").get();
            state = work.isEmpty() ? null : work.get(0).getState();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WorkInfo.State.SUCCEEDED, state);
        File kept = new File(new File(app.getExternalFilesDir(null), DownloadAndInstallWorker.DOWNLOAD_FOLDER),
                phoneApp.getFileName());
        assertTrue(kept.length() > 0);
        assertEquals(DownloadAndInstallWorker.STATUS_DOWNLOADING, (int) statuses.get(0));
        assertEquals(DownloadAndInstallWorker.STATUS_FAIL, (int) statuses.get(statuses.size() - 1));
    }
}
