package com.samsung.android.samsungpay.gear.ui.home.addcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.home.addcard.view.AddCardBaseLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivityRegistry;

/**
 * Adding the first card, on a locked watch that supports importing cards: the home tile's empty
 * card tile opens the add-card chooser, whose payment-card choice goes on to card registration;
 * while the watch has no screen lock, that choice asks for the lock first.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalAddCardActivityUSTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void emptyCardTileOpensTheChooserWhichStartsRegistration() throws Exception {
        ProvisionedPhone.provision();
        ProvisionedPhone.watchSupports("FEATURE_IMPORT_CARD");
        SpayMainActivity home = ProvisionedPhone.openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_no_card_indicator).getVisibility());

        home.findViewById(R.id.home_tile_card_layout).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(GlobalAddCardActivityUS.class.getName(), chooser.getComponent().getClassName());
        assertEquals(1, chooser.getIntExtra("EXTRA_ADD_CARD_TYPE", 0));

        GlobalAddCardActivityUS screen = Robolectric.buildActivity(GlobalAddCardActivityUS.class, chooser).setup().get();
        ViewGroup items = screen.findViewById(R.id.add_card_list_layout);
        AddCardBaseLayout payment = null;
        int choices = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof AddCardBaseLayout && ((AddCardBaseLayout) items.getChildAt(i)).hasLayoutID()) {
                choices++;
                if (((AddCardBaseLayout) items.getChildAt(i)).getLayoutID() == R.string.transit_add_payment_card_title) {
                    payment = (AddCardBaseLayout) items.getChildAt(i);
                }
            }
        }
        assertEquals(2, choices);

        // The watch has no screen lock yet: the lock is asked for first.
        payment.performClick();
        PhoneStandIns.settle();
        assertEquals(ActivityRegistry.getInstance().pinLockActivityClass.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ProvisionedPhone.watch().setLocked(true);
        PhoneStandIns.settle();
        payment.performClick();
        PhoneStandIns.settle();
        // The camera (to scan the card) is asked for; the user allows it.
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String[] asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(screen.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        screen.onRequestPermissionsResult(0, asked, granted);
        PhoneStandIns.settle();
        Intent registration = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityRegistry.getInstance().cardListActivityClass.getName(), registration.getComponent().getClassName());
    }
}
