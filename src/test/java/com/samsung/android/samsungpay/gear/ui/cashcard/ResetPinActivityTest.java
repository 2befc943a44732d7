package com.samsung.android.samsungpay.gear.ui.cashcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardListFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.watch.WatchWallet;

/**
 * Resetting a cash card's PIN from the card detail's menu: once the account app's password check
 * passes, the reset screen opens; the new PIN entered twice is set on the watch's card. A second
 * reset within a day is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPinActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void newPinEnteredTwiceIsSetOnTheWatchCard() throws Exception {
        ProvisionedPhone.provision();
        WatchWallet.Card card = ProvisionedPhone.watchHoldsCard("VI", "Cash card", "2222");
        SpayMainActivity home = ProvisionedPhone.openHome();
        home.findViewById(R.id.home_tile_card_layout).performClick();
        PhoneStandIns.settle();
        CardListFragment cards = (CardListFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.List.name());
        CardDetailFragment detail = (CardDetailFragment) cards.getChildFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.Detail.name());

        // A tap on the card opens its detail, whose menu's reset PIN (the last reset being more
        // than a day old) has the account app check the password; it answers OK.
        cards.cardListView.onItemClickListener.onItemClick(null);
        PhoneStandIns.settle();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.cash_card_reset_pin));
        PhoneStandIns.settle();
        ShadowActivity.IntentForResult check = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP", check.intent.getAction());
        shadowOf(home).receiveResult(check.intent, Activity.RESULT_OK, null);
        Intent reset = shadowOf(home).getNextStartedActivity();
        assertEquals(ResetPinActivity.class.getName(), reset.getComponent().getClassName());

        ResetPinActivity screen = Robolectric.buildActivity(ResetPinActivity.class, reset).setup().get();
        PhoneStandIns.settle();
        EditText pin = screen.findViewById(R.id.reset_pin);
        pin.setText("1234");
        pin.setText("1234");
        PhoneStandIns.settle();

        assertTrue(card.pinSet);
        assertTrue(screen.isFinishing());

        // A second reset within a day is refused: the limit notice shows, no password check starts.
        shadowOf(home).clearNextStartedActivities();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.cash_card_reset_pin));
        PhoneStandIns.settle();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_message);
        assertEquals(home.getString(R.string.cash_card_pin_reset_limit), notice.getText().toString());
    }
}
