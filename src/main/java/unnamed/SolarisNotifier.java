/*
 * Builds and posts user-facing notifications for card, credit line, repayment, payout, message and
 * seizure events. Each notify method takes a builder from createBuilder on the general channel,
 * then fills it through fillNotification, either directly or via fillCardNotification, which
 * supplies the fixed card title. It then posts through the NotifierHelper under one fixed id and
 * asks WatchPayNotifications to show the group summary for the same channel.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.android.samsungpay.gear.R;

import java.util.Locale;

public class SolarisNotifier {
    public Context context;
    public NotifierHelper notifier;

    /**
     * The stored context is the application context, so this object does not keep the caller, such
     * as an activity, reachable; the helper lookup still receives the caller's context.
     */
    public SolarisNotifier(Context context) {
        this.context = context.getApplicationContext();
        this.notifier = NotifierHelper.get(context);
    }

    /**
     * All notifications from this class share the same accent color and the group key
     * "watchpay_group", so they collect under the summary shown after each post.
     */
    public final NotificationCompat.Builder createBuilder(String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, channelId);
        builder.setColor(ResourceUtils.getColor(this.context, R.color.winset_primary_color_normal));
        builder.setGroup("watchpay_group");
        return builder;
    }

    /**
     * bigText serves both as the collapsed content text and as the expanded big-text style. A tap
     * action is added only for a non-empty link.
     */
    public final void fillNotification(NotificationCompat.Builder builder, String linkUrl, String contentTitle, String bigText, String benefitCode, String benefitName) {
        builder.setContentTitle(contentTitle);
        WatchPayNotifications.applySmallIcon(builder);
        builder.setAutoCancel(true);
        builder.setContentText(bigText);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        addBigText(builder, bigText);
        if (!TextUtils.isEmpty(linkUrl)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(linkUrl));
            // Both extras are added only when code and name are both non-empty; a single one alone
            // is dropped.
            if (!TextUtils.isEmpty(benefitCode) && !TextUtils.isEmpty(benefitName)) {
                intent.putExtra("EXTRA_SA_SCREEN_ID", benefitCode);
                intent.putExtra("EXTRA_SA_EVENT_ID", benefitName);
            }
            // PendingIntents match on action and data, not extras, so FLAG_CANCEL_CURRENT replaces
            // an earlier one for the same URL and request code 0, letting the new extras take
            // effect; FLAG_IMMUTABLE stops the receiver from altering the intent.
            builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    public final void addBigText(NotificationCompat.Builder builder, String bigText) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(bigText);
        builder.setStyle(bigTextStyle);
    }

    public void notifyCardSuspended() {
        NotificationCompat.Builder builder = createBuilder(NotificationChannelMaker.getInstance().getGeneralChannelId());
        String content = this.context.getString(R.string.solaris_card_suspended_noti_string);
        fillCardNotification(builder, new DeeplinkRouter.DeeplinkUrlBuilder("detail").build(), content, null, null);
        // Every method here passes this same id to post, then refreshes the summary after posting.
        this.notifier.post(-1862270976, builder.build());
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getGeneralChannelId());
    }

    public void notifyCreditLineCompleted(String approvalLimit) {
        NotificationCompat.Builder builder = createBuilder(NotificationChannelMaker.getInstance().getGeneralChannelId());
        // Format arguments are the localized official installment name, then approvalLimit exactly
        // as passed, with no number formatting here.
        String content = String.format(this.context.getString(R.string.solaris_noti_creditline_application_completed), this.context.getString(R.string.solaris_official_name_of_installment), approvalLimit);
        fillCardNotification(builder, "gearsamsungpay://launch?action=solaris&subAction=detail", content, null, null);
        this.notifier.post(-1862270976, builder.build());
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getGeneralChannelId());
    }

    public void notifyFraudAlert(String messageId) {
        NotificationCompat.Builder builder = createBuilder(NotificationChannelMaker.getInstance().getGeneralChannelId());
        String content = this.context.getString(R.string.solaris_fraud_noti_detail_msg);
        fillCardNotification(builder, new DeeplinkRouter.DeeplinkUrlBuilder("fraud").setMessageId(messageId).build(), content, null, null);
        this.notifier.post(-1862270976, builder.build());
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getGeneralChannelId());
    }

    public void notifyRepaymentFailed(String benefitCode, String benefitName) {
        NotificationCompat.Builder builder = createBuilder(NotificationChannelMaker.getInstance().getGeneralChannelId());
        // The partner phone is formatted for the default locale's country; a default locale of
        // de_DE passes "DE".
        String content = String.format(this.context.getString(R.string.solaris_repayment_failed_desc), CardUtils.getPartnerName(), PhoneNumberUtils.formatNumber(CardUtils.getPartnerPhone(), Locale.getDefault().getCountry()));
        fillCardNotification(builder, "gearsamsungpay://launch?action=solaris&subAction=detail", content, benefitCode, benefitName);
        this.notifier.post(-1862270976, builder.build());
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getGeneralChannelId());
    }

    public void notifyRepaymentAvailable(String loanId, String benefitCode, String benefitName) {
        NotificationCompat.Builder builder = createBuilder(NotificationChannelMaker.getInstance().getGeneralChannelId());
        String content = this.context.getString(R.string.solaris_repayment_available_desc);
        // loanId is appended without URL encoding, so it must already be valid in a query string;
        // a null loanId yields the literal text "null" in the link.
        fillCardNotification(builder, "gearsamsungpay://launch?action=solaris&subAction=installmentDetail&loanId=" + loanId, content, benefitCode, benefitName);
        this.notifier.post(-1862270976, builder.build());
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getGeneralChannelId());
    }

    public void notifyMessage(String messageId, String titleString, String contentString) {
        NotificationCompat.Builder builder = createBuilder(NotificationChannelMaker.getInstance().getGeneralChannelId());
        // messageId is concatenated raw into the query, under the same rules as loanId above.
        fillNotification(builder, "gearsamsungpay://launch?action=solaris&subAction=messages&extra_message_id=" + messageId, titleString, contentString, null, null);
        this.notifier.post(-1862270976, builder.build());
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getGeneralChannelId());
    }

    /**
     * Both branches use screen code DE016; only the event code and text differ, DE062 when
     * executed and DE063 when canceled.
     */
    public void notifyPayoutResult(boolean isExecuted) {
        NotificationCompat.Builder builder = createBuilder(NotificationChannelMaker.getInstance().getGeneralChannelId());
        String content = null;
        if (isExecuted) {
            content = this.context.getString(R.string.solaris_notification_payout_executed);
            fillCardNotification(builder, "gearsamsungpay://launch?action=solaris&subAction=detail", content, "DE016", "DE062");
        } else {
            content = this.context.getString(R.string.solaris_notification_payout_canceled);
            fillCardNotification(builder, "gearsamsungpay://launch?action=solaris&subAction=detail", content, "DE016", "DE063");
        }
        this.notifier.post(-1862270976, builder.build());
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getGeneralChannelId());
    }

    public void notifyPostboxMessage(String messageId, String title, String contentString) {
        NotificationCompat.Builder builder = createBuilder(NotificationChannelMaker.getInstance().getGeneralChannelId());
        // The postbox link differs from notifyMessage only in its subAction; messageId again goes
        // in unencoded.
        fillNotification(builder, "gearsamsungpay://launch?action=solaris&subAction=postbox&extra_message_id=" + messageId, title, contentString, null, null);
        this.notifier.post(-1862270976, builder.build());
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getGeneralChannelId());
    }

    public void notifySeizure(String seizureId, String state) {
        String contentString;
        String url;
        NotificationCompat.Builder builder = createBuilder(NotificationChannelMaker.getInstance().getGeneralChannelId());
        // A null or empty state ends here with nothing posted, even though the builder above was
        // already made.
        if (TextUtils.isEmpty(state)) {
            return;
        }
        // DELETED and FULFILLED open the card detail. ACTIVE opens the seizure screen, with
        // seizureId passed through setMessageId. Any other state posts nothing.
        switch (state) {
            case "DELETED":
                contentString = this.context.getString(R.string.seizure_noti_deleted_contents);
                url = new DeeplinkRouter.DeeplinkUrlBuilder("detail").build();
                break;
            case "FULFILLED":
                contentString = this.context.getString(R.string.seizure_noti_fulfill_contents);
                url = new DeeplinkRouter.DeeplinkUrlBuilder("detail").build();
                break;
            case "ACTIVE":
                contentString = this.context.getString(R.string.seizure_noti_contents);
                url = new DeeplinkRouter.DeeplinkUrlBuilder("seizure").setMessageId(seizureId).build();
                break;
            default:
                return;
        }
        // Every seizure notification carries the same prefix title, whatever the state.
        String title = this.context.getString(R.string.seizure_title_prefix);
        fillNotification(builder, url, title, contentString, null, null);
        this.notifier.post(-1862270976, builder.build());
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getGeneralChannelId());
    }

    /**
     * Uses the fixed card title string from resources; code and name pass through unchanged as the
     * screen and event extras.
     */
    public final void fillCardNotification(NotificationCompat.Builder builder, String deepLinkUrl, String contentString, String code, String name) {
        fillNotification(builder, deepLinkUrl, this.context.getString(R.string.solaris_samsung_pay_card), contentString, code, name);
    }
}
