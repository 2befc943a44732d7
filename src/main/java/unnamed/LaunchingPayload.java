/*
 * Builds a request of type "appln" whose parameters are issimple, fixed at "0", plus the tnc and
 * reset strings. makePayload copies whatever tnc and reset hold when it runs, so set them first. A
 * JSONException from putParam is only logged.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;

public class LaunchingPayload extends BaseRequest {
    public String tnc, reset;

    public LaunchingPayload(Context context) {
        super(context);
    }

    @Override
    public String getType() {
        return "appln";
    }

    public void setReset(String reset) {
        this.reset = reset;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public void makePayload() {
        try {
            putParam("issimple", "0");
            putParam("istnc", tnc);
            putParam("isreset", reset);
        } catch (JSONException e) {
            WpLogger.logDebug("SamsungPayStatsLaunchingPayload", "makePayload JSONException - ERROR : " + e);
        }
    }
}
