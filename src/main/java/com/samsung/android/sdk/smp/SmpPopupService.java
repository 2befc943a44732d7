/*
 * Shows the same kind of popup as a system overlay window, run from a foreground service instead
 * of an activity. onStartCommand checks the intent extras, takes the service to the foreground
 * with the given notification channel, inflates the template into a LinearLayout wrapper that
 * intercepts keys, lets PopupViewInflater fill it and adds it to the WindowManager as an
 * application overlay. The click, close and failure callbacks broadcast their result and call
 * stopSelf(mStartId); onDestroy then runs clearPopup, which removes the overlay and resets the
 * stored current display id. A clear intent picks an enabled stored notification channel, goes
 * foreground, reports no action for a first display and tears the popup down.
 */
package com.samsung.android.sdk.smp;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.display.DisplayManager;
import com.samsung.android.sdk.smp.display.PopupDisplayManager;
import com.samsung.android.sdk.smp.display.PopupViewInflater;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.Q)
public class SmpPopupService extends Service implements PopupViewInflater.OnClickButtonListener, PopupViewInflater.OnResultHandler, PopupViewInflater.BackgroundBlurHandler {
    private static final String TAG = SmpPopupService.class.getSimpleName();
    /**
     * Fixed id of the foreground notification posted by makeForegroundService.
     */
    private static final int FOREGROUND_NOTI_ID = 9000999;

    private boolean mIsFirstDisplay;
    private String mMid;
    private long mClearTime;
    private int mDisplayId;
    private boolean mIsPLink;
    /**
     * Start id of the latest display request; stopSelf(mStartId) stops the service only when no
     * later start request has arrived.
     */
    private int mStartId;
    private View mView;
    private WindowManager mWindowManager;
    private PopupViewInflater mPopupInflater;

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        SmpLog.d(TAG, "onStartCommand");

        if (null == intent || null == intent.getExtras()) {
            SmpLog.e(TAG, "fail to display popup. intent null");
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }

        if (intent.getBooleanExtra("extra_clear", false)) {
            SmpLog.d(TAG, "service is started to clear popup");
            // Returns null when neither stored channel is enabled, and that null is passed on to
            // the notification builder.
            String channelId = getAvailableNotiChannelId(getApplicationContext());
            makeForegroundService(getApplicationContext(), channelId);
            // mIsFirstDisplay and mMid are not read from the clear intent; they are whatever an
            // earlier display request left in this instance, or false and null for a fresh one.
            if(mIsFirstDisplay) {
                PopupDisplayManager.broadcastNoActionResult(this, mMid);
            }
            clearPopup();
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }

        Bundle data = intent.getBundleExtra("extra_popup");
        if (null == data) {
            SmpLog.e(TAG, "fail to display popup. data not found");
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }

        // mStartId changes only for display requests; the clear and missing-data paths stop with
        // their own startId instead.
        mStartId = startId;
        mIsFirstDisplay = intent.getBooleanExtra("extra_is_first_display", true);
        mClearTime = intent.getLongExtra("extra_clear_time", -1L);
        mMid = data.getString("mid");
        mDisplayId = data.getInt("displayid", -1);
        final String channelId = intent.getStringExtra("extra_channel_id");
        int type = data.getInt("template_type");
        mIsPLink = data.getBoolean("p_link", false);

        SmpLog.d(TAG, "startId:" + mStartId
                + ", isFirstDisplay:" + mIsFirstDisplay
                + ", clearTime:" + mClearTime
                + ", mid:" + mMid
                + ", displayId:" + mDisplayId
                + ", channelId:" + channelId
                + ", templateType: " + type
                + ", isPLink:" + mIsPLink);

        // Same checks as the activity, plus a channel id, which makeForegroundService needs below.
        if (mMid == null || mClearTime < 0 || mDisplayId <= 0 || channelId == null) {
            SmpLog.e(TAG, "fail to display popup. invalid params");
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return Service.START_NOT_STICKY;
        }

