/*
 * Starts OnActivityResultPassActivity and checks that it finishes at once, returning the
 * result_code extra it was given as its result code and again in its result intent, or RESULT_OK
 * when no code is given.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnActivityResultPassActivityTest {

    private Activity start(Intent intent) {
        // Only create() runs, so both tests check what the activity does in onCreate.
        return Robolectric.buildActivity(OnActivityResultPassActivity.class, intent).create().get();
    }

    @Test
    public void relaysTheResultCodeItIsGivenAndFinishes() {
        // RESULT_FIRST_USER (1) differs from both RESULT_OK (-1) and RESULT_CANCELED (0), so
        // seeing it come back shows the code is relayed and not a default.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnActivityResultPassActivity.class)
                .putExtra("result_code", Activity.RESULT_FIRST_USER);
        Activity activity = start(intent);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultIntent().getIntExtra("result_code", 0));
    }

    @Test
    public void withoutAResultCodeItReportsOk() {
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), OnActivityResultPassActivity.class));

        // Only the code is checked here; the result intent is not inspected.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
