/*
 * Shows the outcome of a Tap N Go transit payment over the lock screen and closes itself after
 * five seconds. onCreate accepts only the TAP_N_GO_COMPLETED action carrying a "result" extra. A
 * success code goes to addTransactionHistory, which looks up the card by token id, dispatches a
 * history event and shows the card-art success view. Any other code goes to handleError, which
 * shows either the generic default dialog or a failure dialog whose message and analytics label
 * come from getReasonText. Every invalid-input path ends in finishActivity.
 */
package com.samsung.android.samsungpay.gear.app.tng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.payfw.SspayErrorE;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;

import java.io.File;

import unnamed.AppLog;
import unnamed.SpayDialog;
import unnamed.ResultNotifier;
import unnamed.ConnectionManager;
import unnamed.CardManager;
import unnamed.CardArtUtils;
import unnamed.AnalyticsLogger;
import unnamed.JsonPayload;
import unnamed.EventDispatcher;

public final class TNGPopupActivity extends SpayBaseActivity {
    public final String TAG = TNGPopupActivity.class.getSimpleName();
    public final CountDownTimer inactivityTimer;
    public SpayDialog popup;
    public RelativeLayout successView;
    public final long timeoutMillis = 5000;

    public TNGPopupActivity() {
        // Total time and tick interval are both 5000 ms, so the timer exists to finish the
        // activity once five seconds have passed.
        inactivityTimer = new CountDownTimer(5000L, 5000L) {
            @Override
            public void onFinish() {
                AppLog.w(TAG, "inactivityTimer::onFinish");
                TNGPopupActivity.this.finish();
            }

            @Override
            public void onTick(long l) {
                AppLog.d(TAG, "inactivityTimer::onTick");
            }
        };
    }

