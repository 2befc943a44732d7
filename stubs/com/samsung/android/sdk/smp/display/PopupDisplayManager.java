// Stand-in for the marketing push SDK's PopupDisplayManager (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.display;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.sdk.smp.R;
import com.samsung.android.sdk.smp.SmpPopupActivity;
import com.samsung.android.sdk.smp.SmpPopupService;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.marketing.Marketing;
import com.samsung.android.sdk.smp.marketing.MarketingManager;

/**
 * The marketing popup: showing a stored message, and its bookkeeping: the layout of each
 * template, which popup is on screen now, and the outcome of a display. An outcome is stored as feedback for the marketing message (mid)
 * and broadcast to the app's own package.
 */
public class PopupDisplayManager {
    private static final String TAG = PopupDisplayManager.class.getSimpleName();
    public static final String ACTION_POPUP_RESULT = "com.samsung.android.sdk.smp.popupDisplayResult";

    /** Popup templates of a marketing message ("template_type"). */
    public static final int TYPE_TEXT_ONLY = 1;
    public static final int TYPE_IMAGE_ONLY = 2;
    public static final int TYPE_IMAGE_TEXT = 3;
    public static final int TYPE_WEB_VIEW = 4;

    private static final String PREF_NAME = "smp_popup_display";
    private static final String KEY_CURRENT_DISPLAY_ID = "current_display_id";
    private static final String KEY_LAST_DISPLAY_ID = "last_display_id";

    /**
     * Shows the stored marketing message as a popup, under a new display id. An app allowed to
     * draw over other apps gets it as an overlay (SmpPopupService, in the foreground under the
     * marketing notification channel), since a job may not start an activity from the background;
     * otherwise SmpPopupActivity shows it.
     */
    public static void display(Context context, String mid) {
        Marketing marketing;
        try {
            marketing = MarketingManager.getMarketing(context, mid);
        } catch (InternalException.InvalidDataException e) {
            SmpLog.e(TAG, "no marketing data for " + mid);
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int displayId = pref.getInt(KEY_LAST_DISPLAY_ID, 0) + 1;
        pref.edit().putInt(KEY_LAST_DISPLAY_ID, displayId).apply();
        Bundle popup = marketing.getPopupData();
        popup.putInt("displayid", displayId);
        String channelId = PrefManager.getInstance(context).getNotiChannelId(2);
        boolean overlay = Settings.canDrawOverlays(context) && channelId != null;
        Intent intent = new Intent(context, overlay ? SmpPopupService.class : SmpPopupActivity.class)
                .putExtra("extra_popup", popup)
                .putExtra("extra_clear_time", marketing.getClearTime(System.currentTimeMillis()))
                .putExtra("extra_is_first_display", true);
        if (overlay) {
            context.startForegroundService(intent.putExtra("extra_channel_id", channelId));
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static int getLayoutResID(int type) throws InternalException.NotSupportedTypeException {
        switch (type) {
            case TYPE_TEXT_ONLY:
                return R.layout.pop_text_only;
            case TYPE_IMAGE_ONLY:
                return R.layout.pop_image_only;
            case TYPE_IMAGE_TEXT:
                return R.layout.pop_image_text;
            case TYPE_WEB_VIEW:
                return R.layout.pop_web_view;
            default:
                throw new InternalException.NotSupportedTypeException();
        }
    }

    /** The display id of the popup on screen, or -1 when none is. */
    public static int getCurrentDisplayID(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_CURRENT_DISPLAY_ID, -1);
    }

    public static void setCurrentDisplayID(Context context, int displayId) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_CURRENT_DISPLAY_ID, displayId).apply();
    }

    /** The popup was shown; clearTime is when it is taken down again. */
    public static void broadcastSuccessResult(Context context, String mid, long clearTime, boolean isFirstDisplay) {
        if (isFirstDisplay) {
            addFeedback(context, mid, "DISPLAYED", null);
        }
        Intent intent = resultIntent(context, mid, "success");
        intent.putExtra("clear_time", clearTime);
        intent.putExtra("is_first_display", isFirstDisplay);
        context.sendBroadcast(intent);
    }

    /** The popup went away without the user acting on it. */
    public static void broadcastNoActionResult(Context context, String mid) {
        addFeedback(context, mid, "NO_ACTION", null);
        context.sendBroadcast(resultIntent(context, mid, "no_action"));
    }

    public static void broadcastFailResult(Context context, String mid, FeedbackEvent event, String detail) {
        addFeedback(context, mid, event.name(), detail);
        Intent intent = resultIntent(context, mid, "fail");
        intent.putExtra("event", event.name());
        intent.putExtra("detail", detail);
        context.sendBroadcast(intent);
    }

    /** The popup could not be shown now and is to be tried again later; no feedback yet. */
    public static void broadcastFailButRetryResult(Context context, String mid, boolean isFirstDisplay) {
        Intent intent = resultIntent(context, mid, "fail_retry");
        intent.putExtra("is_first_display", isFirstDisplay);
        context.sendBroadcast(intent);
    }

    private static Intent resultIntent(Context context, String mid, String result) {
        Intent intent = new Intent(ACTION_POPUP_RESULT).setPackage(context.getPackageName());
        intent.putExtra("mid", mid);
        intent.putExtra("result", result);
        return intent;
    }

    private static void addFeedback(Context context, String mid, String event, String detail) {
        if (mid == null) {
            return;
        }
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            return;
        }
        try {
            dbHandler.addFeedback(mid, event, detail);
        } finally {
            dbHandler.close();
        }
    }
}
