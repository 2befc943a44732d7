/*
 * Builds an error report from the given title, code, message, stack trace and app details and
 * hands it to the analytics tracker.
 */
package unnamed;

import android.content.Context;

public class ReportSender {

    public static void sendReport(Context context, String title, int errorCode, String message, String stack, String appInfo) {
        ReportBuilder reportBuilder = new ReportBuilder(context);
        reportBuilder.setTitle(title);
        reportBuilder.setErrorCode(errorCode);
        reportBuilder.setMessage(message);
        reportBuilder.setDetails(stack);
        reportBuilder.setExtra(appInfo);
        // The report is built before the tracker lookup, so it is built even when no tracker is
        // available.
        reportBuilder.build();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
        // getInstance may return null, in which case the report is simply not sent.
        if (tracker != null) {
            tracker.report(reportBuilder);
        }
    }
}
