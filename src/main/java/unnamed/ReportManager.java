package unnamed;

import android.content.Context;

/**
 * Sends prepared ReportEvents to the app's feature-use log ({@link AppFeatureLog}).
 */
public class ReportManager {
    private static ReportManager instance;
    public final Context context;

    private ReportManager(Context context) {
        this.context = context;
    }

    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new ReportManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * An event that was not prepared is prepared first.
     */
    public void send(ReportEvent event) {
        if (event.feature == null) {
            event.prepare();
        }
        AppFeatureLog.insertLog(this.context, event.feature, event.value);
    }
}
