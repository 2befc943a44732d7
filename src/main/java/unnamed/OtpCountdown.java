/*
 * Runs a CountDownTimer and, for the same span, a receiver of incoming SMS broadcasts registered
 * on the activity, and both report to one listener. start cancels any earlier run first, so one
 * timer and one receiver exist at a time. When the timer finishes, it unregisters the receiver.
 * cancel ends both and drops the listener, so nothing is heard after it.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wait before another verification code may be requested, and the code itself when it arrives
 * by SMS while waiting: the listener hears every second left, the code, and the end of the wait.
 */
public class OtpCountdown {

    public static final String TAG = "OtpCountdown";

    /**
     * Six digits with no digit directly before or after them. In "code 123456." it captures
     * 123456, but a seven-digit run such as 1234567 gives no match.
     */
    private static final Pattern OTP_CODE = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");

    public interface Listener {
        void onOtpReceived(String otpCode);

        void onTimerTick(int second);

        void onFinish();
    }

    public final Activity activity;

    private CountDownTimer timer;
    private BroadcastReceiver smsReceiver;
    private Listener listener;
    /**
     * Set by start, and cleared by cancel and by the timer's finish.
     */
    private boolean running;

    public OtpCountdown(Activity activity) {
        this.activity = activity;
    }

    /** Counts down the given seconds, one tick a second, and listens for the code meanwhile. */
    public void start(Listener listener, int seconds) {
        // Ending the previous run first keeps an old receiver from staying registered and an old
        // timer from ticking into the new listener.
        cancel();
        this.listener = listener;
        running = true;
        // Seconds are widened to a long before scaling. For example, 60 seconds gives 60000 ms
        // counted down in 1000 ms steps.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (OtpCountdown.this.listener != null) {
                    // Whole seconds, rounded down: 59400 ms left reports 59.
                    OtpCountdown.this.listener.onTimerTick((int) (millisUntilFinished / 1000L));
                }
            }

            @Override
            public void onFinish() {
                running = false;
                // The receiver goes before the listener hears the end, so a code arriving
                // afterwards is not reported.
                unregisterSmsReceiver();
                if (OtpCountdown.this.listener != null) {
                    OtpCountdown.this.listener.onFinish();
                }
            }
        };
        timer.start();
        registerSmsReceiver();
    }

    public boolean isRunning() {
        return running;
    }

    /** Stops the countdown and the listening; the listener hears nothing more. */
    public void cancel() {
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        unregisterSmsReceiver();
        listener = null;
    }

    private void registerSmsReceiver() {
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String code = findCode(intent);
                // The listener is read when the broadcast arrives, and it is null after cancel, so
                // a late message is ignored.
                if (code != null && listener != null) {
                    WpLogger.logVerbose(TAG, "verification code received");
                    listener.onOtpReceived(code);
                }
            }
        };
        try {
            activity.registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        } catch (RuntimeException e) {
            WpLogger.logDebug(TAG, "registerSmsReceiver: " + e);
            // A failed registration leaves smsReceiver null, so unregisterSmsReceiver later skips
            // it.
            smsReceiver = null;
        }
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver == null) {
            return;
        }
        try {
            activity.unregisterReceiver(smsReceiver);
        } catch (RuntimeException e) {
            WpLogger.logDebug(TAG, "unregisterSmsReceiver: " + e);
        }
        // Cleared even when unregistering fails, so a repeated call returns at once.
        smsReceiver = null;
    }

    /** The first six-digit number in the received messages, or null. */
    private static String findCode(Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return null;
        }
        for (SmsMessage message : messages) {
            // Null messages and bodies are skipped, and the first message with a match decides the
            // code.
            if (message == null || message.getMessageBody() == null) {
                continue;
            }
            Matcher matcher = OTP_CODE.matcher(message.getMessageBody());
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }
}
