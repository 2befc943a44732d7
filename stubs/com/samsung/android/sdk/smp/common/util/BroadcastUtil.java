// Stand-in for the marketing push SDK's BroadcastUtil (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts the SDK sends to its own app (package-scoped): a new push token, and a marketing
 * message shown.
 */
public class BroadcastUtil {
    public static final String ACTION_PUSH_TOKEN_CHANGED = "com.samsung.android.sdk.smp.pushTokenChanged";
    public static final String ACTION_MARKETING_DISPLAY = "com.samsung.android.sdk.smp.marketingDisplay";

    public static void broadcastTokenChanged(Context context, String pushType, String pushToken) {
        Intent intent = new Intent(ACTION_PUSH_TOKEN_CHANGED);
        intent.putExtra("push_type", pushType);
        intent.putExtra("push_token", pushToken);
        send(context, intent);
    }

    /**
     * @param event       what happened ("display")
     * @param displayType how it was shown ("popup", "notification")
     * @param link        the uris of the message's buttons, or null
     */
    public static void broadcastMarketingDisplay(Context context, String event, String displayType, String mid,
            boolean isFirstDisplay, CharSequence title, CharSequence text, String[] link) {
        Intent intent = new Intent(ACTION_MARKETING_DISPLAY);
        intent.putExtra("event", event);
        intent.putExtra("display_type", displayType);
        intent.putExtra("mid", mid);
        intent.putExtra("is_first_display", isFirstDisplay);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("link_uris", link);
        send(context, intent);
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
