/*
 * Tests the events deep link from end to end. The server is given one event that is running now,
 * and the link opened on the launcher must start the promotions list with the PROMOTION action.
 * The list must show the event's title between a spacer header and footer, and a tap on its row
 * must start the web view screen with the event's id. That screen writes the content the server
 * answers to event.html in the files directory, loads that file, and shows the event's title.
 * textsOf collects view text so the checks can search it.
 */
package com.samsung.android.samsungpay.gear.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;
import stubserver.StubStore;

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
        // The event runs from one day before now (86400000 ms is 24 hours) until six days after,
        // so the current time lies inside its window.
        StubStore.Event event = StubServer.current().store().addEvent("Double points week",
                "<h1>Double points</h1><p>Every payment earns twice the points.</p>", now - 86400000L, now + 6 * 86400000L);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gearsamsungpay://launch?action=events"));
        SpayMainActivity main = Robolectric.buildActivity(SpayMainActivity.class, link).setup().get();
        PhoneStandIns.settle();
        Intent events = shadowOf(main).getNextStartedActivity();
        assertEquals(PromoAnnounceActivity.class.getName(), events.getComponent().getClassName());
        // The list is started with its own PROMOTION action.
        assertEquals("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.PROMOTION",
                events.getAction());

        PromoAnnounceActivity list = Robolectric.buildActivity(PromoAnnounceActivity.class, events).setup().get();
        PhoneStandIns.settle();
        ListView rows = list.findViewById(R.id.board_listview);
        // The spacer header, the event, the spacer footer.
        assertEquals(3, rows.getAdapter().getCount());
        // Position 1 is the event, because the spacer header takes position 0.
        View row = rows.getAdapter().getView(1, null, rows);
        assertTrue(textsOf(row).contains("Double points week"));

        // A tap opens the web view screen on the event's page, which asks the server for it by the
        // event's id (WebViewsFragmentPrivate.loadPromotion) and shows the answered content.
        rows.performItemClick(row, 1, rows.getAdapter().getItemId(1));
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewsActivity.class.getName(), page.getComponent().getClassName());
        // The event's id goes to the web view screen in this extra, and the screen uses it to ask
        // the server for the content.
        assertEquals(event.id, page.getStringExtra("extra_webviews_announce_event_code"));
        WebViewsActivity screen = Robolectric.buildActivity(WebViewsActivity.class, page).setup().get();
        PhoneStandIns.settle();
        WebView webView = screen.findViewById(R.id.webview_container);
        // The answered content is written to event.html in the files directory and loaded as a
        // file URL.
        File shown = new File(screen.getFilesDir(), "event.html");
        assertEquals("file://" + shown.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());
        assertTrue(new String(Files.readAllBytes(shown.toPath()), StandardCharsets.UTF_8)
                .contains("<p>Every payment earns twice the points.</p>"));
        // The event's title appears somewhere in the web view screen's own views.
        assertTrue(textsOf(screen.getWindow().getDecorView()).contains("Double points week"));
    }

    /**
     * A TextView gives its own text; a ViewGroup joins its children's texts, each followed by a
     * newline; any other view gives an empty string.
     */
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
