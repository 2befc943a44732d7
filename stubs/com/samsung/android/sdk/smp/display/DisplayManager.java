// Stand-in for the marketing push SDK's DisplayManager (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The intents a marketing display sends when the user closes it or taps one of its buttons. They
 * are broadcast to the app's own package.
 */
public class DisplayManager {
    public static final String ACTION_DISPLAY_DELETED = "com.samsung.android.sdk.smp.displayDeleted";
    public static final String ACTION_DISPLAY_CLICKED = "com.samsung.android.sdk.smp.displayClicked";

    /**
     * feedback says how it was closed (the popup passes "2": closed by the user).
     */
    public static Intent getDeleteIntent(Context context, String mid, String feedback, int displayId) {
        Intent intent = new Intent(ACTION_DISPLAY_DELETED).setPackage(context.getPackageName());
        intent.putExtra("mid", mid);
        intent.putExtra("feedback", feedback);
        intent.putExtra("displayid", displayId);
        return intent;
    }

    /**
     * actions: one bundle per action of the tapped button (its link and how to open it).
     */
    public static Intent getClickIntent(Context context, String mid, boolean isPLink, ArrayList<Bundle> actions) {
        Intent intent = new Intent(ACTION_DISPLAY_CLICKED).setPackage(context.getPackageName());
        intent.putExtra("mid", mid);
        intent.putExtra("p_link", isPLink);
        intent.putParcelableArrayListExtra("actions", actions);
        return intent;
    }
}
