/*
 * Maps a numeric reward level string to drawable, color and string resources. Each lookup first
 * passes the level through adjustLevel, which shifts it up by one when platinum is enabled, then
 * switches on "2", "3" and "4", with "1" and anything else falling to bronze. of hands out one of
 * two shared constants, and fromFeatureFlag picks one from a feature flag read at call time.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.R;

public class RewardGrade {
    /**
     * of returns one of these two, so instances obtained from of or fromFeatureFlag can be
     * compared by reference.
     */
    public static final RewardGrade ENABLED = new RewardGrade(true);
    public static final RewardGrade DISABLED = new RewardGrade(false);

    public final boolean platinumEnabled;

    public RewardGrade(final boolean platinumEnabled) {
        this.platinumEnabled = platinumEnabled;
    }

    /**
     * With platinum enabled, "1" becomes "2" (silver) and "3" becomes "4" (platinum), and a
     * non-numeric level throws NumberFormatException; with it disabled the string is returned
     * unchanged and never parsed.
     */
    public String adjustLevel(final String level) {
        return this.platinumEnabled ? String.valueOf(Integer.parseInt(level) + 1) : level;
    }

    public static RewardGrade fromFeatureFlag() {
        return RewardGrade.of(isPlatinumEnabled());
    }

    public static RewardGrade of(final boolean platinumEnabled) {
        return platinumEnabled ? ENABLED : DISABLED;
    }

    public static boolean isPlatinumEnabled() {
        return FeatureFlags.isEnabled("FEATURE_GLOBAL_REWARDS_ENABLE_PLATINUM_LEVEL");
    }

    public int getRewardDetailIcon(final String level) {
        final String adjustedLevel = adjustLevel(level);
        // A null level, passed through unchanged when platinum is disabled, throws
        // NullPointerException at this switch; "4" with platinum enabled becomes "5" and falls to
        // the bronze default.
        switch (adjustedLevel) {
            case "2":
                return R.drawable.pay_reward_detail_ic_silver;

            case "3":
                return R.drawable.pay_reward_detail_ic_gold;

            case "4":
                return R.drawable.pay_reward_detail_ic_platinum;

            case "1":
            default:
                return R.drawable.pay_reward_detail_ic_bronze;
        }
    }

    public int getRewardUpgradeIcon(final String level) {
        final String adjustedLevel = adjustLevel(level);
        switch (adjustedLevel) {
            case "2":
                return R.drawable.pay_reward_upgrade_ic_silver;

            case "3":
                return R.drawable.pay_reward_upgrade_ic_gold;

            case "4":
                return R.drawable.pay_reward_upgrade_ic_platinum;

            case "1":
            default:
                return R.drawable.pay_reward_upgrade_ic_bronze;
        }
    }

    /**
     * Unlike the resource lookups, this skips adjustLevel, so the platinum flag never changes the
     * result: "2" gives 1.
     */
    public int toZeroBasedIndex(final String level) {
        // level - 1
        return Integer.parseInt(level) - 1;
    }

    public int getRewardShineAnim(final String level) {
        final String adjustedLevel = adjustLevel(level);
        switch (adjustedLevel) {
            case "2":
                return R.drawable.rewards_anim_silver_shine;

            case "3":
                return R.drawable.rewards_anim_gold_shine;

            case "4":
                return R.drawable.rewards_anim_platinum_shine;

            case "1":
            default:
                return R.drawable.rewards_anim_bronze_shine;
        }
    }

    public int getGradeTextColor(final String level) {
        final String adjustedLevel = adjustLevel(level);
        switch (adjustedLevel) {
            case "2":
                return R.color.global_rewards_grade_text_color_silver;

            case "3":
                return R.color.global_rewards_grade_text_color_gold;

            case "4":
                return R.color.global_rewards_grade_text_color_platinum;

            case "1":
            default:
                return R.color.global_rewards_grade_text_color_bronze;
        }
    }

    /**
     * Uses the same adjustment and fallback as the icon lookups, so for a given level and flag the
     * grade name matches the icon.
     */
    public int getGradeNameRes(final String level) {
        final String adjustedLevel = adjustLevel(level);
        switch (adjustedLevel) {
            case "2":
                return R.string.global_rewards_grade_silver;

            case "3":
                return R.string.global_rewards_grade_gold;

            case "4":
                return R.string.global_rewards_grade_platinum;

            case "1":
            default:
                return R.string.global_rewards_grade_bronze;
        }
    }

}
