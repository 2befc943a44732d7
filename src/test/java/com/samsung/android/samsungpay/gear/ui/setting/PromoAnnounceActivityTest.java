package com.samsung.android.samsungpay.gear.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvEventInfo;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubRequest;
import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.ProvisioningRequests;

/**
 * The events deep link: the launcher opens the promotions list, which asks the server for the
 * event titles and lists its event; a tap on it opens the web view screen on the event's page,
 * whose content the server answers by the event's id.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoAnnounceActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void eventsDeepLinkListsTheServersEventsAndOpensOne() throws Exception {
        ProvisionedPhone.provision();
        long now = System.currentTimeMillis();
        StubStore.Event event = StubServer.current().store().addEvent("Double points week",
                "<h1>Double points</h1><p>Every payment earns twice the points.</p>", now - 86400000L, now + 6 * 86400000L);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gearsamsungpay://launch?action=events"));
        SpayMainActivity main = Robolectric.buildActivity(SpayMainActivity.class, link).setup().get();
        PhoneStandIns.settle();
        Intent events = shadowOf(main).getNextStartedActivity();
        assertEquals(PromoAnnounceActivity.class.getName(), events.getComponent().getClassName());
        assertEquals("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.PROMOTION",
                events.getAction());

        PromoAnnounceActivity list = Robolectric.buildActivity(PromoAnnounceActivity.class, events).setup().get();
        PhoneStandIns.settle();
        ListView rows = list.findViewById(R.id.board_listview);
        // The spacer header, the event, the spacer footer.
        assertEquals(3, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertTrue(textsOf(row).contains("Double points week"));

        // A tap opens the web view screen on the event's page, which it asks the server for by the
        // event's id (WebViewsFragmentPrivate.loadPromotion).
        rows.performItemClick(row, 1, rows.getAdapter().getItemId(1));
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(event.id, page.getStringExtra("extra_webviews_announce_event_code"));
        List<Message> replies = new ArrayList<>();
        Handler pageReply = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        ProvisioningRequests.sendEventContent(1, new Messenger(pageReply),
                null, page.getStringExtra("extra_webviews_announce_event_code"));
        PhoneStandIns.settle();
        assertEquals(1, replies.size());
        ProvEventInfo content = (ProvEventInfo) replies.get(0).obj;
        assertEquals("Double points week", content.title);
        assertTrue(content.content.contains("Every payment earns twice the points."));
    }

    private static String textsOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textsOf(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return out.toString();
    }
}
