/*
 * Builds a TnCVasEvent from the context and sends it when AnalyticsTracker returns an instance; a
 * JSONException is logged, not thrown.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;

public class TnCLogger {

    public static void log(Context mContext) {
        try {
            TnCVasEvent event = new TnCVasEvent(mContext);

            AnalyticsTracker tracker = AnalyticsTracker.getInstance(mContext);
            if(tracker != null) tracker.send(event);

        } catch (JSONException e) {
            Logger2.logDebug("TnCVasLogging", "JSONException : " + e);
        }
    }

}
