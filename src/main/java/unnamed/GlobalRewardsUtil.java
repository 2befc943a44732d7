/*
 * Static helpers for the rewards screens. They show modal dialogs that can finish the calling
 * activity and open external pages, falling back to a store intent. They also read values from the
 * policy JSON cached in RewardsPrefs and format numbers, dates and point counts for the default
 * locale. isRewardsEnabled combines a stored unsupported-error flag, the version-2 flag, the EOS
 * flags that refreshEosState writes, and whether the user joined and a cached policy parses.
 * showRewardsDialog and showMessageDialog share one static dialog slot, so a new dialog from
 * either dismisses the previous one.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.JsonParseException;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.SIMUtil;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.rewards.global.model.GradeInfo;
import com.samsung.android.samsungpay.gear.rewards.global.model.Policy;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GlobalRewardsUtil {

    public static final String TAG = "ba1";

    private static final String END_LINE = "\r\n";

    /**
     * The last dialog shown by either show method. Both methods are static synchronized, so
     * replacing it happens one call at a time.
     */
    public static SDialog eosDialog;

    /**
     * Shows a dialog with one OK button. OK dismisses the dialog, sends the
     * broadcast_rewards_update local broadcast, and finishes the activity only if it is an
     * instance of the class from ActivityClassProvider.
     */
    public static synchronized void showRewardsDialog(final Activity activity, int bodyTextResourceId) {
        if (eosDialog != null) {
            if (eosDialog.isShowing()) {
                WpLogger.logInfo(TAG, "sSDialog.isShowing is true  calling dismiss..");
                eosDialog.dismiss();
            }
            eosDialog = null;
        }

        SDialog sDialog = new SDialog(activity);
        sDialog.setMessageRes(bodyTextResourceId);
        sDialog.setPositiveButton(R.string.ok_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LocalBroadcastHelper.getInstance(activity).sendBroadcast(new Intent("broadcast_rewards_update"));
                if (ActivityClassProvider.getActivityClass().isInstance(activity)) {
                    activity.finish();
                }

            }
        });

        // With back and outside touches disabled, OK is the only way to close the dialog.
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        eosDialog = sDialog;
        sDialog.show();
    }

    /**
     * Returns true only when a dialog was shown. The web-page feature flag takes priority and
     * skips both checks. The device check comes before the country check, so at most one dialog
     * opens.
     */
    public static boolean showEosDialogIfNeeded(Activity activity) {
        WpLogger.logInfo(TAG, "showEOSDialog");
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS_SUPPORT_WEB_PAGE")) {
            WpLogger.logInfo(TAG, "support rewards web page");
            return false;
        } else if (RewardsPrefs.getInstance(activity).isNotSupportAndroidVersionAndDevice()) {
            WpLogger.logInfo(TAG, "nonSamsungDevice");
            showRewardsDialog(activity, R.string.rewards_no_longer_available_msg);
            return true;
        } else if (RewardsPrefs.getInstance(activity).isDifferentIso()) {
            WpLogger.logInfo(TAG, "Country ISO is not matched");
            showRewardsDialog(activity, R.string.rewards_not_matched_country_code_msg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works like showRewardsDialog, but with literal message text; OK does not send the update
     * broadcast.
     */
    public static synchronized void showMessageDialog(final Activity activity, String exceptionMessage) {
        if (eosDialog != null) {
            if (eosDialog.isShowing()) {
                WpLogger.logInfo(TAG, "sSDialog.isShowing is true  calling dismiss..");
                eosDialog.dismiss();
            }
            eosDialog = null;
        }

        SDialog sDialog = new SDialog(activity);
        sDialog.setMessage(exceptionMessage);
        sDialog.setPositiveButton(R.string.ok_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ActivityClassProvider.getActivityClass().isInstance(activity)) {
                    activity.finish();
                }

            }
        });

        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        eosDialog = sDialog;
        sDialog.show();
    }

    /**
     * Starts the intent if at least one activity resolves it; otherwise starts the fallback from
     * getVocAppIntent instead.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfoList.size() > 0) {
            WpLogger.logInfo(TAG, "Samsung Members is existed.");
            context.startActivity(intent);
        } else {
            WpLogger.logInfo(TAG, "Samsung Members is not existed. go to samsung apps");
            context.startActivity(getVocAppIntent(context));
        }
    }

    public static void openFaqPage(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(DeepLinkBuilder.getFaqUrl()));
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public static void openTermsPage(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(DeepLinkBuilder.getTermsUrl()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public static void openPrivacyPage(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(DeepLinkBuilder.getPrivacyUrl()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    /**
     * Unlike the other page openers, this does no resolve check and sets no
     * FLAG_ACTIVITY_NEW_TASK, so a non-Activity context or a missing handler makes startActivity
     * throw.
     */
    public static void openWebPage(Context context) {
        Uri uri = Uri.parse(SpayCommonUtils.getRewardsWebPageUrl());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addCategory("android.intent.category.BROWSABLE");
        context.startActivity(intent);
    }

    /**
     * Returns null for null or empty input and for JSON that fails to convert. The raw JSON is
     * logged at verbose level first.
     */
    public static GradeInfo getCacheGradeInfo(String jsonString) {
        WpLogger.logAsVerbose(TAG, "getCacheGradeInfo json: " + jsonString);
        GradeInfo gradeInfo;
        if (!TextUtils.isEmpty(jsonString)) {
            final JsonConverter jsonConverter = new JsonConverter();
            try {
                gradeInfo = jsonConverter.fromJson(jsonString, GradeInfo.class);
            } catch (ApiException | JsonParseException e) {
                e.printStackTrace();
                gradeInfo = null;
            }
            return gradeInfo;
        } else {
            return null;
        }
    }

    /**
     * Same conversion as getCacheGradeInfo, applied to the policy JSON stored in RewardsPrefs; it
     * is parsed again on every call.
     */
    public static Policy getCachePolicy() {
        String policyString = RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).getPolicyJson();
        WpLogger.logAsVerbose(TAG, "getCachePolicy json: " + policyString);
        Policy policy;
        if (!TextUtils.isEmpty(policyString)) {
            final JsonConverter jsonConverter = new JsonConverter();
            try {
                policy = jsonConverter.fromJson(policyString, Policy.class);
            } catch (ApiException | JsonParseException e) {
                e.printStackTrace();
                policy = null;
            }
            return policy;
        } else {
            return null;
        }
    }

    /**
     * Returns -1 when no policy is cached or conversion fails; otherwise it returns the policy's
     * defaultExpireTerm.
     */
    public static int getDefaultExpireTerm() {
        String json = RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).getPolicyJson();
        WpLogger.logAsVerbose(TAG, "getPolicy json: " + json);

        if (!TextUtils.isEmpty(json)) {
            final JsonConverter jsonConverter = new JsonConverter();
            try {
                return jsonConverter.fromJson(json, Policy.class).defaultExpireTerm;
            } catch (ApiException | JsonParseException e) {
                if (WpLogger.debugLogEnabled) {
                    WpLogger.logErrorWithThrowable(TAG, e);
                }
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Groups digits for the default locale; for example, 1234567 becomes "1,234,567" under an
     * English locale.
     */
    public static String formatNumber(long number) {
        try {
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
            return nf.format(number);
        } catch (ArithmeticException e) {
            WpLogger.logDebug(TAG, e.toString());
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The text is parsed as an int, so null, non-digit text or values outside the int range give
     * "" instead. Example: "1500" gives "1,500" under an English locale.
     */
    public static String formatNumberString(String count) {
        try {
            int number = Integer.parseInt(count);

            return formatNumber(number);
        } catch (NumberFormatException e) {
            WpLogger.logDebug(TAG, e.toString());
            e.printStackTrace();
            return "";
        }
    }

    /**
     * time is epoch milliseconds as a decimal string; null or empty returns "". Non-numeric text
     * throws NumberFormatException from Long.valueOf, which is not caught. The result is the short
     * date, a space, then the time in either HH:mm:ss or the locale's 12-hour pattern with
     * seconds.
     */
    public static String formatDateTime(String time, Context context) {
        if (time == null || time.isEmpty()) return "";

        String converted_time;
        long currentTimeStamp = Long.valueOf(time);
        Date origin_time = new Date(currentTimeStamp);

        Locale locale_time = Locale.getDefault();
        Boolean b_use24Hour = DateFormat.is24HourFormat(context);

        if (b_use24Hour) {
            converted_time = DateFormat.format("HH:mm:ss", origin_time).toString();
        } else {
            String amPmPattern = DateFormat.getBestDateTimePattern(locale_time, "hh:mm:ss aa");
            converted_time = DateFormat.format(amPmPattern, origin_time).toString();
        }

        // 3 is java.text.DateFormat.SHORT, applied with the default locale.
        java.text.DateFormat localeDateFormatShort = java.text.DateFormat.getDateInstance(3);
        String formattedDate = localeDateFormatShort.format(origin_time);
        converted_time = formattedDate + " " + converted_time;
        WpLogger.logInfo(TAG, "24hour :" + b_use24Hour + " / convertedLocaleTime :" + converted_time);
        return converted_time;
    }

    /**
     * Returns -1 for null or non-numeric text, so a real "-1" input cannot be told apart from a
     * failure.
     */
    public static int parseIntSafely(String text)  {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            WpLogger.logDebug(TAG, e.toString());
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Tries three VIEW intents in order and returns the first one some activity resolves. The
     * third, a web URI, is returned without a resolve check. Each intent carries NEW_TASK and
     * SINGLE_TOP.
     */
    public static Intent getVocAppIntent(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data = Uri.parse("samsungapps://ProductDetail/com.samsung.android.voc/?source=Watch plug-in&fsOrigin=self&fsUpdateType=ond");
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfoList.size() > 0) {
            return intent;
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.samsung.android.voc"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            List<ResolveInfo> rList = context.getPackageManager().queryIntentActivities(intent, 0);
            if (rList.size() <= 0) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=com.samsung.android.voc"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            return intent;
        }
    }

    /**
     * Same pattern as getDefaultExpireTerm, returning monthlyMaxAccumulateCount, or -1 when no
     * policy is cached or conversion fails.
     */
    public static int getMonthlyMaxAccumulateCount() {
        String json = RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).getPolicyJson();
        WpLogger.logAsVerbose(TAG, "getPolicy json: " + json);

        if (!TextUtils.isEmpty(json)) {
            final JsonConverter jsonConverter = new JsonConverter();
            try {
                return jsonConverter.fromJson(json, Policy.class).monthlyMaxAccumulateCount;
            } catch (ApiException | JsonParseException e) {
                if (WpLogger.debugLogEnabled) {
                    WpLogger.logErrorWithThrowable(TAG, e);
                }
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Uses the singular string only for exactly 1, so 0 takes the plural. Both are lowercased with
     * the default locale.
     */
    public static String getPointUnit(Context context, int count) {
        if (count == 1) {
            return context.getString(R.string.global_rewards_main_point_singular).toLowerCase();
        } else {
            return context.getString(R.string.global_rewards_main_point).toLowerCase();
        }
    }

    /**
     * Each bullet starts with the special-character string, and bullets are separated by CRLF with
     * no trailing one. When dailyMaxAccumulateCount is 0, the monthly and expiry lines come first.
     * Otherwise the India policy gives monthly and daily lines, and other cases get one combined
     * daily/monthly line, followed by the expiry line. Two fixed lines always follow. The monthly
     * count in the first branches comes from the cached policy, not from response.
     */
    @SuppressLint("StringFormatInvalid")
    public static String buildIntroMessage(Policy response) {
        StringBuffer buffer = new StringBuffer();
        // The India policy applies only when the current country is IN and the feature flag is on.
        boolean isINResPolicy = CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.IN) && FeatureFlags.isEnabled("FEATURE_GLOBAL_REWARDS_INDIA_POLICY");
        Context context = MediatorHolder.getApplicationContext();

        if (response.dailyMaxAccumulateCount == 0) {
            buffer.append(context.getString(R.string.global_rewards_special_character));
            buffer.append(context.getString(R.string.global_rewards_start_intro_msg6,
                    GlobalRewardsUtil.getMonthlyMaxAccumulateCount()));
            buffer.append(END_LINE);
            buffer.append(context.getString(R.string.global_rewards_special_character));
            buffer.append(context.getString(R.string.global_rewards_start_intro_msg7,
                    GlobalRewardsUtil.getDefaultExpireTerm()));
            buffer.append(END_LINE);
        } else {
            if (isINResPolicy) {
                buffer.append(context.getString(R.string.global_rewards_special_character));
                buffer.append(context.getString(R.string.global_rewards_start_intro_msg6,
                        GlobalRewardsUtil.getMonthlyMaxAccumulateCount()));
                buffer.append(END_LINE);
                buffer.append(context.getString(R.string.global_rewards_special_character));
                buffer.append(context.getString(R.string.global_rewards_start_intro_india_msg3,
                        response.dailyMaxAccumulateCount));
                buffer.append(END_LINE);
            } else {
                buffer.append(context.getString(R.string.global_rewards_special_character));
                buffer.append(context.getString(R.string.global_rewards_start_intro_msg11,
                        response.dailyMaxAccumulateCount, response.monthlyMaxAccumulateCount));
                buffer.append(END_LINE);
            }

            buffer.append(context.getString(R.string.global_rewards_special_character));
            buffer.append(context.getString(R.string.global_rewards_start_intro_msg7,
                    GlobalRewardsUtil.getDefaultExpireTerm()));
            buffer.append(END_LINE);
        }

        buffer.append(context.getString(R.string.global_rewards_special_character));
        buffer.append(context.getString(R.string.global_rewards_start_intro_msg9));
        buffer.append(END_LINE);

        buffer.append(context.getString(R.string.global_rewards_special_character));
        buffer.append(context.getString(R.string.global_rewards_start_intro_msg10));


        // A leading CRLF is needed here because the previous bullet ends without one. Each amount
        // is prefixed with the rupee string and a space.
        if (isINResPolicy) {
            String iso = context.getString(R.string.rewards_rupees);
            buffer.append(END_LINE);
            buffer.append(context.getString(R.string.global_rewards_special_character));
            buffer.append(context.getString(R.string.global_rewards_start_intro_india_msg2, iso
                            + " " + String.valueOf(response.minWalletTxnAmt),
                    iso + " " + String.valueOf(response.minUPITxnAmt),
                    String.valueOf(response.dailyTxnLimit)));
        }

        return buffer.toString();
    }

    /**
     * True if either flag stored by refreshEosState is set.
     */
    public static boolean isEosRewards() {
        final Context context = MediatorHolder.getApplicationContext();
        boolean isNotSupportAndroidVersionAndDevice = RewardsPrefs.getInstance(context).isNotSupportAndroidVersionAndDevice();
        boolean differentISO = RewardsPrefs.getInstance(context).isDifferentIso();

        WpLogger.logInfo(TAG, "isEOSRewards(), isNotSupportAndroidVersionAndDevice :" + isNotSupportAndroidVersionAndDevice + ", differentISO : " + differentISO);

        return isNotSupportAndroidVersionAndDevice || differentISO;
    }

    // isjoin
    public static boolean isJoined()  {
        if (WpLogger.infoLogEnabled) {
            WpLogger.logInfo(TAG, "GlobalRewardsUtil.isJoin()");
        }

        Context context = MediatorHolder.getApplicationContext();
        boolean hasJoined = RewardsPrefs.getInstance(context).isJoined();
        if (!hasJoined) {
            if (WpLogger.infoLogEnabled) {
                WpLogger.logInfo(TAG, "Not joined.");
            }
            return false;
        } else {
            if (getCachePolicy() == null) {
                if (WpLogger.infoLogEnabled) {
                    WpLogger.logInfo(TAG, "Cached policy is null.");
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Cases: an unsupported error gives false; no error and not version 2 gives true; version 2
     * without an EOS flag gives true; version 2 with an EOS flag gives the result of isJoined.
     */
    public static boolean isRewardsEnabled() {
        // Unsupported error 를 받았다면 무조건 비활성화한다.
        boolean isRewardsEnabled = !isUnsupportedErrorReceived();

        // 버전이 2 이고, EOS Rewards 이면 isRewardsReady 로 판단한다.
        if (isRewardsEnabled && GlobalRewardsUtil.isVersion2() && GlobalRewardsUtil.isEosRewards()) {
            isRewardsEnabled = GlobalRewardsUtil.isRewardsReady();
        }
        return isRewardsEnabled;
    }

    public static boolean isUnsupportedErrorReceived() {
        return PropertyStore2.getInstance().isReceiveUnsupportedRewardsErrorCode();
    }

    public static boolean isVersion2() {
        Context context = MediatorHolder.getApplicationContext();
        return RewardsPrefs.getInstance(context).isVersion2();
    }

    public static boolean isRewardsReady() {
        return GlobalRewardsUtil.isJoined();
    }

    /**
     * NEW_TASK is added only when the deep link resolves; the fallback from getVocAppIntent
     * carries its own flags.
     */
    public static Intent getSamsungMembersIntent(String deeplink) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(deeplink));
        List<ResolveInfo> resolveInfoList = MediatorHolder.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);

        if (resolveInfoList.size() > 0) {
            WpLogger.logInfo(TAG, "Samsung Members is existed.");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else {
            WpLogger.logInfo(TAG, "Samsung Members is not existed.");
            return GlobalRewardsUtil.getVocAppIntent(MediatorHolder.getApplicationContext());
        }
    }

    /**
     * Writes the lines at verbose level between two separator lines. A null tag falls back to TAG,
     * and nothing is written for a null or empty array.
     */
    public static void logLines(String tag, String ... lines) {
        if (lines == null || lines.length == 0) return;

        final String logTag = tag != null ? tag : TAG;
        WpLogger.logAsVerbose(logTag, "==================================================");
        for (String line : lines) {
            WpLogger.logAsVerbose(logTag, line);
        }
        WpLogger.logAsVerbose(logTag, "==================================================");
    }

    public static void sendPointsUpdatedBroadcast(Context context) {
        Intent intent = new Intent("action_rewards_points_updated");
        LocalBroadcastHelper broadcastHelper = LocalBroadcastHelper.getInstance(context);
        broadcastHelper.sendBroadcast(intent);
    }

    /**
     * Joins the values with bare commas and no spaces. A null element appears as "null", and an
     * empty array gives "".
     */
    public static String joinWithComma(final String ... values) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.length; ++i) {
            joined.append(values[i]);
            if (i < values.length - 1) {
                joined.append(',');
            }
        }

        return joined.toString();
    }

    /**
     * Stores the two flags that isEosRewards reads. It does nothing when not version 2. When
     * SpayCommonUtils.isSamsungDevice() is false, it sets the device flag and returns without
     * touching the country flag; this method never sets that device flag back to false.
     */
    public static void refreshEosState() {
        // EOS 관련 값 갱신...
        WpLogger.logInfo(TAG, "setGlobalRewardsEOSValue");
        final Context context = MediatorHolder.getApplicationContext();

        if (!GlobalRewardsUtil.isVersion2()) {
            WpLogger.logInfo(TAG, "IsVersion2 is false");
            return;
        }

        if (!SpayCommonUtils.isSamsungDevice()) {
            WpLogger.logInfo(TAG, "nonSamsungDevice");
            RewardsPrefs.getInstance(context).setNotSupportAndroidVersionAndDevice(true);
            return;
        }

        String phoneCountryISO = CountryISOSelector.getDeviceCountryIso(context);
        String watchCountryISO = ServiceUtil.getCountryIso(MediatorHolder.getApplicationContext());

        String phoneMcc = SIMUtil.getPhoneMcc(context);
        String watchMcc = ServiceUtil.getMcc(context);

        WpLogger.logVerbose(TAG, "Phone ISO:" + phoneCountryISO + "/Watch ISO:" + watchCountryISO);
        WpLogger.logVerbose(TAG, "Phone SIM MCC:" + phoneMcc + "/Watch MCC:" + watchMcc);
        // A mismatch needs both the country ISO and the MCC to differ, so a match on either clears
        // the flag. TextUtils.equals treats two nulls as equal. Example: equal ISO values with
        // different MCCs give false.
        if (!TextUtils.equals(phoneCountryISO, watchCountryISO) && !TextUtils.equals(phoneMcc, watchMcc)) {
            WpLogger.logInfo(TAG, "Country ISO is not matched");
            RewardsPrefs.getInstance(context).setDifferentIso(true);
        } else {
            RewardsPrefs.getInstance(context).setDifferentIso(false);
        }
    }

    /**
     * The fixed "#,###" pattern uses the default locale's grouping separator; 0 formats as "0".
     */
    public static String formatCount(int count) {
        DecimalFormat df = new DecimalFormat("#,###");
        String dfString = df.format(count);

        return dfString;
    }

    @Deprecated
    public static String formatCountForCurrentContext(int count) {
        return formatCountWithUnit(MediatorHolder.getApplicationContext(),  count);
    }

    /**
     * The unit is placed inside the pattern after a space. Example: 1500 with the unit "points"
     * gives "1,500 points".
     */
    public static String formatCountWithUnit(Context context, int count) {
        String pointUnit = GlobalRewardsUtil.getPointUnit(context, count);
        DecimalFormat df = new DecimalFormat("#,### " + pointUnit);
        return df.format(count);
    }

    /**
     * Reads a stored value directly from RewardsPrefs, unlike getMonthlyMaxAccumulateCount, which
     * parses the policy JSON.
     */
    public static int getMaxAccumulateCount() {
        Context context = MediatorHolder.getApplicationContext();
        return RewardsPrefs.getInstance(context).getMaxAccumulateCount();
    }
}
