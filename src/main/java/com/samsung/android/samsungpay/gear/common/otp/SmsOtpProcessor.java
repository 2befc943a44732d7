package com.samsung.android.samsungpay.gear.common.otp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import unnamed.WpLogger;

/**
 * Reads a one-time password from an incoming SMS with the user's consent. startOtpRetriever asks
 * the SMS user consent service to watch for the next message; when one arrives, the consent
 * screen is started for result 1019, and the activity hands that result back through
 * processActivityResult. The extractor picks the code out of the message text, and the callback
 * gets the code, the remaining wait in seconds and any error.
 */
public class SmsOtpProcessor {
    private static final String TAG = "SmsOtpProcessor";
    public static final int REQUEST_SMS_CONSENT = 1019;
    /** The consent service gives up after five minutes. */
    private static final long WAIT_MILLIS = 5 * 60 * 1000L;

    public static final int ERROR_NONE = 0;
    public static final int ERROR_START_FAILED = 1;
    public static final int ERROR_TIMEOUT = 2;
    public static final int ERROR_CONSENT_DENIED = 3;
    public static final int ERROR_NO_CODE = 4;

    /**
     * Told about each step of one retrieval.
     */
    public interface Callback {
        void onError(int error);

        void onSmsReceived(String code);

        void onRetrieverStarted();

        void onTimerTick(int remainingSec);

        void onSmsConsentReceived(Intent intent);
    }

    /**
     * Picks the code out of the message text; null when there is none.
     */
    public interface Extractor {
        String extractOtpFromMessage(String smsMessage);
    }

    private final Activity activity;
    private Callback callback;
    private Extractor extractor;
    private CountDownTimer timer;
    private boolean receiverRegistered = false;
    private boolean running = false;
    private int otpRetrieverError = ERROR_NONE;

    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || intent.getExtras() == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            int statusCode = status == null ? CommonStatusCodes.ERROR : status.getStatusCode();
            if (statusCode == CommonStatusCodes.SUCCESS) {
                Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                if (callback != null) {
                    callback.onSmsConsentReceived(consentIntent);
                }
                if (consentIntent != null) {
                    try {
                        activity.startActivityForResult(consentIntent, REQUEST_SMS_CONSENT);
                    } catch (RuntimeException e) {
                        WpLogger.logDebug(TAG, "consent screen failed : " + e);
                        fail(ERROR_START_FAILED);
                    }
                }
            } else if (statusCode == CommonStatusCodes.TIMEOUT) {
                fail(ERROR_TIMEOUT);
            } else {
                fail(ERROR_START_FAILED);
            }
        }
    };

    public SmsOtpProcessor(Activity activity) {
        this.activity = activity;
    }

    public void setOtpProcessorCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOtpExtractor(Extractor extractor) {
        this.extractor = extractor;
    }

    /**
     * The last error, or ERROR_NONE.
     */
    public int getOtpRetrieverError() {
        return otpRetrieverError;
    }

    /**
     * Asks the consent service to watch for the next SMS and starts the wait timer.
     */
    public void startOtpRetriever() {
        WpLogger.logAsVerbose(TAG, "startOtpRetriever");
        otpRetrieverError = ERROR_NONE;
        running = true;
        continueReceiver();
        SmsRetriever.getClient(activity).startSmsUserConsent(null)
                .addOnSuccessListener(unused -> onRetrieverStarted())
                .addOnFailureListener(e -> {
                    WpLogger.logDebug(TAG, "startSmsUserConsent failed : " + e);
                    fail(ERROR_START_FAILED);
                });
    }

    /**
     * Stops watching and stops the timer; no callback follows.
     */
    public void stopOtpRetriever() {
        WpLogger.logAsVerbose(TAG, "stopOtpRetriever");
        running = false;
        pauseReceiver();
        cancelTimer();
    }

    /**
     * Stops listening for the SMS while the activity is not visible.
     */
    public void pauseReceiver() {
        if (receiverRegistered) {
            activity.unregisterReceiver(smsReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Listens again for the SMS, as long as a retrieval is running.
     */
    public void continueReceiver() {
        if (running && !receiverRegistered) {
            IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // The SMS comes from Play services, another app, so the receiver is exported.
            ContextCompat.registerReceiver(activity, smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED);
            receiverRegistered = true;
        }
    }

    /**
     * The consent screen's result: the message text on consent, nothing otherwise.
     */
    public void processActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SMS_CONSENT) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            fail(ERROR_CONSENT_DENIED);
            return;
        }
        String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
        String code = extractor == null ? message : extractor.extractOtpFromMessage(message);
        if (code == null) {
            fail(ERROR_NO_CODE);
            return;
        }
        cancelTimer();
        if (callback != null) {
            callback.onSmsReceived(code);
        }
    }

    private void onRetrieverStarted() {
        if (!running) {
            return;
        }
        if (callback != null) {
            callback.onRetrieverStarted();
        }
        cancelTimer();
        timer = new CountDownTimer(WAIT_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callback != null) {
                    callback.onTimerTick((int) (millisUntilFinished / 1000L));
                }
            }

            @Override
            public void onFinish() {
                fail(ERROR_TIMEOUT);
            }
        };
        timer.start();
    }

    private void fail(int error) {
        otpRetrieverError = error;
        cancelTimer();
        if (callback != null) {
            callback.onError(error);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