    @Override
    public boolean shouldFinishOnStop() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLog.d(this.TAG, "onCreate");
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        setContentView(R.layout.tng_popup_layout);
        RelativeLayout findViewById = (RelativeLayout) findViewById(R.id.success_view);
        // The success view stays hidden unless a successful transaction with a known
        // card is handled.
        findViewById.setVisibility(View.GONE);
        this.successView = findViewById;
        String action = getIntent().getAction();
        AppLog.i(this.TAG, "onCreate() - action: " + action);
        // The timer starts before the action is checked, so the success view and the failure
        // dialog both close after five seconds unless the activity ends sooner.
        this.inactivityTimer.start();
        if ("com.samsung.android.samsungpay.gear.action.TAP_N_GO_COMPLETED".equals(action)) {
            if (getIntent().hasExtra("result")) {
                // The extra is known to exist here, so the 0 default is never used. tokenId and
                // merchantName may still be null; addTransactionHistory rejects them.
                int resultCode = getIntent().getIntExtra("result", 0);
                String tokenId = getIntent().getStringExtra("tokenId");
                String merchantName = getIntent().getStringExtra("merchantName");
                AppLog.i(this.TAG, "TAP_N_GO_COMPLETED() - " + resultCode);
                if (resultCode == SspayErrorE.SSPAY_ERROR_NONE.getValue()) {
                    addTransactionHistory(tokenId, merchantName);
                } else {
                    handleError(resultCode);
                }
            } else {
                finishActivity("invalid request");
            }
        } else {
            finishActivity("invalid action");
        }
    }

    @Override
    public void onDestroy() {
        AppLog.d(this.TAG, "onDestroy");
        setScreenOn(false);
        // Cancelling the timer prevents onFinish from calling finish on an activity that is
        // already being destroyed.
        this.inactivityTimer.cancel();
        SpayDialog spayDialog = this.popup;
        // Dismissing a dialog that is still showing before destruction avoids leaking its window.
        if (spayDialog != null && spayDialog.isShowing()) {
            spayDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The cached card art is decoded at full size when its file exists. Otherwise the raw card-art
     * file is measured first and then decoded with a sample size that fits 360 by 225. A decoding
     * failure leaves cardArt null, so the image view keeps its layout default.
     */
    public final void showTransactionSuccessPopup(CardInfo cardInfo) {
        AppLog.d(this.TAG, "showTransactionSuccessPopup");
        ImageView imageView = (ImageView) findViewById(R.id.card_image);
        Bitmap cardArt = null;
        if (!TextUtils.isEmpty(cardInfo.getCardArt())) {
            try {
                String cardArtPath = CardArtUtils.getCachedCardArtPath(cardInfo);
                if (new File(cardArtPath).exists()) {
                    cardArt = BitmapFactory.decodeFile(cardArtPath);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile fills in only the image dimensions
                    // and returns no bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(cardInfo.getCardArt(), options);
                    BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
                    sampledOptions.inSampleSize = CardArtUtils.calculateInSampleSize(options, 360, 225);
                    cardArt = BitmapFactory.decodeFile(cardInfo.getCardArt(), sampledOptions);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception unused) {
                }
            }
        }
        if (cardArt != null) {
            imageView.setImageBitmap(cardArt);
        }
        // The text colour is still derived when cardArt is null. The same colour tints the card
        // number and the four dots.
        int textColor = ResultNotifier.getTextColor(this, cardInfo, cardArt);
        TextView textView = (TextView) findViewById(R.id.card_number);
        textView.setTextColor(textColor);
        textView.setText(cardInfo.getCardLastFour());
        ImageView dotView = (ImageView) findViewById(R.id.dot1);
        PorterDuff.Mode mode = PorterDuff.Mode.MULTIPLY;
        dotView.setColorFilter(textColor, mode);
        ((ImageView) findViewById(R.id.dot2)).setColorFilter(textColor, mode);
        ((ImageView) findViewById(R.id.dot3)).setColorFilter(textColor, mode);
        ((ImageView) findViewById(R.id.dot4)).setColorFilter(textColor, mode);
        RelativeLayout relativeLayout = this.successView;
        relativeLayout.setVisibility(View.VISIBLE);
        AnalyticsLogger.sendEvent("013", 1040, "Payment success popup_TapNGo_[Watch]");
    }

    /**
     * The dialog is stored in popup before getReasonText is called, because getReasonText writes
     * the message into popup. PopupListener finishes the activity when this cancelable dialog is
     * dismissed or cancelled.
     */
    public final void showTransactionFailedPopup(int errorCode) {
        AppLog.d(this.TAG, "showTransactionFailedPopup");
        SpayDialog sh = new SpayDialog(this, 1);
        sh.setListener(new PopupListener(sh, this));
        sh.setCancelable(true);
        sh.setButtonText(getString(R.string.ok));
        sh.setTitle(getString(R.string.popup_title_couldnt_process_payment));
        this.popup = sh;
        String reasonText = getReasonText(errorCode);
        AnalyticsLogger.sendEventWithDetail("013", 1041, "Payment failed popup_TapNGo_[Watch]", reasonText);
        SpayDialog spayDialog = this.popup;
        if (spayDialog != null) {
            spayDialog.show();
        }
    }

    public static final void finishWithReason(TNGPopupActivity activity, String reason) {
        activity.finishActivity(reason);
    }

    /**
     * Not-transit-terminal gets a message asking the user to open the app, labelled "Not transit
     * terminal". Card-temporarily-unavailable, payment-failed and no-connectivity are labelled
     * "Temporary unavailable", and every other code is labelled "Others"; both of these share the
     * temporarily-unavailable message. The label is used only for analytics.
     */
    public final String getReasonText(int errorCode) {
        String label;
        boolean temporarilyUnavailable = true;
        String message;
        if (errorCode == SspayErrorE.SSPAY_ERROR_TNG_NOT_TRANSIT_TERMINAL.getValue()) {
            message = getString(R.string.pupup_body_tng_failed_open_spay_for_payment, new Object[]{getString(R.string.app_name)});
            label = "Not transit terminal";
        } else {
            if (!(errorCode == SspayErrorE.SSPAY_ERROR_CARD_TEMPORARY_UNAVAILABLE.getValue() || errorCode == SspayErrorE.SSPAY_ERROR_PAYMENT_FAILED.getValue()) && errorCode != SspayErrorE.SSPAY_ERROR_NO_CONNECTIVITY.getValue()) {
                temporarilyUnavailable = false;
            }
            label = temporarilyUnavailable ? "Temporary unavailable" : "Others";
            message = getString(R.string.popup_body_transit_card_temporarily_unavailable);
        }
        SpayDialog spayDialog = this.popup;
        if (spayDialog != null) {
            spayDialog.setMessage(message);
        }
        return label;
    }

    /**
     * Returns false on every path. Empty input, an unknown token or a card with no enrollment id
     * finishes the activity instead of showing success.
     */
    public final boolean addTransactionHistory(String tokenId, String merchantName) {
        String tag = this.TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("addTransactionHistory() - ");
        sb.append(tokenId);
        sb.append(", ");
        sb.append(merchantName);
        AppLog.i(tag, sb.toString());
        if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(merchantName)) {
            finishActivity("invalid transaction data");
            return false;
        }
        CardInfo card = CardManager.getInstance().getCardByTokenId(tokenId);
        String enrollmentId = card == null ? null : card.getEnrollmentId();
        if (TextUtils.isEmpty(enrollmentId)) {
            finishActivity("invalid card info");
            return false;
        }
        // Event 6 carries the enrollment id and merchant name as JSON text.
        JsonPayload json = new JsonPayload();
        json.put("enrollment_id", enrollmentId);
        json.put("merchantName", merchantName);
        EventDispatcher.getInstance().dispatch(6, json.toString(), false);
        showTransactionSuccessPopup(card);
        return false;
    }

    public final void handleError(int errorCode) {
        // Only a no-connectivity error while the watch link is down gets the generic default
        // dialog. The same error with the link up gets the failure popup, like every other code.
        if (errorCode != SspayErrorE.SSPAY_ERROR_NO_CONNECTIVITY.getValue() || ConnectionManager.getInstance().isConnected()) {
            showTransactionFailedPopup(errorCode);
        } else {
            AnalyticsLogger.sendEventWithDetail("013", 1041, "Payment failed popup_TapNGo_[Watch]", "No connectivity");
            showDefaultDialog();
        }
    }

    public final void finishActivity(String reason) {
        AppLog.i(this.TAG, "finishActivity() - " + reason);
        finish();
    }
}
