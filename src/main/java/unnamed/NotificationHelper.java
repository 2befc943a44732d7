/*
 * Builds, posts and cancels the app's notifications and schedules a daily reminder alarm for a
 * card left waiting. Most show methods take a builder from WatchPayNotifications.createBuilder on
 * a channel from NotificationChannelMaker. They set text, a tap PendingIntent and priority, then
 * post under either a fixed id or a fixed base plus an enrollment id's hashCode, and show the
 * summary through WatchPayNotifications. The cancel methods recompute those same ids and then
 * cancel the group notification. setOver24PendingAlarm puts card details in a broadcast Intent,
 * and showOver24PendingNotification reads the same extras back. One static AudioManager is cached
 * for all instances.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import java.util.ArrayList;

public class NotificationHelper {
    private static final String TAG = "NotificationMgr";

    /**
     * Application context used for builders, resources and PendingIntents, so the helper keeps no
     * shorter-lived Context.
     */
    public final Context appContext;

    /**
     * Taken from the constructor's Context; some cancel and show methods fetch another
     * NotificationManager from appContext instead.
     */
    public NotificationManager notificationManager = null;
    /**
     * Assigned only by showOver24PendingNotification.
     */
    public SpayCardManager cardManager = null;

    /************* For check ringer state ***************/
    public static AudioManager audioManager;
    /**
     * Creates the AudioManager on the first call and returns that same one to every later caller,
     * whatever Context they pass. It is synchronized so that two first calls cannot both create
     * one.
     */
    public static synchronized AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager)context.getSystemService(context.AUDIO_SERVICE);
        }
        return audioManager;
    }
    public NotificationHelper(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static int notificationId(final String whatString) {
        // Ids come from String.hashCode, so the same string always maps to the same id, while
        // different strings can collide.
        int key = whatString.hashCode();
        WpLogger.logVerbose(TAG, "Notification Id of "+whatString+": "+key);
        return key;
    }

    /**
     * Shared by the big-picture and normal variants. A null or empty msg leaves only the title,
     * and a null or empty url leaves no tap action. Either way the notification is max priority,
     * auto-cancelled, timestamped, and plays sound and vibration.
     */
    public final NotificationCompat.Builder createBaseBuilder(String title, String msg, String url) {
        String channelId = NotificationChannelMaker.getInstance().getOffersChannelId();
        NotificationCompat.Builder notificationBuilder = WatchPayNotifications.createBuilder(this.appContext, channelId);
        notificationBuilder.setSmallIcon(R.drawable.app_ic_logo);

        notificationBuilder.setContentTitle(title);
        if(!TextUtils.isEmpty(msg)) {
            NotificationCompat.BigTextStyle bigContentStyle = new NotificationCompat.BigTextStyle();
            bigContentStyle.bigText(msg);
            notificationBuilder.setStyle(bigContentStyle);
            notificationBuilder.setContentText(msg);
        }

        if( !TextUtils.isEmpty(url) ) {
            // Intents differ by their data URI, so each URL gets its own PendingIntent even though
            // every call uses request code 0. FLAG_UPDATE_CURRENT only refreshes an existing one
            // for a repeated URL.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            /** FLAG_ACTIVITY_NEW_TASK
             *  We set PendingIntent with activity to launch cust. url on browser, not us app.
             **/
            PendingIntent pi = PendingIntent.getActivity(appContext,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pi);
        }
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setShowWhen(true);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        return notificationBuilder;
    }

    /**
     * Removes every notification this app has posted, not only the ones from this class.
     */
    public void cancelAll() {
        WpLogger.logInfo(TAG, "NotificationMgr.CancelAll");
        notificationManager.cancelAll();
        WatchPayNotifications.cancelGroupNotification();
    }

    public void cancelAppUpdateNotification2() {
        WpLogger.logVerbose(TAG, "cancelAppUpdateNotification()");
        NotificationManager notificationMgr = (NotificationManager) this.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1536 is the id that showAppUpdateNotification2 posts under.
        notificationMgr.cancel(1536);
        WatchPayNotifications.cancelGroupNotification();
    }


    public void cancelCardImported2() {
        WpLogger.logVerbose(TAG, "cancelCardImported() ");
        NotificationManager notificationMgr = (NotificationManager) this.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 4096 matches the id that notifyCardImported2 posts under.
        notificationMgr.cancel(4096);
        WatchPayNotifications.cancelGroupNotification();
    }

    public final NotificationCompat.Builder applyRingerMode(NotificationCompat.Builder builder, Context mContext) {
        // setDefaults replaces the whole defaults set. Silent keeps whatever the builder had,
        // vibrate leaves vibration only, and normal leaves sound only. A caller that sets defaults
        // after this call, as showCardInfoNotification does for reason 1, overrides the ringer
        // result.
        boolean isMode = getAudioManager(mContext).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        if (!isMode) {
            if (getAudioManager(mContext).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            } else if (getAudioManager(mContext).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            }
        }
        return builder;
    }

    public void setOver24PendingAlarm(Context mContext, CardInfoVO cardInfo) {
        // cardInfo must be non-null, since it is logged before any check.
        WpLogger.logInfo(TAG, "makeActivationPendingAlarm:"+cardInfo.toString());

        if ( mContext == null ) {
            WpLogger.logInfo(TAG, "removeActivationPendingAlarm null context");
            return;
        }

        String stateTimeStamp = cardInfo.stateTimeStamp; // already stored value,
        if (stateTimeStamp == null || stateTimeStamp.length() < 2) {
            WpLogger.logInfo(TAG, "removeActivationPendingAlarm Invaild TimeStamp Value");
            return;
        }

        // Long.parseLong throws NumberFormatException if the trimmed value is not a decimal long.
        // Whole days are counted from the stamp, and the alarm is set at the next day boundary.
        // With stamp T and now T+30h, waitTimeMillis is 108000000, more is 1, and the first
        // trigger is T+48h. A stamp in the future truncates to 0 days, giving T+24h.
        long stateTimeStampLong = Long.parseLong(stateTimeStamp.trim());
        long waitTimeMillis = (System.currentTimeMillis() - stateTimeStampLong);
        int more = (int)(waitTimeMillis / (1000 * 60 * 60 * 24));
        long nextTriggerTime = (more + 1) * 86400000L + stateTimeStampLong;

        // Extras do not count when PendingIntents are matched. The action, the receiver class and
        // a type set to the enrollment id are what make each card's alarm distinct under request
        // code 0, and cancelOver24PendingAlarm rebuilds exactly this identity.
        Intent intent = new Intent(mContext, ReceiverResolver.getReceiverClass());
        intent.setAction("com.samsung.android.samsungpay.gear.NotificationMgr.SET_OVER_24_PENDING_NOTIFICATION");
        intent.setType(cardInfo.enrollmentId);
        intent.putExtra("enrollmentID", cardInfo.enrollmentId);
        if (cardInfo.cardName != null) {
            intent.putExtra("cardName", cardInfo.cardName);
        }
        intent.putExtra("stateTimeStamp", stateTimeStampLong);
        intent.putExtra("CSContactNumber", cardInfo.csContactNumber);

        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0,  intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Wakes the device at nextTriggerTime and then every day after. Calling again for the same
        // card replaces the earlier alarm, because the PendingIntent matches.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTriggerTime, AlarmManager.INTERVAL_DAY, pi);
    }


    public void notifyCardImported2() {
        WpLogger.logVerbose(TAG, "notifyCardImported() ");
        String channelId = NotificationChannelMaker.getInstance().getGeneralChannelId();
        PropertyStore2 propertyStore = PropertyStore2.getInstance();
        // Nothing is posted unless PropertyStore2 reports isNotiSet.
        if (propertyStore.isNotiSet()) {
            WpLogger.logVerbose(TAG, "Inform import complete through Notification");
            NotificationCompat.Builder builder = WatchPayNotifications.createBuilder(this.appContext, channelId);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
            builder.setContentTitle(this.appContext.getResources().getString(R.string.card_import_notification_title));
            builder.setContentText(this.appContext.getResources().getString(R.string.card_import_notification_desp));
            builder.setSmallIcon(R.drawable.app_ic_logo);
            builder.setAutoCancel(true);
            applyBigTextStyle(builder, this.appContext.getResources().getString(R.string.card_import_notification_desp));
            // The action passed to the constructor is replaced by ACTION_VIEW, so the deep-link
            // URI in setData picks the target activity.
            Intent intentCardImpt = new Intent(CompanionAppInfo.DEFAULT_ACTION)
                    .setAction(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("gearsamsungpay://launch?action=import_card"));
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.appContext);
            stackBuilder.addNextIntent(intentCardImpt);
            builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            Notification notification = builder.build();
            // Reposting under 4096 while the notification is still shown updates it without
            // sounding or vibrating again.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            this.notificationManager.notify(4096, notification);
            WatchPayNotifications.showSummaryNotification(channelId);
        }
    }

    public void showCardInfoNotification(String dlmID, Bitmap img, String title, String msg, int reason) {
        String channelId = NotificationChannelMaker.getInstance().getGeneralChannelId();
        NotificationCompat.Builder builder = WatchPayNotifications.createBuilder(this.appContext, channelId);
        // High priority only when PackageUtil.checkPackageVersion returns true for these
        // arguments; default priority otherwise.
        if (PackageUtil.checkPackageVersion(this.appContext, "com.samsung.android.samsungpay.gear", 100)) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        Intent intent = new Intent(this.appContext, ActivityClassProvider.getMainActivityClass());
        intent.setAction("com.samsung.android.samsungpay.gear.SpayMainActivity.CardInfoChanged");
        intent.putExtra(NotiPushKeys.enrollmentIdKey, dlmID);
        intent.putExtra(NotiPushKeys.reasonKey, reason);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every card shares this action and activity, so the request code dlmID.hashCode keeps one
        // PendingIntent per card. FLAG_UPDATE_CURRENT updates its reason extra on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.appContext, dlmID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        builder = applyRingerMode(builder, appContext);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        applyBigTextStyle(builder, msg);
        if(img != null) {
            builder.setLargeIcon(img);
        }
        builder.setSmallIcon(R.drawable.app_ic_logo);
        builder.setAutoCancel(true);
        // Set after applyRingerMode, so reason 1 always gets sound and vibration whatever the
        // ringer mode.
        if (reason == 1) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        }
        if(reason == 800) {
            // Reason 800 uses its own base id, and every other reason shares one, so a second
            // notice of the same kind for a card replaces the first. The int sum may wrap around,
            // and removeCardNotifications computes the same wrapped value.
            this.notificationManager.notify(1627389952 + dlmID.hashCode(), builder.build());
        } else {
            this.notificationManager.notify(1610612736 + dlmID.hashCode(), builder.build());
        }
        WatchPayNotifications.showSummaryNotification(channelId);
    }

    public void showTermsAndConditionsNotification(String dlmID, String topic) {
        WpLogger.logVerbose(TAG, "notifyTandC");

        String channelId = NotificationChannelMaker.getInstance().getUpdateChannelId();
        NotificationCompat.Builder notifyTnC = WatchPayNotifications.createBuilder(this.appContext, channelId);

        Intent termsIntent = new Intent(appContext, ActivityClassProvider.getMainActivityClass());
        termsIntent.putExtra(NotiPushKeys.enrollmentIdKey, dlmID);
        notifyTnC.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // FLAG_CANCEL_CURRENT cancels the card's previous PendingIntent and creates a new one, so
        // only the latest terms notice can open the activity.
        PendingIntent termsPendingIntent = PendingIntent.getActivity(appContext, dlmID.hashCode(), termsIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyTnC.setContentIntent(termsPendingIntent);
        notifyTnC.setTicker(topic);
        notifyTnC.setContentTitle("terms and ...");
        notifyTnC.setSmallIcon(R.drawable.app_ic_logo);
        notifyTnC.setAutoCancel(true);
        notifyTnC = applyRingerMode(notifyTnC, appContext);
        this.notificationManager.notify(1677721600+dlmID.hashCode(), notifyTnC.build());
        WatchPayNotifications.showSummaryNotification(channelId);
    }

    public void removeAllCardNotifications() {
        WpLogger.logInfo(TAG,"removeNotiOfAllCard");
        // A SecurityException from reading the card list or from any cancel ends the remaining
        // work and is only logged, so cards later in the list may keep their notifications.
        try {
            ArrayList<CardInfoVO> cardList = SpayCardManager.getInstance().getCardList();
            if (cardList != null) {
                for (CardInfoVO cardInfo: cardList) {
                    removeCardNotifications(cardInfo.enrollmentId);
                }
            }
            cancelCardImported2();
        } catch (SecurityException e) {
            WpLogger.logWarning(TAG, "Exception handle : " +e);
        }
    }

    public void removeCardNotifications(String dlmId) {
        WpLogger.logInfo(TAG,"removeNotiOfCard");
        if ( appContext == null || dlmId == null ){
            WpLogger.logInfo(TAG, "removeActivationPendingAlarm invaild vaule");
            return;
        }

        // The card's repeating alarm is cancelled first, so no further reminder broadcast fires
        // for it.
        cancelOver24PendingAlarm(dlmId);
        // per-card notification ids are a fixed base plus the enrollment id's hash
        notificationManager.cancel(1610612736 + dlmId.hashCode());
        notificationManager.cancel(1627389952 + dlmId.hashCode());
        notificationManager.cancel(1644167168 + dlmId.hashCode());
        notificationManager.cancel(1660944384 + dlmId.hashCode());
        notificationManager.cancel(1677721600 + dlmId.hashCode());
        WatchPayNotifications.cancelGroupNotification();
    }


    public void removeTransactionNotification(String dlmId) {
        WpLogger.logInfo(TAG,"removeNotiOfTransaction");
        if ( appContext == null || dlmId == null ){
            WpLogger.logInfo(TAG, "removeActivationPendingAlarm invaild vaule");
            return;
        }
        cancelOver24PendingAlarm(dlmId);
        // Only this one id is cleared, leaving the card's other notifications shown.
        notificationManager.cancel(1644167168 + dlmId.hashCode());
        WatchPayNotifications.cancelGroupNotification();
    }

    public void cancelOver24PendingAlarm(String dlmId) {
        if ( appContext == null || dlmId == null ){
            WpLogger.logInfo(TAG, "removeActivationPendingAlarm invaild vaule");
            return;
        }

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(appContext, ReceiverResolver.getReceiverClass());
        intent.setAction("com.samsung.android.samsungpay.gear.NotificationMgr.SET_OVER_24_PENDING_NOTIFICATION");
        // Matches setOver24PendingAlarm's Intent on action, receiver class and type; extras can be
        // left out because they take no part in the match. If no matching PendingIntent exists,
        // FLAG_UPDATE_CURRENT creates one, and cancel then has no alarm to remove.
        intent.setType(dlmId);
        PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        alarmManager.cancel(pi);
        return;
    }

    public final void applyBigTextStyle(NotificationCompat.Builder builder, String message) {
        // Replaces any style the builder had, so the expanded view shows the whole message.
        NotificationCompat.BigTextStyle bigContentStyle = new NotificationCompat.BigTextStyle();
        bigContentStyle.bigText(message);
        builder.setStyle(bigContentStyle);
    }

    public void showAppUpdateNotification2() {
        WpLogger.logInfo(TAG, "showAppUpdateNotification()");
        String channelId = NotificationChannelMaker.getInstance().getUpdateChannelId();
        NotificationCompat.Builder builder = WatchPayNotifications.createBuilder(this.appContext, channelId);
        builder.setSmallIcon(R.drawable.app_ic_logo);
        builder.setTicker(this.appContext.getString(R.string.update_available));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(this.appContext.getString(R.string.update_available));
        builder.setContentText(this.appContext.getString(R.string.update_samsung_pay));
        Intent intent = new Intent(this.appContext, ActivityClassProvider.getMainActivityClass());
        intent.setAction("com.samsung.android.samsungpay.gear.SpayMainActivity.APP_UPDATE");
        // Request code 0 is also used by other PendingIntents for the main activity, but the
        // distinct action keeps this one separate.
        builder.setContentIntent(PendingIntent.getActivity(this.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        this.notificationManager.notify(1536, builder.build());
        WatchPayNotifications.showSummaryNotification(channelId);
    }

    public void showBigPictureNotification2(String title, String msg, Bitmap image, String url, int notificationId) {
        WpLogger.logVerbose(TAG, "showBigPictureNotification() ");
        NotificationCompat.Builder builder = createBaseBuilder(title, msg, url);
        NotificationManager notificationMgr = (NotificationManager) this.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Constructing the style with the builder attaches it, replacing the big-text style that
        // createBaseBuilder set for a non-empty msg. build() returns the builder's notification; a
        // null image leaves the style without a picture.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
        if(image != null) {
            bigPictureStyle.bigPicture(image);
        }
        

        // Posted under the caller's id, so reusing an id replaces the earlier notification. The
        // default summary is shown here rather than a channel one.
        notificationMgr.notify(notificationId, bigPictureStyle.build());
        WatchPayNotifications.showDefaultSummary();
    }

    public void showNormalNotification2(String title, String msg, String url, int notificationId) {
        WpLogger.logVerbose(TAG, "showNormalNotification() ");
        NotificationCompat.Builder builder = createBaseBuilder(title, msg, url);
        NotificationManager notificationMgr = (NotificationManager) this.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.notify(notificationId, builder.build());
        WatchPayNotifications.showDefaultSummary();
    }

    public void showOver24PendingNotification(Context mContext, Intent intent) {
        WpLogger.logVerbose(TAG, "showOver24PendingNotification");

        if ( mContext == null ) {
            WpLogger.logInfo(TAG, "removeActivationPendingAlarm null context");
            return;
        }

        // The intent must carry enrollmentID, since the value is dereferenced below. A card that
        // is missing from the list does not stop the notice.
        String dlmId = intent.getStringExtra("enrollmentID");
        cardManager = SpayCardManager.getInstance();

        if ( cardManager == null || cardManager.getCardList() == null
                || cardManager.getCardList().size() <= 0) {
            WpLogger.logInfo(TAG, "showOver24PendingNotification. Can't get card Information");
            return;
        }

        // When the intent's own card is not in state 700, its alarm is cancelled and the method
        // returns.
        for ( CardInfoVO cardInfo : cardManager.getCardList() ) {
            if (cardInfo.cardState != 700) {
                if(dlmId.equals(cardInfo.enrollmentId)) {
                    cancelOver24PendingAlarm(dlmId);
                    WpLogger.logInfo(TAG, "showOver24PendingNotification. Status is not activation pending : "+cardInfo.enrollmentId);
                    return;
                }
            }
        }

        long pendingTime = intent.getLongExtra("stateTimeStamp",-1);
        String name = intent.getStringExtra("cardName");
        String phoneNum = intent.getStringExtra("CSContactNumber");
        // A missing stamp reads as -1, which makes the count about the current time in hours. With
        // stamp T and the alarm running at T+48h10m, waitTimeHours is 48 and the text shows 49.
        int waitTimeHours = (int)((System.currentTimeMillis() - pendingTime)/ (1000* 60 * 60));
        Intent stopRepeatIntent = new Intent(mContext, ReceiverResolver.getReceiverClass());
        stopRepeatIntent.setAction("com.samsung.android.samsungpay.gear.NotificationMgr.NOTIFICATION_NO_ACTION");
        stopRepeatIntent.putExtra("enrollmentID", dlmId);
        // Both actions use the card's request code but differ in action, so they are separate
        // PendingIntents. FLAG_ONE_SHOT lets each one be sent only once.
        PendingIntent stopRepeatIetntPendingIntent = PendingIntent.getBroadcast(mContext, dlmId.hashCode(), stopRepeatIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Intent callIntent = new Intent(mContext, ReceiverResolver.getReceiverClass());
        callIntent.setAction("com.samsung.android.samsungpay.gear.NotificationMgr.NOTIFICATION_CONTACT_CS");
        callIntent.putExtra("enrollmentID", dlmId);
        callIntent.putExtra("CSContactNumber", phoneNum);
        PendingIntent callIntentPendingIntent = PendingIntent.getBroadcast(mContext, dlmId.hashCode(), callIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = NotificationChannelMaker.getInstance().getUpdateChannelId();
        NotificationCompat.Builder notifyOver24Pending = WatchPayNotifications.createBuilder(this.appContext, channelId);

        CharSequence contentTitle = mContext.getString(R.string.app_name);
        notifyOver24Pending.setContentTitle(contentTitle);
        notifyOver24Pending.setSmallIcon(R.drawable.app_ic_logo);

        // A null name becomes empty, so the formatted text does not show "null".
        if (name == null) {
            name = "";
        }
        // Arguments fill the string in this order: card name, hours plus one, then contact number.
        String contentText1 = mContext.getString(R.string.over_twentyfout_hour_pending, name, waitTimeHours + 1, phoneNum);
        notifyOver24Pending.setContentText(contentText1);

        applyBigTextStyle(notifyOver24Pending, contentText1);
        notifyOver24Pending.setAutoCancel(true);
        // Tapping the body or the Later action sends the same broadcast, while the Call action
        // sends the one carrying the contact number.
        notifyOver24Pending.addAction(0, mContext.getString(R.string.later), stopRepeatIetntPendingIntent);
        notifyOver24Pending.addAction(0, mContext.getString(R.string.call), callIntentPendingIntent);
        notifyOver24Pending.setContentIntent(stopRepeatIetntPendingIntent);

        // Default priority unless checkPackageVersion returns true, which raises it to high and
        // adds sound.
        notifyOver24Pending.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        if (PackageUtil.checkPackageVersion(mContext, "com.samsung.android.samsungpay.gear", 100)) {
            notifyOver24Pending.setPriority(NotificationCompat.PRIORITY_HIGH);
            notifyOver24Pending.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }

        // Uses a base id separate from the other per-card notices.
        this.notificationManager.notify(1694498816 + dlmId.hashCode(), notifyOver24Pending.build());
        WatchPayNotifications.showSummaryNotification(channelId);
    }

    public void showWelcomePromotionNotification() {
        WpLogger.logVerbose(TAG, "showWelcomePromotionNotification");

        String channelId = NotificationChannelMaker.getInstance().getOffersChannelId();
        NotificationCompat.Builder welcomeBuilder = WatchPayNotifications.createBuilder(this.appContext, channelId);

        Intent intent = new Intent(appContext, ActivityClassProvider.getMainActivityClass());
        // CLEAR_TOP together with SINGLE_TOP brings an existing main activity instance forward
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT invalidates the PendingIntent of any earlier welcome notice and
        // creates a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        welcomeBuilder.setContentIntent(pendingIntent);
        welcomeBuilder.setSmallIcon(R.drawable.app_ic_logo);
        welcomeBuilder.setContentTitle((CharSequence)appContext.getResources().getString(R.string.app_name));
        welcomeBuilder.setAutoCancel(true);
        welcomeBuilder.setWhen(System.currentTimeMillis());
        welcomeBuilder.setContentText(appContext.getResources().getString(R.string.gear_pay_promotion_noti_body));
        welcomeBuilder.setTicker(appContext.getResources().getString(R.string.app_name));
        welcomeBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        welcomeBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        NotificationCompat.BigTextStyle bigTextStyle2 = new NotificationCompat.BigTextStyle();
        bigTextStyle2.bigText(appContext.getResources().getString(R.string.gear_pay_promotion_noti_body));
        welcomeBuilder.setStyle(bigTextStyle2);

        Notification welcomeNotification = welcomeBuilder.build();
        // 2048 is a fixed id, so showing the notice again replaces the earlier one.
        this.notificationManager.notify(2048, welcomeNotification);
        WatchPayNotifications.showSummaryNotification(channelId);
    }

    public void showNotification(int identifier, Notification payNotification) {
        // Posts a caller-built notification as is; unlike the other show methods, it shows no
        // summary.
        this.notificationManager.notify(identifier, payNotification);
    }
}
