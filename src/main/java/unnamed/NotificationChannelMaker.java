/*
 * Builds the app's notification channels and registers them with the system NotificationManager.
 * Each create method makes one channel with a fixed id, an importance level, badges turned off,
 * and a title read from string resources through the application context held by MediatorHolder.
 * createNotiChannels2 registers the general, update, offers and other channels, and adds the
 * rewards channel only under a country and feature condition. It then deletes any channel with id
 * Payments. createOtherNotiChannel registers only the other channel.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class NotificationChannelMaker
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static NotificationChannelMaker instance;

    public static NotificationChannelMaker getInstance()
    {
        if (instance == null) {
            instance = new NotificationChannelMaker();
        }
        return instance;
    }

    /**
     * The id getters return the same literals the create methods pass to NotificationChannel; an
     * id renamed in one place must be renamed in the other.
     */
    public String getGeneralChannelId()
    {
        return "General";
    }

    public String getOffersChannelId()
    {
        return "Offers";
    }

    public String getOtherChannelId()
    {
        return "Other Notifications";
    }

    public String getRewardsChannelId()
    {
        return "Samsung Rewards";
    }

    public String getUpdateChannelId()
    {
        return "Update and Notices";
    }

    /**
     * The annotation only silences lint's API-level check; NotificationChannel needs API 26, so
     * calls must come from code running on such devices.
     */
    @SuppressLint("NewApi")
    public final NotificationChannel createGeneralChannel()
    {
        String title = MediatorHolder.getApplicationContext().getResources().getString(R.string.notification_channel_payments);
        // High importance with vibration on; the title comes from the payments string.
        NotificationChannel ch = new NotificationChannel("General", title, NotificationManager.IMPORTANCE_HIGH);
        ch.enableVibration(true);
        ch.setShowBadge(false);
        return ch;
    }

    @SuppressLint("NewApi")
    public final NotificationChannel createOffersChannel()
    {
        String title = MediatorHolder.getApplicationContext().getResources().getString(R.string.notification_channel_offer);
        NotificationChannel ch = new NotificationChannel("Offers", title, NotificationManager.IMPORTANCE_LOW);
        ch.setShowBadge(false);
        return ch;
    }

    @SuppressLint("NewApi")
    public final NotificationChannel createOtherChannel()
    {
        String title = MediatorHolder.getApplicationContext().getResources().getString(R.string.noti_channel_other);
        NotificationChannel ch = new NotificationChannel("Other Notifications", title, NotificationManager.IMPORTANCE_LOW);
        ch.setShowBadge(false);
        return ch;
    }

    @SuppressLint("NewApi")
    public final NotificationChannel createRewardsChannel()
    {
        String title = MediatorHolder.getApplicationContext().getResources().getString(R.string.menu_reward);
        // High importance like General, but vibration is turned off.
        NotificationChannel ch = new NotificationChannel("Samsung Rewards", title, NotificationManager.IMPORTANCE_HIGH);
        ch.enableVibration(false);
        ch.setShowBadge(false);
        return ch;
    }

    @SuppressLint("NewApi")
    public final NotificationChannel createUpdateChannel()
    {
        Resources res = MediatorHolder.getApplicationContext().getResources();
        // Joins two strings with " & ", e.g. "Update" and "Notices" give "Update & Notices".
        String title = res.getString(R.string.notification_channel_update) + " & " + res.getString(R.string.notification_channel_notices);
        NotificationChannel ch = new NotificationChannel("Update and Notices", title, NotificationManager.IMPORTANCE_LOW);
        ch.setShowBadge(false);
        return ch;
    }

    public void createNotiChannels2(Context context)
    {
        Logger2.logInfo("NotiChannelMaker", "createNotiChannels()");
        // A null or empty country ISO from ServiceUtil is enough to skip the rewards channel.
        boolean hasCountry = !TextUtils.isEmpty(ServiceUtil.getCountryIso(context));
        NotificationManager nm = (NotificationManager)context.getSystemService("notification");
        nm.createNotificationChannel(createGeneralChannel());
        // The rewards channel needs all three conditions: a country, the global rewards flag, and
        // no unsupported error recorded by GlobalRewardsUtil.
        if (hasCountry && FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS") &&
            !unnamed.GlobalRewardsUtil.isUnsupportedErrorReceived()) {
            nm.createNotificationChannel(createRewardsChannel());
        }
        nm.createNotificationChannel(createUpdateChannel());
        nm.createNotificationChannel(createOffersChannel());
        nm.createNotificationChannel(createOtherChannel());
        // Runs after the new channels are registered; the payments-titled channel now uses the id
        // General, so any channel still registered as Payments is removed.
        NotificationChannel existing = nm.getNotificationChannel("Payments");
        if (existing != null) {
            Logger2.logAsVerbose("NotiChannelMaker", "delete previous channel");
            nm.deleteNotificationChannel("Payments");
        }
    }

    public void createOtherNotiChannel(Context context)
    {
        Logger2.logInfo("NotiChannelMaker", "create otherNotiChannel()");
        NotificationManager nm = (NotificationManager)context.getSystemService("notification");
        nm.createNotificationChannel(createOtherChannel());
    }
}