        try {
            // Going foreground sits inside the try, so a failure there is reported through
            // displayFail like a failed inflation.
            makeForegroundService(getApplicationContext(), channelId);

            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // With attachToRoot true, inflate returns the wrapper LinearLayout itself, so mView is
            // the wrapper, the view whose background bgOn changes and whose key events are
            // intercepted.
            mView = layoutInflater.inflate(PopupDisplayManager.getLayoutResID(type), getWrapperLayout(), true);
            mPopupInflater = new PopupViewInflater(type, mMid, mWindowManager, this, this, this);
            mPopupInflater.inflateView(mView, data);

            // The overlay becomes visible only here, after inflateView has returned without
            // throwing.
            mWindowManager.addView(mView, getOverlayLayoutParams());
        } catch (InternalException.NotSupportedTypeException | InternalException.InvalidArgumentException e) {
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        } catch (InternalException.ImageDecodingException e) {
            SmpLog.e(TAG, e.toString());
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, "img_decode_fail");
        }  catch (Exception e) {
            SmpLog.e(TAG, e.toString());
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }

        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SmpLog.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmpLog.d(TAG, "onDestroy");
        mPopupInflater = null;
        // Removes the overlay if it is still attached and resets the current display id when it is
        // this popup's.
        clearPopup();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(null != mPopupInflater) {
            mPopupInflater.onConfigurationChnaged();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; the service is driven through start requests.
        return null;
    }

    @Override
    public void onClickCloseButton() {
        // The overlay is not removed here; clearPopup removes it in onDestroy once stopSelf
        // actually stops the service.
        Intent intent = DisplayManager.getDeleteIntent(SmpPopupService.this, mMid, "2", mDisplayId);
        sendBroadcast(intent);
        stopSelf(mStartId);
    }

    @Override
    public void onClickButton(ArrayList<Bundle> list) {
        Intent intent = DisplayManager.getClickIntent(SmpPopupService.this, mMid, mIsPLink, list);
        sendBroadcast(intent);
        stopSelf(mStartId);
    }

    @Override
    public void displaySuccess(Bundle buttonTextAndLink) {
        // update current displayId when the popup view is inflated normally
        PopupDisplayManager.setCurrentDisplayID(getApplicationContext(), mDisplayId);
        PopupDisplayManager.broadcastSuccessResult(getApplicationContext(), mMid, mClearTime, mIsFirstDisplay);

        String[] link = null;
        CharSequence text = null;
        if(buttonTextAndLink != null) {
            link = buttonTextAndLink.getStringArray("link_uris");
            text = buttonTextAndLink.getCharSequence("body_text");
        }
        BroadcastUtil.broadcastMarketingDisplay(getApplicationContext(), "display", "popup",
                mMid, mIsFirstDisplay, null, text, link);
    }

    @Override
    public void displayFail(FeedbackEvent event, String detail) {
        // On a repeat display the failure is not broadcast, but the stop request is made either
        // way.
        if(mIsFirstDisplay) {
            PopupDisplayManager.broadcastFailResult(getApplicationContext(), mMid, event, detail);
        }

        stopSelf(mStartId);
    }

    @Override
    public void displayFailButRetry() {
        // Broadcast on every display, handing mIsFirstDisplay to the result call, then stops.
        PopupDisplayManager.broadcastFailButRetryResult(getApplicationContext(), mMid, mIsFirstDisplay);
        stopSelf(mStartId);
    }

    @Override
    public void bgOn() {
        if(mView != null) {
            // Translucent black (alpha 99 of 255) painted over the full-screen wrapper darkens
            // what lies under the overlay.
            mView.setBackgroundColor(Color.argb(99, 0, 0, 0));
        }
    }

    @Override
    public void bgOff() {
        if(mView != null) {
            mView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Resets the stored current display id only when it still refers to this popup, then detaches
     * the overlay; nulling both fields turns a second call, such as the one from the back key
     * followed by the one in onDestroy, into a no-op for the view removal.
     */
    private void clearPopup() {
        Context context = getApplicationContext();
        if(mDisplayId == PopupDisplayManager.getCurrentDisplayID(context)) {
            PopupDisplayManager.setCurrentDisplayID(context, -1);
        }

        if (null != mWindowManager && null != mView) {
            mWindowManager.removeView(mView);
        }

        mWindowManager = null;
        mView = null;
    }

    /**
     * Prefers stored channel 2, falls back to channel 1, and returns null when neither is stored
     * and enabled.
     */
    private String getAvailableNotiChannelId(Context context) {
        PrefManager pref = PrefManager.getInstance(context);
        String channelId = pref.getNotiChannelId(2);
        if(isChannelEnabled(context, channelId)) {
            return channelId;
        } else {
            channelId = pref.getNotiChannelId(1);
            if(isChannelEnabled(context, channelId)) {
                return channelId;
            }
        }

        SmpLog.e(TAG, "getAvailableNotiChannelId. notification channel is not available");
        return null;
    }

    private boolean isChannelEnabled(Context context, String channelId) {
        if(channelId == null) {
            return false;
        }

        try {
            // A channel counts as enabled unless the device reports its notification setting
            // disabled; an IllegalPushChannelException is treated as disabled.
            return !DeviceInfoUtil.isNotiSettingOptionDisabled(context, channelId);
        } catch (InternalException.IllegalPushChannelException e) {
            return false;
        }
    }

    private void makeForegroundService(Context context, String channelId) {
        // The notification is built empty, with only its channel id; the third argument is the
        // foreground service type.
        startForeground(FOREGROUND_NOTI_ID, new Notification.Builder(context, channelId).build(), 512);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private WindowManager.LayoutParams getOverlayLayoutParams() {
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;

        // A full-screen TYPE_APPLICATION_OVERLAY window needs the draw-over-other-apps permission;
        // the transparent pixel format leaves the area around the popup see-through unless bgOn
        // paints it.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT);

        layoutParams.gravity = Gravity.CENTER;

        return layoutParams;
    }

    private LinearLayout getWrapperLayout() {
        // The wrapper overrides dispatchKeyEvent because the overlay has no activity to receive
        // the back key.
        return new LinearLayout(SmpPopupService.this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // The back key broadcasts a delete and removes the overlay at once, without
                // waiting for onDestroy.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Intent intent = DisplayManager.getDeleteIntent(SmpPopupService.this, mMid, "2", mDisplayId);
                    sendBroadcast(intent);
                    clearPopup();
                }
                // stopSelf(mStartId) runs for every key event that reaches the wrapper, whether or
                // not it is the back key.
                stopSelf(mStartId);
                return super.dispatchKeyEvent(event);
            }
        };
    }
}
