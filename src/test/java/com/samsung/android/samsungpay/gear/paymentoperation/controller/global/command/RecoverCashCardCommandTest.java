/*
 * Provisions a phone whose watch supports cash cards, gives the watch a reward card, deletes that
 * card on the watch, and opens the help screen through the app's deep link. recover taps the
 * recover entry and returns the message shown in the resulting dialog. It is called twice: the
 * first call should bring the card back, and the second should report that the card already
 * exists. recover dismisses and resets the dialog shadow each time, so every call reads only its
 * own dialog.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.setting.HelpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.watch.WatchWallet;
import unnamed.RewardsHelpFragment;

/**
 * RecoverCashCardCommand from its start in the app: on the help screen the user recovers the
 * rewards card (RewardsHelpFragment, CardAddManager); the watch brings back the reward card that
 * was deleted from it, and the screen says so. A second recovery finds the card already there.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverCashCardCommandTest {
    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void helpsRecoverBringsBackTheDeletedRewardCard() throws Exception {
        ProvisionedPhone.provision();
        ProvisionedPhone.watchSupports("FEATURE_CASH_CARD");
        WatchWallet.Card reward = ProvisionedPhone.watchHoldsCard("VI", "Rewards", "7788");
        reward.type = "SAMSUNG_REWARD";
        // The card is removed from the watch's wallet only, which gives recovery a card to bring
        // back.
        ProvisionedPhone.watch().getWallet().deleteOnWatch(reward.tokenId);
        ProvisionedPhone.watch().setLocked(true);
        PhoneStandIns.settle();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gearsamsungpay://launch?action=help"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The help deep link makes the main activity start another activity; Robolectric records
        // that intent instead of launching it, so the test builds HelpActivity from the recorded
        // intent.
        SpayMainActivity main = Robolectric.buildActivity(SpayMainActivity.class, link).setup().get();
        PhoneStandIns.settle();
        HelpActivity hub = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        PhoneStandIns.settle();

        assertEquals("Help recover rewards card success: Rewards card", recover(hub));
        // The watch's wallet is expected to hold the reward card again after the first recovery.
        assertTrue(ProvisionedPhone.watch().getWallet().getCards().contains(reward));

        // The second recovery should return the already-exists string, formatted with "Rewards
        // card".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.help_recover_rewards_card_already_exists,
                "Rewards card"), recover(hub));
    }

    /** Taps the help list's recover entry and returns the message the screen shows for the answer. */
    private static String recover(HelpActivity hub) throws InterruptedException {
        RewardsHelpFragment help = (RewardsHelpFragment) hub.currentFragment;
        ListView list = help.getView().findViewById(R.id.help_listview);
        int row = 0;
        // Scans the fragment's items for the key add_reward_card; a list without that key ends in
        // an index exception from get.
        while (!"add_reward_card".equals(help.items.get(row).getKey())) {
            row++;
        }
        // performItemClick needs a row view, so one is built from the adapter for that position,
        // and the row number is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Waits at most 30 rounds of 100 ms for the answer's dialog; the extra settle afterwards
        // lets the dialog finish filling in its message.
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
        PhoneStandIns.settle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_message);
        // Dismissing and resetting leaves no latest dialog, which the next call's wait loop
        // depends on because it polls for null.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();
        return message.getText().toString();
    }
}
