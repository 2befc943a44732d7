/*
 * Walks the delete path from end to end. WatchCards puts one card and opens the pager, a long
 * press on the card's page starts the delete screen for result, and that same intent builds
 * DeleteActivity. The screen is measured and laid out at 450 by 450 so its list binds rows; then
 * the delete button, the confirm popup and five seconds of looper time carry out the removal. The
 * result is checked in the three places the deletion must reach: CardManager's store, the
 * framework shadow's cards, and the phone peer's messages.
 */
package com.samsung.android.samsungpay.gear.app.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.SamsungPayCommonApplication;
import com.samsung.android.samsungpay.gear.app.WatchCards;
import com.samsung.android.samsungpay.gear.app.cardView.CardActivity;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.phone.PhonePeer;
import unnamed.CardManager;
import unnamed.ConnectionManager;

/**
 * The delete screen the card pager opens on a long press: a confirmed delete takes the card off
 * the watch and its payment framework and tells the phone, under the watch's Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungPayCommonApplication.class, shadows = ShadowSspayImpl.class)
public class DeleteActivityTest {

    /**
     * A fresh PhonePeer for each test method, attached before the test and detached after it.
     */
    private final PhonePeer phone = new PhonePeer();

    @Before
    public void setUp() {
        ConnectionManager.attach(phone);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the card store and the framework cards even after a successful delete, so a
        // failed run leaves nothing behind for the next test.
        WatchCards.clear();
        ConnectionManager.attach(null);
    }

    @Test
    public void confirmedDeleteRemovesTheCardAndTellsThePhone() throws Exception {
        WatchCards.put("token-3", "enroll-3", "Shopping card");
        CardActivity pager = WatchCards.openPager();
        RecyclerView pages = (RecyclerView) ((ViewPager2) pager.findViewById(R.id.viewPager)).getChildAt(0);
        // Position 1 is the first card page, since position 0 is the add card page.
        pages.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowActivity.IntentForResult open = shadowOf(pager).getNextStartedActivityForResult();
        // Resolving checks that the manifest declares the screen the pager opens.
        assertNotNull(pager.getPackageManager().resolveActivity(open.intent, 0));

        DeleteActivity delete = Robolectric.buildActivity(DeleteActivity.class, open.intent).setup().get();
        View screen = delete.getWindow().getDecorView();
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition below would return null.
        screen.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 450, 450);
        RecyclerView list = delete.findViewById(R.id.recycler_view);
        // Row 0 is the only card, and its delete button opens the confirm popup.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_button).performClick();
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The popup's message, not its title, carries the delete_card text.
        assertEquals(delete.getString(R.string.delete_card), shadowOf(popup).getMessage().toString());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the screen deletes 2 s after the popup has gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // A count of 0 means the single card put above is gone from the watch's store.
        assertEquals(0, CardManager.getInstance().getCardCount());
        assertFalse(ShadowSspayImpl.cards.contains("token-3"));
        // The phone must have received a message containing CARD_DELETED and the card's enrollment
        // id (enroll-3), not its token id. The messages are shown if this fails.
        assertTrue(String.valueOf(phone.receivedMessages()), phone.receivedMessages().stream().anyMatch(m -> m.contains("CARD_DELETED") && m.contains("enroll-3")));
        assertTrue(delete.isFinishing());
    }
}
