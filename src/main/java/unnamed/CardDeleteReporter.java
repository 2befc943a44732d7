/*
 * Builds a CARD_DELETED notify message holding the enrollment id and sends it through the
 * connection manager; the outcome is only logged, and nothing is retried or returned to the
 * caller.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the phone that the watch deleted a card (by its enrollment id; empty when the
 * card was unknown).
 */
public class CardDeleteReporter {
    public static final String TAG = "CardDeleteReporter";
    public static final String MSG_TYPE = "CARD_DELETED";

    public void report(final String enrollmentId) {
        JSONObject data = new JSONObject();
        try {
            // A null id is sent as an empty string, so the "enrollment_id" key is present in every
            // report.
            data.put("enrollment_id", enrollmentId == null ? "" : enrollmentId);
        } catch (JSONException e) {
            AppLogger.warn(TAG, String.valueOf(e.getMessage()));
        }
        ConnectionManager.getInstance().send(MessageSender.createNotifyMessage(MSG_TYPE, data), new ResultCallback5<Object>() {
            @Override
            public void onSuccess(Object result) {
                AppLogger.info(TAG, "reported delete of " + enrollmentId);
            }

            @Override
            public void onError(Throwable throwable) {
                AppLogger.warn(TAG, "delete report failed: " + throwable);
            }

            // Every failure is logged through onError and answered with true.
            @Override
            public boolean tryOnError(Throwable throwable) {
                onError(throwable);
                return true;
            }
        });
    }
}
