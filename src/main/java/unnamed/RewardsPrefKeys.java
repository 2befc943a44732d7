/*
 * Holds the SharedPreferences file name and the key strings under which rewards state is stored,
 * plus a redeem deep link carrying the current country code.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * RewardsPrefKeys contains keys of its SharedPreference.
 */
public class RewardsPrefKeys {
    // name of the SharedPreferences
    public static String PREFS_NAME = "rewards_pref";

    public static String JOIN_KEY = "rewards_join";
    public static String VERSION2_KEY = "is_version2";
    public static String DID_CONFIRM_INTRO_KEY = "rewards_did_user_confirm_intro_page";
    public static String UPGRADE_KEY = "rewards_upgrade";
    public static String NON_SAMSUNG_DEVICE_KEY = "rewards_android_version_not_support_non_samsung_device";
    public static String DIFFERENT_ISO_KEY = "rewards_different_iso";
    public static String ENROLL_GLOBAL_KEY = "enroll_global_rewards";

    public static String EXPOSED_POLICY_TIMESTAMP_KEY = "rewards_exposed_policy_timestamp";
    public static String POLICY_KEY = "rewards_policy";
    public static String POINT_KEY = "rewards_point";
    public static String EXPOSED_POINT_KEY = "rewards_exposed_point";
    public static String EXPOSED_LEVEL_INFO_KEY = "rewards_exposed_level_info";
    public static String GRADE_INFO_KEY = "rewards_grade_info";
    public static String ACCUMULATION_INFO_KEY = "rewards_accumulation_info";

    // policy api called time
    public static String LAST_POLICY_API_CALLED_TIME_KEY = "rewards_last_policy_api_called_time";
    /**
     * Stored in the same rewards_pref file as the called-time key, under its own name.
     */
    public static String LAST_POLICY_API_CALLED_UPDATED_TIME_KEY = "rewards_last_policy_api_called_updated_time";

    // pending accumulate transaction list
    public static String PENDING_ACCUMULATE_TRANSACTION_LIST_KEY = "rewards_pending_accumulate_transaction_list";

    /**
     * This value is built once during class initialization, so MediatorHolder must already hold
     * the application context when this class is first touched. The country ISO appended to the
     * link then stays fixed for the rest of the process, even if the value getCountryIso returns
     * would later differ.
     */
    public static final String REDEEM_URI = "samsungrewards://launch?action=redeem&iso="
            + ServiceUtil.getCountryIso(MediatorHolder.getApplicationContext());
}
