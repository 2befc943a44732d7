package unnamed;

import android.app.Activity;

import org.json.JSONException;

/**
 * Analytics record that a screen was used: the screen's class, the watch's software version and
 * the phone model. prepare() puts the values set before it.
 */
public class ActivityEvent extends BaseRequest {
    public final String screen;
    public String gearVersion;
    public String model;

    public ActivityEvent(Activity activity) {
        super(activity);
        this.screen = activity.getClass().getSimpleName();
    }

    @Override
    public String getType() {
        return "activity";
    }

    public void setGearVersion(String gearVersion) {
        this.gearVersion = gearVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * A JSONException is only logged, leaving the fields put before it.
     */
    public void prepare() {
        try {
            put("screen", screen);
            put("gearver", gearVersion);
            put("model", model);
        } catch (JSONException e) {
            WpLogger.logDebug("ActivityEvent", "prepare : " + e);
        }
    }
}
