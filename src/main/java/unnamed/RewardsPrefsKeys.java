/*
 * Holds the preference file name and the keys RewardsPrefs reads and writes; stored values stay
 * tied to these strings, so renaming one leaves what devices already stored unreachable.
 */
package unnamed;

/**
 * Names used in the rewards preference file.
 */
public final class RewardsPrefsKeys {
    /**
     * Opened in private mode on the application context; clearAll wipes every key below.
     */
    public static final String PREFS_NAME = "global_rewards_prefs";

    public static final String KEY_MEMBER = "rewards_member";
    /**
     * setMember writes it with a true membership and removes it with a false one.
     */
    public static final String KEY_USER_ID = "rewards_user_id";
    public static final String KEY_ENROLLED = "rewards_enrolled";
    public static final String KEY_AUTO_ENROLL_ALLOWED = "rewards_auto_enroll_allowed";
    public static final String KEY_VERSION2 = "rewards_version2";
    public static final String KEY_DIFFERENT_ISO = "rewards_different_iso";
    public static final String KEY_NOT_SUPPORT_ANDROID_VERSION_AND_DEVICE = "rewards_not_support_android_version_and_device";
    /**
     * Holds text rather than an int, so setPointBalance stores the server's string as given.
     */
    public static final String KEY_POINT_BALANCE = "rewards_point_balance";
    public static final String KEY_GRADE_INFO = "rewards_grade_info";
    public static final String KEY_LAST_GRADE_INFO = "rewards_last_grade_info";
    public static final String KEY_ACCUMULATION_INFO = "rewards_accumulation_info";
    public static final String KEY_POLICY = "rewards_policy";
    public static final String KEY_POLICY_UPDATE_TIME = "rewards_policy_update_time";
    public static final String KEY_POLICY_AGREED_TIME = "rewards_policy_agreed_time";

    private RewardsPrefsKeys() {
    }
}
