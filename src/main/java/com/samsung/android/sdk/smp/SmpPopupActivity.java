/*
 * Shows a popup inside an activity window, built from the "extra_popup" bundle of the starting
 * intent, and reports its outcome by broadcast. onCreate checks the extras, sets the layout for
 * the template type and hands the wrapper view to PopupViewInflater, which reports back through
 * the result, click and background callbacks below. mSendFeedbackWhenDestroy starts equal to
 * mIsFirstDisplay and is cleared by the back, close, click and failure paths, so onDestroy sends a
 * no-action result only when a first-display popup goes away without any of those. An intent
 * carrying "extra_clear" finishes the activity, whether it arrives at creation or later through
 * onNewIntent.
 */
package com.samsung.android.sdk.smp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.display.DisplayManager;
import com.samsung.android.sdk.smp.display.PopupDisplayManager;
import com.samsung.android.sdk.smp.display.PopupViewInflater;

import java.util.ArrayList;

public class SmpPopupActivity extends Activity implements PopupViewInflater.OnClickButtonListener, PopupViewInflater.OnResultHandler, PopupViewInflater.BackgroundBlurHandler {
    private static final String TAG = SmpPopupActivity.class.getSimpleName();

    private boolean mIsFirstDisplay;
    private String mMid;
    private long mClearTime;
    private int mDisplayId;
    private PopupViewInflater mPopupInflater;
    private boolean mIsPLink;
    private boolean mSendFeedbackWhenDestroy;

