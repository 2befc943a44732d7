package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.home.HomeModuleTransitCard;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment.TransitOnlinePayActivity;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.List;

import standin.watch.WatchSecureElement;
import stubserver.StubServer;
import unnamed.FeatureChecker;
import unnamed.PayResult;

/**
 * Adding a transit card from the home screen's transit tile on a provisioned China phone: the
 * server's card, its city, a price, the phone number and the terms, the one-time code texted to
 * that number, the payment screen for the order's amount, paying it in the UnionPay app, and the
 * add screen's issue step for the paid order.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitAddActivityTest {
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        // The home screen reads its display (the tile cutout), as on a device.
        System.setProperty("robolectric.createActivityContexts", "true");
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void addCardWalksThroughThePaymentOfTheOrderToItsIssue() throws Exception {
        payAndIssue(addScreen(), ChinaServices.TRANSIT_AID);
    }

    /** Pays the order placed on the add screen and follows the card's issue to the home screen. */
    static void payAndIssue(TransitAddActivity screen, String aid) throws Exception {
        Intent pay = shadowOf(screen).getNextStartedActivity();
        TransitOnlinePayActivity payScreen = payScreen(pay, aid);

        // Pay with UnionPay: the order is placed with the server and its transaction number goes to
        // the UnionPay app, which answers success; the paid order goes back to the add screen,
        // which starts issuing the card.
        Intent unionPayApp = payInUnionPay(payScreen);
        assertFalse(unionPayApp.getStringExtra("tn").isEmpty());
        // UnionPay tells the server the order is paid as it answers the app.
        StubServer.current().china().unionPayPaid(unionPayApp.getStringExtra("tn"));
        shadowOf(payScreen).receiveResult(unionPayApp, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        PhoneStandIns.settle();
        assertEquals(PayResult.PAY_RESULT_SUCCESS.getCode(), shadowOf(payScreen).getResultCode());
        TransitOrder order = (TransitOrder) shadowOf(payScreen).getResultIntent().getSerializableExtra("EXTRA_TRANSIT_ORDER");
        assertFalse(order.getOrderNo().isEmpty());
        shadowOf(screen).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        PhoneStandIns.settle();
        assertTrue(screen.getCurrentFragment() instanceof TransitCardProcessFragment);
        assertTrue(ChinaServices.runStarted());
        PhoneStandIns.settle();
        // The issue learns from the server that the order is paid, places the create order with
        // the watch's secure element, runs the server's APDU session on it, takes the issued card
        // from the server and tells the watch the transit card is created.
        WatchSecureElement.Instance card = ProvisionedPhone.watch().getSecureElement().getInstances().stream()
                .filter(i -> aid.equals(i.aid)).findFirst().get();
        assertEquals("TRANSIT", card.cardType);
        assertEquals(String.valueOf(ETransitCardStatus.CREATED.getValue()), card.cardState);
        // The order's top-up part is loaded onto the new card, and the done screen shows the
        // issued card's number (the one personalised onto it) and balance.
        assertEquals(2000, card.balance);
        View done = screen.getCurrentFragment().getView();
        assertFalse(card.logicNumber.isEmpty());
        assertEquals(card.logicNumber,
                ((TextView) done.findViewById(R.id.transit_process_card_number)).getText().toString().replace(" ", ""));
        assertEquals("¥20.00", ((TextView) done.findViewById(R.id.transit_process_card_balance)).getText().toString());

        // Back on the home screen, the transit tile shows the card, not the add-card indicator.
        screen.finish();
        Activity home = Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        HomeModuleTransitCard tile = new HomeModuleTransitCard(home);
        tile.setData((FragmentActivity) home);
        // (as the home screen's China modules update it when the home screen shows)
        tile.updateView();
        ChinaServices.runStarted();
        assertEquals(View.VISIBLE, tile.cardIndicator.getVisibility());
        assertEquals(View.GONE, tile.noCardIndicator.getVisibility());
    }

    /** The add screen, from the home screen's transit tile, up to its identity check passed. */
    public static TransitAddActivity addScreen() throws Exception {
        return addScreen(0);
    }

    /** As addScreen(), for the server's card at this place of the card list and of its city list. */
    public static TransitAddActivity addScreen(int card) throws Exception {
        ChinaServices.provisionedChinaPhone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECEIVE_SMS",
                "android.permission.READ_SMS");
        return addScreenFromTile(card);
    }

    /** As addScreen(card), on a phone already provisioned: a new try from the tile. */
    public static TransitAddActivity addScreenFromTile(int card) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(home).clearNextStartedActivities();
        // The home screen fetches the feature set, which turns on the cities of the cards.
        FeatureChecker.getInstance().requestFeatureSet(new FeatureChecker.Callback() {
            @Override
            public void onSuccess(android.os.Bundle bundle) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
        PhoneStandIns.settle();

        HomeModuleTransitCard tile = new HomeModuleTransitCard(home);
        tile.setData((FragmentActivity) home);
        tile.findViewById(R.id.home_tile_card_layout).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(TransitAddActivity.class.getName(), app.getPackageManager().resolveActivity(add, 0).activityInfo.name);
        TransitAddActivity screen = Robolectric.buildActivity(TransitAddActivity.class, add).setup().get();
        PhoneStandIns.settle();
        assertTrue(ChinaServices.runStarted());

        // The card, then its city.
        ListView cards = screen.findViewById(R.id.transit_card_list);
        cards.getAdapter().getView(card, null, cards).performClick();
        PhoneStandIns.settle();
        ListView cities = screen.findViewById(R.id.transit_city_list);
        cities.getAdapter().getView(card, null, cities).performClick();
        PhoneStandIns.settle();
        assertTrue(screen.getCurrentFragment() instanceof TransitCardIssueFragment);

        // The phone number for the card, the terms, Buy.
        ViewGroup phone = screen.findViewById(R.id.transit_card_purchase_phone_number);
        phone.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        phone.layout(0, 0, 1080, 200);
        String[] parts = {PHONE.substring(0, 3), PHONE.substring(3, 7), PHONE.substring(7)};
        for (int i = 0; i < parts.length; i++) {
            ((TextView) phone.getChildAt(i).findViewById(R.id.transit_phone_number)).setText(parts[i]);
        }
        screen.findViewById(R.id.transit_card_purchase_cb).performClick();
        int sent = StubServer.current().store().textsTo(PHONE).size();
        screen.findViewById(R.id.transit_purchase_buy_button).performClick();
        PhoneStandIns.settle();
        assertTrue(screen.getCurrentFragment() instanceof TransitIdnvFragment);
        if (StubServer.current().store().textsTo(PHONE).size() == sent) {
            // A new try within the minute of the last code: once that minute is over, Request
            // Again asks for a new one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            View again = screen.findViewById(R.id.transit_idnv_request_again);
            assertTrue(again.isEnabled());
            again.performClick();
            PhoneStandIns.settle();
        }

        // The code texted to the phone.
        List<String> texts = StubServer.current().store().textsTo(PHONE);
        assertEquals(sent + 1, texts.size());
        String code = texts.get(sent).replaceAll(".* ", "");
        ((TextView) screen.findViewById(R.id.transit_idnv_otp_code)).setText(code);
        PhoneStandIns.settle();
        screen.findViewById(R.id.transit_idnv_next_btn).performClick();
        PhoneStandIns.settle();

        return screen;
    }

    /** The pay screen started from the add screen, showing the order's amount. */
    public static TransitOnlinePayActivity payScreen(Intent pay) throws Exception {
        return payScreen(pay, ChinaServices.TRANSIT_AID);
    }

    static TransitOnlinePayActivity payScreen(Intent pay, String aid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(TransitOnlinePayActivity.class.getName(), app.getPackageManager().resolveActivity(pay, 0).activityInfo.name);
        TransitCardTemplate template = (TransitCardTemplate) pay.getSerializableExtra("EXTRA_TRANSIT_CARD_TEMPLATE");
        assertEquals(aid, template.getInstanceId());
        assertEquals(2000, ((TransitPrice) pay.getSerializableExtra("EXTRA_TRANSIT_PRICE")).getPaymentAmount());
        TransitOnlinePayActivity payScreen = Robolectric.buildActivity(TransitOnlinePayActivity.class, pay).setup().get();
        PhoneStandIns.settle();
        assertEquals("¥20.00", ((TextView) payScreen.findViewById(R.id.transit_payment_amount)).getText().toString());

        return payScreen;
    }

    /**
     * Pay is tapped with the UnionPay app installed (as is the phone's wallet app the pay step
     * looks for): the intent that starts the UnionPay app for its answer.
     */
    public static Intent payInUnionPay(TransitOnlinePayActivity payScreen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName unionPay = new ComponentName("com.unionpay", "com.unionpay.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(unionPay);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(unionPay, launcher);
        PackageInfo phoneWallet = new PackageInfo();
        phoneWallet.packageName = "com.samsung.android.spay";
        shadowOf(app.getPackageManager()).installPackage(phoneWallet);
        ShadowBuild.setManufacturer("samsung");
        payScreen.findViewById(R.id.transit_payment_button).performClick();
        PhoneStandIns.settle();
        Intent unionPayApp = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(unionPay, unionPayApp.getComponent());
        return unionPayApp;
    }
}
