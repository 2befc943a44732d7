package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's greetings reach the screens through the push event commands: the watch app's
 * version in its answer to the phone's HELLO (PushEventVersionSyncedCommand), and a reset of the
 * wallet app on the watch, which its next HELLO reports (PushEventResetCommand).
 */
@RunWith(RobolectricTestRunner.class)
public class PushEventToUIManagerTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    /** A screen that listens for resets and version syncs, as SpayBaseActivity and the home screen do. */
    static final class Screen implements PushEventToUIManagerInf.ResetNoti, PushEventToUIManagerInf.VersionSyncNoti {
        final List<ResetCause> resets = new ArrayList<>();
        int versionSyncs;

        @Override
        public void onReset(ResetCause cause) {
            resets.add(cause);
        }

        @Override
        public void resetConfirmDialog(ResetCause cause) {
        }

        @Override
        public void resetWaitingDialog(ResetCause cause) {
        }

        @Override
        public void paymentOperationDialog(ResetCause cause) {
        }

        @Override
        public void onVersionSynced() {
            versionSyncs++;
        }
    }

    @Test
    public void theWatchsVersionAndItsAppResetReachTheScreens() throws Exception {
        PhoneStandIns.setUpFreshPhone();
        Screen screen = new Screen();
        PushEventToUIManager.getInstance().addListener("Screen", screen);
        WatchCards.watch().getInfo().appVersion = "1.2.05";
        WatchCards.awaitFirstSync();
        assertTrue(screen.versionSyncs > 0);
        assertEquals(List.of(), screen.resets);

        WatchCards.watch().getWallet().resetApp();
        assertTrue(WatchCards.watch().hello());
        PhoneStandIns.settle();
        assertEquals(List.of(ResetCause.PeerRequestAppReset), screen.resets);
    }
}
