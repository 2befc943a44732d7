/*
 * Checks the account messages list against the stub bank. The first test sends two messages with
 * epoch-millisecond timestamps and opens the list as the home tile does. It expects the later
 * message first with its new badge, and a click must start the detail screen with the id as
 * "extra_message_id"; opening the detail marks the message read at the bank. The second test turns
 * on the post box flag and mixes a read message with an unread post document. The newer post must
 * come first with a badge and the read one without, and after emptying the bank a reload must show
 * the empty view.
 */
package com.samsung.android.samsungpay.gear.solaris.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.SolarisApi;
import unnamed.FeatureFlags;

/**
 * The account's messages: the list shows the bank's messages newest first, a tap opens the
 * message on the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisAccountMessagesActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void listShowsTheBankMessagesAndATapOpensOne() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        SolarisApi.Account account = person.accounts.values().iterator().next();
        // Sent first with the earlier time (1_760_000_000_000 ms against 1_770_000_000_000 ms), so
        // a newest-first list puts it at position 1.
        account.send("message", "Your card is on its way", "It arrives in 3 days.", 1_760_000_000_000L);
        SolarisApi.Message newest = account.send("message", "New terms", "The terms change on 1 March.",
                1_770_000_000_000L);
        SolarisPhone.signIn(person);

        // As the home screen's message tile builds it.
        SolarisAccountMessagesActivity list = SolarisPhone.open(SolarisAccountMessagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SolarisAccountMessagesActivity.class)).get();
        PhoneStandIns.settle();

        assertEquals(View.VISIBLE, list.binding.listView.getVisibility());
        // Two messages sent, so two rows.
        assertEquals(2, list.binding.listView.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row for position 0, whose fields are
        // then read.
        View first = list.binding.listView.getAdapter().getView(0, null, list.binding.listView);
        assertEquals("New terms", ((TextView) first.findViewById(R.id.board_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.board_new).getVisibility());

        // performItemClick calls the list's item click listener directly with position 0 and id 0.
        list.binding.listView.performItemClick(first, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        // The detail screen is found by the message id carried in the intent, so the id must be
        // the newest message's.
        assertEquals(newest.id, next.getStringExtra("extra_message_id"));
        SolarisAccountMessageDetailActivity detail =
                SolarisPhone.open(SolarisAccountMessageDetailActivity.class, next).get();
        PhoneStandIns.settle();
        assertEquals("New terms", detail.binding.titleView.getText().toString());
        assertEquals("The terms change on 1 March.", detail.binding.contentsView.getText().toString());
        // Opened unread, the message is read at the bank.
        assertNotNull(newest.readAt);
    }

    @Test
    public void postBoxDocumentsJoinTheListByDateAndReadOnesLoseTheBadge() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        // Enables only the post box feature, before the person and the list are set up.
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_SOLARIS_ENABLE_POST_BOX_MESSAGES")));
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        SolarisApi.Account account = person.accounts.values().iterator().next();
        // readAt is set on the returned message, so it counts as read at the bank and its badge
        // must be GONE.
        account.send("message", "Welcome", "Your account is open.", 1_760_000_000_000L).readAt = 1_760_000_100_000L;
        // At 1_765_000_000_000 ms the post document is newer than the welcome at 1_760_000_000_000
        // ms, so it is expected first.
        SolarisApi.Message post = account.send("post", "Statement of fees", "Annual statement of fees.",
                1_765_000_000_000L);
        SolarisPhone.signIn(person);
        SolarisAccountMessagesActivity list = SolarisPhone.open(SolarisAccountMessagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SolarisAccountMessagesActivity.class)).get();
        PhoneStandIns.settle();

        View first = list.binding.listView.getAdapter().getView(0, null, list.binding.listView);
        View second = list.binding.listView.getAdapter().getView(1, null, list.binding.listView);
        assertEquals("Statement of fees", ((TextView) first.findViewById(R.id.board_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.board_new).getVisibility());
        assertEquals("Welcome", ((TextView) second.findViewById(R.id.board_title)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.board_new).getVisibility());

        // Opened unread, the post box document is read at the bank.
        list.binding.listView.performItemClick(first, 0, 0);
        // Opening the detail from the started intent is what marks the document read, not the list
        // click alone.
        SolarisPhone.open(SolarisAccountMessageDetailActivity.class, shadowOf(list).getNextStartedActivity()).get();
        PhoneStandIns.settle();
        assertNotNull(post.readAt);

        // Nothing from the bank: the empty view instead of the list.
        account.messages.clear();
        // Reloads on the same screen with a fresh messages observable, now with the bank's list
        // empty.
        list.runWithLoading(list.getMessagesObservable());
        PhoneStandIns.settle();
        assertEquals(View.VISIBLE, list.binding.emptyView.getVisibility());
        assertEquals(View.GONE, list.binding.listView.getVisibility());
    }
}
