package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test helper for the provisioning branch tests: starts provisioning the way the launcher does and
 * walks it as the user would (Start when offered; the app's own screens opened for a result run
 * and hand their result back) until a started screen matches what the test waits for.
 */
final class ProvisioningRun {
    final Activity walk;

    private ProvisioningRun(Activity walk) {
        this.walk = walk;
    }

    static ProvisioningRun start() {
        Activity launcher = Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        Intent provisioning = shadowOf(launcher).getNextStartedActivity();
        return new ProvisioningRun(Robolectric.buildActivity(ProvisioningActivity.class, provisioning).setup().get());
    }

    /** The first started screen that matches stop, or null when none did within the rounds. */
    Intent walkUntil(Predicate<Intent> stop, int rounds) throws Exception {
        for (int round = 0; round < rounds; round++) {
            PhoneStandIns.settle();
            Intent next = shadowOf(walk).getNextStartedActivity();
            if (next != null && stop.test(next)) {
                return next;
            }
            if (next == null || next.getComponent() == null) {
                View start = walk.findViewById(R.id.start_button);
                if (start != null && start.isShown() && start.isEnabled()) {
                    start.performClick();
                }
                continue;
            }
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            PhoneStandIns.settle();
            ShadowActivity shadow = shadowOf(screen);
            shadowOf(walk).receiveResult(next, shadow.getResultCode(), shadow.getResultIntent());
        }
        return null;
    }

    static Predicate<Intent> screen(Class<?> type) {
        return i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
    }
}
