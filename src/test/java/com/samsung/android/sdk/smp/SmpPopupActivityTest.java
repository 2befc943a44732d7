package com.samsung.android.sdk.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sdk.smp.display.DisplayManager;
import com.samsung.android.sdk.smp.display.PopupDisplayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** How the marketing popup reports a display it cannot show, a clear request, and how it was closed. */
@RunWith(RobolectricTestRunner.class)
public class SmpPopupActivityTest {

    @Test
    public void popupReportsEachOutcomeOnce() {
        // No display id, or a template the SDK doesn't know: one fail result, and the popup closes.
        assertTrue(start(popup("m-1", 0, 1), false).get().isFinishing());
        assertTrue(start(popup("m-2", 5, 9), false).get().isFinishing());
        assertEquals(List.of("m-1:fail:CLIENT_INTERNAL_ERROR", "m-2:fail:CLIENT_INTERNAL_ERROR"), results());

        // A clear request closes without any result.
        assertTrue(start(popup("m-3", 6, 1), true).get().isFinishing());
        assertEquals(2, results().size());

        // Back on a shown popup: the delete intent ("2": closed by the user), no NO_ACTION after it.
        ActivityController<SmpPopupActivity> back = start(popup("m-4", 7, 1), false);
        back.get().onBackPressed();
        back.pause().stop().destroy();
        Intent deleted = SmpJobs.lastBroadcast(DisplayManager.ACTION_DISPLAY_DELETED);
        assertEquals("m-4", deleted.getStringExtra("mid"));
        assertEquals("2", deleted.getStringExtra("feedback"));
        assertEquals(List.of("m-1:fail:CLIENT_INTERNAL_ERROR", "m-2:fail:CLIENT_INTERNAL_ERROR", "m-4:success:null"),
                results());

        // Taken down without the user acting on it: NO_ACTION.
        ActivityController<SmpPopupActivity> ignored = start(popup("m-5", 8, 1), false);
        assertFalse(ignored.get().isFinishing());
        ignored.pause().stop().destroy();
        assertEquals("m-5:no_action:null", results().get(results().size() - 1));
    }

    private static Bundle popup(String mid, int displayId, int templateType) {
        Bundle popup = new Bundle();
        popup.putString("mid", mid);
        popup.putInt("displayid", displayId);
        popup.putInt("template_type", templateType);
        popup.putCharSequence("body_text", "Offer " + mid);
        return popup;
    }

    private static ActivityController<SmpPopupActivity> start(Bundle popup, boolean clear) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmpPopupActivity.class)
                .putExtra("extra_popup", popup)
                .putExtra("extra_clear_time", System.currentTimeMillis() + 60_000L)
                .putExtra("extra_clear", clear);
        return Robolectric.buildActivity(SmpPopupActivity.class, intent).setup();
    }

    /** The popup results sent so far, as mid:result:event. */
    private static List<String> results() {
        List<String> results = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (PopupDisplayManager.ACTION_POPUP_RESULT.equals(intent.getAction())) {
                results.add(intent.getStringExtra("mid") + ":" + intent.getStringExtra("result") + ":"
                        + intent.getStringExtra("event"));
            }
        }
        return results;
    }
}
