package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored state of the rewards service: membership and enrollment, the last answers of the
 * rewards server (points, grade, accumulation, policy as JSON) and the checks that keep the
 * service off on this device.
 */
public class RewardsPrefs {
    private static RewardsPrefs instance = null;

    private final SharedPreferences prefs;

    private RewardsPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(RewardsPrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized RewardsPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new RewardsPrefs(context);
        }
        return instance;
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    public boolean isJoined() {
        return prefs.getBoolean(RewardsPrefsKeys.KEY_MEMBER, false);
    }

    /**
     * Records membership together with the signed-in account it belongs to.
     */
    public void setMember(boolean member) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean(RewardsPrefsKeys.KEY_MEMBER, member);
        if (member) {
            editor.putString(RewardsPrefsKeys.KEY_USER_ID, AccessTokenManager.getInstance().getUserId());
        } else {
            editor.remove(RewardsPrefsKeys.KEY_USER_ID);
        }
        editor.apply();
    }

    /**
     * The account the membership was recorded for, or null.
     */
    public String getUserId() {
        return prefs.getString(RewardsPrefsKeys.KEY_USER_ID, null);
    }

    public boolean isEnrolled() {
        return prefs.getBoolean(RewardsPrefsKeys.KEY_ENROLLED, false);
    }

    public void setEnrolled(boolean enrolled) {
        prefs.edit().putBoolean(RewardsPrefsKeys.KEY_ENROLLED, enrolled).apply();
    }

    /**
     * Automatic enrollment is allowed unless it was turned off for this user.
     */
    public boolean isAutoEnrollAllowed() {
        return prefs.getBoolean(RewardsPrefsKeys.KEY_AUTO_ENROLL_ALLOWED, true);
    }

    public boolean isVersion2() {
        return prefs.getBoolean(RewardsPrefsKeys.KEY_VERSION2, false);
    }

    public void setVersion2(boolean version2) {
        prefs.edit().putBoolean(RewardsPrefsKeys.KEY_VERSION2, version2).apply();
    }

    public boolean isDifferentIso() {
        return prefs.getBoolean(RewardsPrefsKeys.KEY_DIFFERENT_ISO, false);
    }

    public void setDifferentIso(boolean differentIso) {
        prefs.edit().putBoolean(RewardsPrefsKeys.KEY_DIFFERENT_ISO, differentIso).apply();
    }

    public boolean isNotSupportAndroidVersionAndDevice() {
        return prefs.getBoolean(RewardsPrefsKeys.KEY_NOT_SUPPORT_ANDROID_VERSION_AND_DEVICE, false);
    }

    public void setNotSupportAndroidVersionAndDevice(boolean notSupported) {
        prefs.edit().putBoolean(RewardsPrefsKeys.KEY_NOT_SUPPORT_ANDROID_VERSION_AND_DEVICE, notSupported).apply();
    }

    /**
     * The stored balance; 0 when none or not a number.
     */
    public int getPointBalance() {
        String balance = prefs.getString(RewardsPrefsKeys.KEY_POINT_BALANCE, null);
        if (TextUtils.isEmpty(balance)) {
            return 0;
        }
        try {
            return Integer.parseInt(balance.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setPointBalance(String balance) {
        prefs.edit().putString(RewardsPrefsKeys.KEY_POINT_BALANCE, balance).apply();
    }

    public String getGradeInfo() {
        return prefs.getString(RewardsPrefsKeys.KEY_GRADE_INFO, null);
    }

    public void setGradeInfo(String gradeInfoJson) {
        prefs.edit().putString(RewardsPrefsKeys.KEY_GRADE_INFO, gradeInfoJson).apply();
    }

    public String getLastGradeInfo() {
        return prefs.getString(RewardsPrefsKeys.KEY_LAST_GRADE_INFO, null);
    }

    public void setLastGradeInfo(String gradeInfoJson) {
        prefs.edit().putString(RewardsPrefsKeys.KEY_LAST_GRADE_INFO, gradeInfoJson).apply();
    }

    public String getAccumulationInfo() {
        return prefs.getString(RewardsPrefsKeys.KEY_ACCUMULATION_INFO, null);
    }

    public void setAccumulationInfo(String accumulationInfoJson) {
        prefs.edit().putString(RewardsPrefsKeys.KEY_ACCUMULATION_INFO, accumulationInfoJson).apply();
    }

    public String getPolicyJson() {
        return prefs.getString(RewardsPrefsKeys.KEY_POLICY, null);
    }

    public void setPolicy(String policyJson) {
        prefs.edit().putString(RewardsPrefsKeys.KEY_POLICY, policyJson).apply();
    }

    /**
     * When the policy was last fetched, in ms (GMT); 0 when never.
     */
    public long getLastPolicyApiCalledTime() {
        return prefs.getLong(RewardsPrefsKeys.KEY_POLICY_UPDATE_TIME, 0L);
    }

    public void setPolicyUpdateTime(long time) {
        prefs.edit().putLong(RewardsPrefsKeys.KEY_POLICY_UPDATE_TIME, time).apply();
    }

    /**
     * When the user agreed to the rewards policies, or -1 when no agreement is recorded.
     */
    public long getPolicyAgreedTime() {
        return prefs.getLong(RewardsPrefsKeys.KEY_POLICY_AGREED_TIME, -1L);
    }

    /**
     * The daily number of payments that earn points, from the stored policy; 0 without one.
     */
    public int getMaxAccumulateCount() {
        String policy = getPolicyJson();
        if (TextUtils.isEmpty(policy)) {
            return 0;
        }
        try {
            return new JSONObject(policy).optInt("dailyMaxAccumulateCount", 0);
        } catch (JSONException e) {
            return 0;
        }
    }
}