    /**
     * Compares the touch point with the decor view's hit rectangle; for a touch outside it,
     * returning false skips super.dispatchTouchEvent, so the tap reaches neither the popup views
     * nor the activity's own touch handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);

        if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
            // Tapped outside of the popup.
            return false;
        } else {
            // Tapped inside the popup.
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView further down, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SmpLog.d(TAG, "onCreate");

        if(null == getIntent() || null == getIntent().getExtras()) {
            SmpLog.e(TAG, "fail to display popup. intent null");
            finish();
            return;
        }

        // A clear request finishes at once; mSendFeedbackWhenDestroy still has its default false
        // here, so onDestroy sends no no-action result for this instance.
        if(getIntent().getBooleanExtra("extra_clear", false)) {
            SmpLog.d(TAG, "activity is started to clear popup");
            finish();
            return;
        }

        Bundle data = getIntent().getBundleExtra("extra_popup");
        if(null == data) {
            SmpLog.e(TAG, "fail to display popup. data not found");
            finish();
            return;
        }

        // Both flags default to true when the extra is absent; when the extra is false (a repeat
        // display), onDestroy never sends a no-action result.
        mSendFeedbackWhenDestroy = mIsFirstDisplay = getIntent().getBooleanExtra("extra_is_first_display", true);
        // The -1 defaults make a missing clear time or display id fail the check below, and a
        // display id of 0 is rejected too because it must be positive.
        mClearTime = getIntent().getLongExtra("extra_clear_time", -1L);
        mMid = data.getString("mid");
        mDisplayId = data.getInt("displayid", -1);
        int type = data.getInt("template_type");
        mIsPLink = data.getBoolean("p_link", false);

        SmpLog.d(TAG, "isFirstDisplay:" + mIsFirstDisplay
                + ", clearTime:" + mClearTime
                + ", mid:" + mMid
                + ", displayId:" + mDisplayId
                + ", templateType: " + type
                + ", isPLink:" + mIsPLink);

        if(mMid == null || mClearTime < 0 || mDisplayId <= 0) {
            SmpLog.e(TAG, "fail to display popup. invalid params");
            // displayFail clears mSendFeedbackWhenDestroy, which was just set, so the finish it
            // triggers does not add a no-action result on top of the failure.
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        try {
            int layoutId = PopupDisplayManager.getLayoutResID(type);
            setContentView(layoutId);

            // The activity is passed as the click listener, the result handler and the background
            // handler, so the inflater's reports come back to the methods of this class.
            mPopupInflater = new PopupViewInflater(type, mMid, getWindowManager(), this, this, this);
            mPopupInflater.inflateView(findViewById(R.id.pop_wrapper), data);
        } catch (InternalException.NotSupportedTypeException | InternalException.InvalidArgumentException e) {
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        } catch (InternalException.ImageDecodingException e) {
            SmpLog.e(TAG, e.toString());
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, "img_decode_fail");
        }  catch (Exception e) {
            SmpLog.e(TAG, e.toString());
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent without the clear flag is ignored, and the popup already on screen stays
        // unchanged.
        if(null != intent && intent.getBooleanExtra("extra_clear", false)) {
            SmpLog.d(TAG, "the activity is started to clear popup");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        SmpLog.d(TAG, "onDestroy");
        mPopupInflater = null;

        if(mSendFeedbackWhenDestroy) {
            PopupDisplayManager.broadcastNoActionResult(this, mMid);
        }

        // If current popup is the one to be removed, reset the current display id
        if(mDisplayId == PopupDisplayManager.getCurrentDisplayID(getApplicationContext())) {
            // -1 marks that no popup is current; the reset happens only when the stored id is this
            // popup's, so an id stored by another popup stays.
            PopupDisplayManager.setCurrentDisplayID(getApplicationContext(), -1);
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(null != mPopupInflater) {
            mPopupInflater.onConfigurationChnaged();
        }
    }

    @Override
    public void onBackPressed() {
        // if the activity is destroying after just onBackPressed(), doesn't need to send result NO_ACTION
        if(mSendFeedbackWhenDestroy) {
            mSendFeedbackWhenDestroy = false;
            // The flag is cleared before the broadcast so that the destroy caused by
            // super.onBackPressed does not also report no action.
            Intent intent = DisplayManager.getDeleteIntent(SmpPopupActivity.this, mMid, "2", mDisplayId);
            sendBroadcast(intent);
        }

        super.onBackPressed();
    }

    @Override
    public void onClickCloseButton() {
        // close button doesn't send feedback NO_ACTION when the activity is finishing.
        mSendFeedbackWhenDestroy = false;

        Intent intent = DisplayManager.getDeleteIntent(SmpPopupActivity.this, mMid, "2", mDisplayId);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onClickButton(ArrayList<Bundle> list) {
        // click button doesn't send feedback NO_ACTION when the activity is finishing.
        mSendFeedbackWhenDestroy = false;

        Intent intent = DisplayManager.getClickIntent(SmpPopupActivity.this, mMid, mIsPLink, list);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void displaySuccess(Bundle buttonTextAndLink) {
        // update current displayId when the popup view is inflated normally
        PopupDisplayManager.setCurrentDisplayID(getApplicationContext(), mDisplayId);
        PopupDisplayManager.broadcastSuccessResult(getApplicationContext(), mMid, mClearTime, mIsFirstDisplay);

        // Both stay null when the inflater passes no bundle, and broadcastMarketingDisplay then
        // gets null text and links.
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
        // On a repeat display a failure is not broadcast at all, yet the activity still finishes.
        if(mIsFirstDisplay) {
            PopupDisplayManager.broadcastFailResult(getApplicationContext(), mMid, event, detail);
        }
        mSendFeedbackWhenDestroy = false;

        finish();
    }

    @Override
    public void displayFailButRetry() {
        // Unlike displayFail, this broadcasts on every display, handing mIsFirstDisplay to the
        // result call.
        PopupDisplayManager.broadcastFailButRetryResult(getApplicationContext(), mMid, mIsFirstDisplay);
        mSendFeedbackWhenDestroy = false;

        finish();
    }

    @Override
    public void bgOn() {
        // Dimming is done through the window flag, which dims whatever lies behind this activity's
        // window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void bgOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
