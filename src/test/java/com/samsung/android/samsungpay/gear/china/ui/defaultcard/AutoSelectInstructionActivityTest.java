/*
 * Walks from the transit card screen into default card settings and through the last list row's
 * instruction link, then checks which activity the link opens and that it starts without a visible
 * dialog. Each activity is built from the intent its predecessor recorded with Robolectric, so the
 * test follows the screens' own navigation instead of constructing each one directly. Provisioning
 * and NFC support are set before the first screen is built.
 */
package com.samsung.android.samsungpay.gear.china.ui.defaultcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.DefaultCardFragment;

/**
 * On a provisioned watch that can pay by NFC, the default card list ends with the auto-select row;
 * its instruction link opens the auto-select instructions.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSelectInstructionActivityTest {
    @Before
    public void setUp() {
        // Sends Robolectric's captured log output to standard out, so the app's log lines show in
        // the test run.
        ShadowLog.stream = System.out;
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void instructionLinkInTheAutoSelectRowOpensTheInstructions() throws Exception {
        ChinaServices.provisionedChinaPhone();
        ProvisionedPhone.watchSupports("nfc");
        Application app = RuntimeEnvironment.getApplication();
        TransitInfoActivity info = Robolectric.buildActivity(TransitInfoActivity.class,
                new Intent(app, TransitInfoActivity.class)).setup().get();
        PhoneStandIns.settle();
        info.startDefaultSettingView();
        // getNextStartedActivity returns the recorded intent and removes it, so the settings
        // screen is built exactly as the transit screen asked for it.
        DefaultCardSettingActivity settings = Robolectric.buildActivity(DefaultCardSettingActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ChinaServices.runStarted();
        // Drops every intent recorded so far, so the read after the link click sees only what that
        // click started.
        shadowOf(app).clearNextStartedActivities();

        DefaultCardFragment list = (DefaultCardFragment) settings.getCurrentFragment();
        PhoneStandIns.settle();
        // Index of the final row: with three rows it is 2. With an empty adapter it is -1, and the
        // assert fails with "rows: 0" in its message.
        int last = list.adapter.getItemCount() - 1;
        assertTrue("rows: " + (last + 1), last >= 0);
        // Creates and binds a holder by hand for the last position, with view type 0, instead of
        // laying out the RecyclerView, so the row is bound whether or not it would fit on screen.
        RecyclerView.ViewHolder row = list.adapter.onCreateViewHolder(list.listView, 0);
        list.adapter.onBindViewHolder(row, last);
        TextView instruction = row.itemView.findViewById(R.id.auto_switch_instruction);
        Spanned text = (Spanned) instruction.getText();
        // Fires the first clickable span directly. The cast throws if the text is not Spanned, and
        // [0] throws if the text carries no ClickableSpan.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(instruction);

        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        // Resolved through the package manager instead of read from the intent's component, so an
        // implicit intent that maps to the activity also passes.
        assertEquals(AutoSelectInstructionActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        AutoSelectInstructionActivity screen = Robolectric.buildActivity(AutoSelectInstructionActivity.class, open)
                .setup().get();
        // The watch supports NFC: no "unsupported watch" error over the instructions.
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was ever shown, so both null and a dismissed
        // dialog count as no error.
        assertTrue(shown == null || !shown.isShowing());
        assertTrue(!screen.isFinishing());
    }
}
