/*
 * Checks the marketing push path from an FCM message to the popup, and which stopped jobs
 * SmpJobService asks to reschedule. The first test hands a data message to the push service
 * through SmpJobs, runs the single job it queued and starts the activity that job launched. It
 * then inspects the activity's views and the broadcasts the SDK sent; a click on the first button
 * reports the message's mid and link. The second test calls onStopJob directly with parameters
 * built by SmpJobs.
 */
package com.samsung.android.sdk.smp;

import static com.samsung.android.sdk.smp.SmpJobs.lastBroadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.sdk.smp.display.DisplayManager;
import com.samsung.android.sdk.smp.display.PopupDisplayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A marketing push arrives: the push SDK queues its display as a job, the job service runs it,
 * and the popup shows the message and reports what the user did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmpJobs.WorkKeepingJobScheduler.class)
public class SmpJobServiceTest {

    @Test
    public void marketingPushShowsItsPopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The buttons field is a JSON array; its first entry becomes button1, with the text and
        // link checked below.
        SmpJobs.receivePush(new RemoteMessage.Builder("wallet@fcm.example")
                .addData("mid", "m-7")
                .addData("title", "Spring offer")
                .addData("body", "Pay with your watch this week")
                .addData("buttons", "[{\"text\":\"Open\",\"link\":\"spay://rewards\"}]")
                .build());
        // Fails unless exactly one job is pending, which here is the display job this push queued.
        SmpJobs.runPendingJob();

        // resolveActivity confirms that the manifest routes the started intent to
        // SmpPopupActivity.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(SmpPopupActivity.class.getName(),
                app.getPackageManager().resolveActivity(shown, 0).activityInfo.name);
        SmpPopupActivity popup = Robolectric.buildActivity(SmpPopupActivity.class, shown).setup().get();
        assertFalse(popup.isFinishing());
        assertEquals("Pay with your watch this week",
                ((TextView) popup.findViewById(R.id.ppmt_pop_body_message)).getText().toString());
        assertEquals("Open", ((TextView) popup.findViewById(R.id.ppmt_pop_button1_text)).getText().toString());
        // The popup reports a successful display as soon as it is set up, before any user action.
        assertEquals("success", lastBroadcast(PopupDisplayManager.ACTION_POPUP_RESULT).getStringExtra("result"));

        // The click sends DISPLAY_CLICKED with the mid and the button's actions as a list of
        // bundles, then closes the popup.
        popup.findViewById(R.id.ppmt_pop_button1).performClick();
        Intent clicked = lastBroadcast(DisplayManager.ACTION_DISPLAY_CLICKED);
        assertEquals("m-7", clicked.getStringExtra("mid"));
        assertEquals("spay://rewards",
                clicked.<Bundle>getParcelableArrayListExtra("actions").get(0).getString("link"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void onlyAStoppedMarketingJobIsRescheduled() throws Exception {
        SmpJobService service = Robolectric.buildService(SmpJobService.class).create().get();
        // A true result from onStopJob asks the scheduler to run the job again; of the two jobs,
        // only the marketing display job asks for this.
        assertTrue(service.onStopJob(SmpJobs.jobParameters(
                com.samsung.android.sdk.smp.task.STask.CommonAction.DISPLAY_MARKETING.getJobId())));
        assertFalse(service.onStopJob(SmpJobs.jobParameters(
                com.samsung.android.sdk.smp.task.STask.CommonAction.UPLOAD_CLIENTS.getJobId())));
    }
}
