package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.sdk.vas.network.LogNetworkHandler;

/**
 * Usage analytics of the app: the payloads, logs, events, reports and tracked records that the
 * screens hand over. Every item is written to the app log (verbose level). The VAS records among
 * them, a BaseRequest of a log type (app launch, card registration, transit card, ...) and a
 * ReportBuilder report, go on to the VAS log server through the VAS log SDK (LogNetworkHandler):
 * the record's type and its data as a JSON object, with this app as the service and the signed-in
 * user as the sender. The other records belong to other analytics services and stay in the log.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static AnalyticsTracker instance;

    private final Context context;
    private final LogNetworkHandler vasLog;

    private AnalyticsTracker(Context context) {
        this.context = context;
        this.vasLog = new LogNetworkHandler(context, false);
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    private void record(String kind, Object item) {
        WpLogger.logVerbose(TAG, kind + " : " + item);
        String type = null;
        String data = null;
        if (item instanceof BaseRequest && !((BaseRequest) item).getType().isEmpty()) {
            type = ((BaseRequest) item).getType();
            data = ((BaseRequest) item).params.toString();
        } else if (item instanceof ReportBuilder) {
            type = ((ReportBuilder) item).getType();
            data = item.toString();
        }
        if (type != null) {
            // The user and the country are those at the time of the record.
            vasLog.setCommonLogData(context.getPackageName(), AccessTokenManager.getInstance().getUserId(),
                    ServiceUtil.getCountryIso(context));
            vasLog.send(type, data);
        }
    }

    /**
     * The watch version record (SamiAnalyticInfo), menu events (LogEventBuilder) and service
     * requests without a log type (BankWitRequest) are other analytics services' and stay in the
     * log.
     */
    public void send(Object item) {
        record("send", item);
    }

    public void sendPayload(Object payload) {
        record("payload", payload);
    }

    /** Solaris builds' payloads go to their own log channel, not to the VAS log server. */
    public void sendSolarisPayload(Object payload) {
        WpLogger.logVerbose(TAG, "solaris payload : " + payload);
    }

    public void sendLog(Object log) {
        record("log", log);
    }

    /** Solaris builds' logs go to their own log channel, not to the VAS log server. */
    public void sendSolarisLog(Object log) {
        WpLogger.logVerbose(TAG, "solaris log : " + log);
    }

    /** Screen events (LogEventBuilder) are the event analytics service's, not VAS records. */
    public void sendEvent(Object event) {
        WpLogger.logVerbose(TAG, "event : " + event);
    }

    public void sendReport(Object report) {
        record("report", report);
    }

    public void report(Object report) {
        record("report", report);
    }

    /** The Solaris withdrawal records (TransactionLog) are the bank's and stay in the log. */
    public void track(Object record) {
        record("track", record);
    }
}
