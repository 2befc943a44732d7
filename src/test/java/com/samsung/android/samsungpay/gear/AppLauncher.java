/*
 * Launches the app from its manifest's launcher intent under Robolectric and walks the chain of
 * screens it starts. For each screen it prints the activity class, the visible texts of its window
 * and of the latest showing dialog, whether it is finishing, and which activity it starts next.
 * setUpFreshPhone runs before the walk and tearDownFreshPhone after it. The walk ends when a
 * screen starts no activity, or after MAX_SCREENS screens.
 */
package com.samsung.android.samsungpay.gear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): launches the app from its manifest under Robolectric, its host here
 * (the Application, then the MAIN/LAUNCHER activity), with the servers and the watch on their
 * stand-ins, and follows the screens that the code opens, printing what each shows and which
 * screen comes next. Surefire leaves it out of the tests; run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Caps the walk so screens that keep starting one another cannot loop forever; with 10, at
     * most screens 1 to 10 are built.
     */
    private static final int MAX_SCREENS = 10;

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void launch() throws InterruptedException {
        System.out.println("[start] Application: " + RuntimeEnvironment.getApplication().getClass().getSuperclass().getName());
        // The launch intent names the MAIN/LAUNCHER activity by its component; when the manifest
        // has none it is null, and the loop builds no screen.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type = activityClass(intent);
            System.out.println("[screen " + screen + "] " + type.getName() + " (action " + intent.getAction() + ")");
            // setup drives the activity through create, start and resume; settle then lets posted
            // work and replies arrive before the screen is read.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            PhoneStandIns.settle();
            Activity activity = controller.get();
            print("  shows", texts(activity.getWindow().getDecorView()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog gives null when no dialog was made, and only a dialog that is still
            // showing is printed.
            if (dialog != null && dialog.isShowing()) {
                print("  dialog", texts(dialog.getWindow().getDecorView()));
            }
            // The first activity this screen started becomes the intent for the next turn of the
            // loop; the line below prints "none" when there is no intent or no component.
            intent = shadowOf(activity).getNextStartedActivity();
            System.out.println("  finishing: " + activity.isFinishing() + ", next: "
                    + (intent == null || intent.getComponent() == null ? "none" : intent.getComponent().getClassName()));
        }
        System.out.println("[start] ends here");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A class name that cannot be loaded becomes an IllegalStateException, which ends the
            // run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden or gone
        // subtrees add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion is depth-first in child order, so texts come out in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void print(String label, List<String> texts) {
        // Joined with " | ", e.g. the texts Hello and Next print "shows: Hello | Next"; an empty
        // list prints "(no text)".
        System.out.println(label + ": " + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));
    }
}
