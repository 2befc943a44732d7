/*
 * Static entry points that let an app read and change how SMP notifications are presented: sound,
 * vibration, color, group, channel ids and the small icon. Every setter and getter except the two
 * small-icon ones follows the same three steps. Each argument goes to
 * ApiValidationCheckUtil.checkSmpApiValidity under a readable label. The call then switches to the
 * application context and delegates to the matching SmpInterfaceImpl method, which holds the
 * storage and effects. Methods marked @exclude repeat the public ones but take an SmpCallback, so
 * results arrive through the callback instead of a return value. ChannelInfo and its Builder
 * package a Type-to-id map that setNotifChannel unwraps before delegating.
 */
package com.samsung.android.sdk.smp;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.sdk.smp.common.util.ApiValidationCheckUtil;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;

import java.util.HashMap;
import java.util.Map;

import unnamed.KeyValuePair;

/**
 * Only static methods are declared and no constructor, so the implicit public constructor exists
 * but an instance carries no state of its own.
 */
public class SmpConfiguration {
    /**
     * Small icon resource id shared by the whole process. It reads 0 until setNotifSmallIcon runs,
     * and only this class reads or writes it.
     */
    private static int mSmallIconId;

    /**
     * Set a debug flag
     *
     * @param context the application context
     * @param isDebugMode the debug flag
     */
    public static void setDebug(Context context, boolean isDebugMode) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // Validation comes first so that an argument the check rejects stops the call with an
        // SmpException before getApplicationContext is invoked on it. The string in each pair is
        // the label the check receives for that argument.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        // The application context is passed on rather than the caller's context, so an Activity or
        // Service handed in here is not the object SmpInterfaceImpl receives.
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setDebug(applicationContext, isDebugMode);
    }

    /**
     * Set a sound
     *
     * @param context the application context
     * @param soundUri the Uri of alternative sound
     */
    public static void setSound(Context context, Uri soundUri) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // Both the context and the Uri go through validation. The boolean and int setters label
        // only the context, because their values are primitives.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context), new KeyValuePair<>("sound uri", soundUri));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setSound(applicationContext, soundUri);
    }

    /**
     * Enable sound
     *
     * @param context the application context
     * @param soundEnabled the flag for enabling sound
     */
    public static void setSoundEnabled(Context context, boolean soundEnabled) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setSoundEnabled(applicationContext, soundEnabled);
    }

    /**
     * Enable vibration
     *
     * @param context the application context
     * @param vibrationEnabled the flag for enabling vibration
     */
    public static void setVibrateEnabled(Context context, boolean vibrationEnabled) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setVibrateEnabled(applicationContext, vibrationEnabled);
    }

    /**
     * Set a vibrate pattern
     *
     * @param context the application context
     * @param vibratePattern the array of alternative vibrate pattern
     */
    public static void setVibratePattern(Context context, long[] vibratePattern) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // The pattern array is validated as one object. Its length and element values are not
        // examined here and go to SmpInterfaceImpl as given.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context), new KeyValuePair<>("vibrate pattern", vibratePattern));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setVibratePattern(applicationContext, vibratePattern);
    }

    /**
     * Set an alternative color
     *
     * @param context the application context
     * @param value the value of alternative color
     */
    public static void setNotifColor(Context context, int value) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // value is passed straight through; no range or format check is made on the color int
        // here.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setNotifColor(applicationContext, value);
    }

    /**
     * Set small Icon
     *
     * @param resId the resource id of alternative small icon
     */
    public static void setNotifSmallIcon(int resId) throws SmpException.IllegalStateException {
        // The check receives no labelled arguments here, and resId is accepted as given, including
        // 0 or any value that is not a real resource id.
        ApiValidationCheckUtil.checkSmpApiValidity();
        // Unlike every other setting, the icon id is never passed to SmpInterfaceImpl. It lives
        // only in this private static field, so it is lost when the process ends and must be set
        // again after each start.
        mSmallIconId = resId;
    }

    /**
     * Set group
     *
     * @param context the application context
     * @param group the group
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public static void setNotifGroup(Context context, String group) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // group is not validated, so a null group reaches SmpInterfaceImpl unchecked. The
        // @TargetApi annotation only affects lint and adds no API-level check at run time.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setNotifGroup(applicationContext, group);
    }

    /**
     * Set notif channel
     *
     * @param context the application context
     * @param channelInfo the notif channel information
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void setNotifChannel(Context context, ChannelInfo channelInfo) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // channelInfo is labelled alongside the context because the next lines call getChannels on
        // it.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context), new KeyValuePair<>("channelInfo", channelInfo));
        Context applicationContext = context.getApplicationContext();
        // SmpInterfaceImpl receives the ChannelInfo's internal map itself, which is the same map
        // object its Builder filled.
        SmpInterfaceImpl.setNotifChannel(applicationContext, channelInfo.getChannels());
    }

    /**
     * Get sound
     *
     * @param context the application context
     * @return the Uri of alternative sound
     */
    public static Uri getSound(Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        // Getters follow the same validate, application-context, delegate sequence and return
        // whatever SmpInterfaceImpl reports. No default or caching is applied in this class.
        return SmpInterfaceImpl.getSound(applicationContext);
    }

    /**
     * get sound enabled
     *
     * @param context the application context
     * @return true if sound is enabled
     */
    public static boolean getSoundEnabled(Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        return SmpInterfaceImpl.getSoundEnabled(applicationContext);
    }

    /**
     * Get vibration enabled
     *
     * @param context the application context
     * @return true if vibration is enabled
     */
    public static boolean getVibrateEnabled(Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        return SmpInterfaceImpl.getVibrateEnabled(applicationContext);
    }

    /**
     * Get vibrate pattern
     *
     * @param context the application context
     * @return the array of alternative vibrate pattern
     */
    public static long[] getVibratePattern(Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        // The result here is a primitive long array, while the callback variant further down
        // delivers a boxed Long array.
        return SmpInterfaceImpl.getVibratePattern(applicationContext);
    }

    /**
     * Get group
     *
     * @param context the application context
     * @return the group
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public static String getNotifGroup(Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        return SmpInterfaceImpl.getNotifGroup(applicationContext);
    }

    /**
     * Get color
     *
     * @param context the application context
     * @return value of alternative color
     */
    public static int getNotifColor(Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        return SmpInterfaceImpl.getNotifColor(applicationContext);
    }

    /**
     * Get small icon
     *
     * @return resource id of alternative small icon
     */
    public static int getNotifSmallIcon() throws SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity();
        // Returns the last value stored by setNotifSmallIcon in this process, or 0 if none was
        // stored.
        return mSmallIconId;
    }

    /**
     * Get notif channel id
     *
     * @param context the application context
     * @param channelType type of the channel
     * @return channelId notif channel id
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static String getNotifChannelId(Context context, ChannelInfo.Type channelType) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // channelType is validated too. The lookup itself is done by SmpInterfaceImpl, not through
        // ChannelInfo.getChannelId.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context), new KeyValuePair<>("channelType", channelType));
        Context applicationContext = context.getApplicationContext();
        return SmpInterfaceImpl.getNotifChannelId(applicationContext, channelType);
    }

    /**
     * @exclude
     */
    public static void setSound(Context context, Uri soundUri, SmpCallback.Success<Void> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // The @exclude variants mirror the public methods with an added SmpCallback. They run the
        // same validation, which covers the context and data arguments but not the callback, so a
        // null callback is forwarded as is.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context), new KeyValuePair<>("sound uri", soundUri));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setSound(applicationContext, soundUri, success);
    }

    /**
     * @exclude
     */
    public static void setSoundEnabled(Context context, boolean soundEnabled, SmpCallback.Success<Void> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setSoundEnabled(applicationContext, soundEnabled, success);
    }

    /**
     * @exclude
     */
    public static void setVibrateEnabled(Context context, boolean vibrationEnabled, SmpCallback.Success<Void> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setVibrateEnabled(applicationContext, vibrationEnabled, success);
    }

    /**
     * @exclude
     */
    public static void setVibratePattern(Context context, long[] vibratePattern, SmpCallback.Success<Void> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context), new KeyValuePair<>("vibrate pattern", vibratePattern));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setVibratePattern(applicationContext, vibratePattern, success);
    }

    /**
     * @exclude
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public static void setNotifGroup(Context context, String group, SmpCallback.Success<Void> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setNotifGroup(applicationContext, group, success);
    }

    /**
     * @exclude
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void setNotifChannel(Context context, ChannelInfo channelInfo, SmpCallback.Success<Void> success, SmpCallback.Error error) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // This is the only variant that also takes an SmpCallback.Error, passed to
        // SmpInterfaceImpl alongside success; neither callback is validated.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context), new KeyValuePair<>("channelInfo", channelInfo));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setNotifChannel(applicationContext, channelInfo.getChannels(), success, error);
    }

    /**
     * @exclude
     */
    public static void setNotifColor(Context context, int value, SmpCallback.Success<Void> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.setNotifColor(applicationContext, value, success);
    }

    /**
     * @exclude
     */
    public static void getSound(Context context, SmpCallback.Success<Uri> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        // The value is not returned here; the caller receives it only through success, whenever
        // SmpInterfaceImpl invokes it.
        SmpInterfaceImpl.getSound(applicationContext, success);
    }

    /**
     * @exclude
     */
    public static void getSoundEnabled(Context context, SmpCallback.Success<Boolean> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.getSoundEnabled(applicationContext, success);
    }

    /**
     * @exclude
     */
    public static void getVibrateEnabled(Context context, SmpCallback.Success<Boolean> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.getVibrateEnabled(applicationContext, success);
    }

    /**
     * @exclude
     */
    public static void getVibratePattern(Context context, SmpCallback.Success<Long[]> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.getVibratePattern(applicationContext, success);
    }

    /**
     * @exclude
     */
    public static void getNotifGroup(Context context, SmpCallback.Success<String> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.getNotifGroup(applicationContext, success);
    }

    /**
     * @exclude
     */
    public static void getNotifColor(Context context, SmpCallback.Success<Integer> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.getNotifColor(applicationContext, success);
    }

    /**
     * @exclude
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void getNotifChannelId(Context context, ChannelInfo.Type channelType, SmpCallback.Success<String> success) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context), new KeyValuePair<>("channelType", channelType));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.getNotifChannelId(applicationContext, channelType, success);
    }

    /**
     * This class provides information about the specific channel
     * <ul>
     * <li>For more information about channel type, please refer to {@link Type}</li>
     * <ul>
     */
    @TargetApi(26)
    public static class ChannelInfo {
        /**
         * Maps each channel Type to its notification channel id; the reference is the Builder's
         * own map, not a copy.
         */
        private final Map<Type, String> mChannels;

        /**
         * Private, so instances come only from Builder.build.
         */
        private ChannelInfo(Map<Type, String> channels) {
            mChannels = channels;
        }

        /**
         * Private accessor used by setNotifChannel to hand the raw map to SmpInterfaceImpl.
         */
        private Map<Type, String> getChannels() {
            return mChannels;
        }

        /**
         * Plain map lookup. Because the Builder constructor stores both Type values, each Type has
         * an entry, and a null channelType yields null.
         */
        public String getChannelId(Type channelType) {
            return mChannels.get(channelType);
        }

        /**
         * Type of channel
         */
        public enum Type {
            /**
             * General push message type
             */
            Notice,

            /**
             * Marketing message type
             */
            Marketing
        }

        /**
         * Collects channel ids per Type. The constructor requires both ids up front, and apply can
         * replace either one afterwards.
         */
        public static class Builder {
            private Map<Type, String> mChannels;

            /**
             * Both ids are labelled for validation before the map is created, so a rejected id
             * leaves no Builder behind.
             */
            public Builder(String noticeChannelId, String marketingChannelId) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
                ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("notice channelId", noticeChannelId), new KeyValuePair<>("marketing channelId", marketingChannelId));
                mChannels = new HashMap<>();
                // Seeding both entries here guarantees the built map has a value for each Type
                // even if apply is never called.
                mChannels.put(Type.Notice, noticeChannelId);
                mChannels.put(Type.Marketing, marketingChannelId);
            }

            /**
             * Overwrites the id for channelType, since HashMap.put replaces an existing key;
             * calling it twice for the same type keeps the last id. Returns this so calls can be
             * chained before build.
             */
            public Builder apply(Type channelType, String channelId) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
                ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("channelType", channelType), new KeyValuePair<>("channelId", channelId));
                mChannels.put(channelType, channelId);
                return this;
            }

            /**
             * Wraps the same map without copying, so apply calls made on this Builder after build
             * also change every ChannelInfo it already built.
             */
            public ChannelInfo build() {
                return new ChannelInfo(mChannels);
            }
        }
    }
}
