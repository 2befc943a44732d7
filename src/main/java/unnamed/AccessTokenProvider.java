package unnamed;

/**
 * The Find My Mobile (FMM) lock state of the app and the tokens its lock requests go out with.
 * A remote app lock or wipe-out arrives as an execution id ("devicePrimaryId,execId"); while the
 * id is stored, the app counts as locked (see FmmUtils). The values are kept in the common
 * preferences, so a lock survives a restart.
 */
public class AccessTokenProvider {
    private static final String KEY_APP_LOCK_EXEC_ID = "fmm_app_lock_exec_id";
    private static final String KEY_APP_LOCK_NOTIFIED = "fmm_app_lock_notified";
    private static final String KEY_WIPEOUT_EXEC_ID = "fmm_wipeout_exec_id";
    private static final String KEY_LOCK_STATUS = "fmm_lock_status";
    private static final String KEY_TEMPORARY_UNLOCK = "fmm_temporary_unlock";

    private static AccessTokenProvider instance;

    public static synchronized AccessTokenProvider getInstance() {
        if (instance == null) {
            instance = new AccessTokenProvider();
        }
        return instance;
    }

    private static String read(String key) {
        Object value = CommonPreferences.getInstance().getValue(key, "", PropertyStore.ValueType.STRING_TYPE);
        return value == null ? "" : (String) value;
    }

    private static void write(String key, String value) {
        CommonPreferences.getInstance().setValue(value == null ? "" : value, key, PropertyStore.ValueType.STRING_TYPE);
    }

    private static boolean readFlag(String key) {
        Object value = CommonPreferences.getInstance().getValue(key, Boolean.FALSE, PropertyStore.ValueType.BOOLEAN_TYPE);
        return value instanceof Boolean && (Boolean) value;
    }

    private static void writeFlag(String key, boolean value) {
        CommonPreferences.getInstance().setValue(value, key, PropertyStore.ValueType.BOOLEAN_TYPE);
    }

    // Tokens

    /**
     * The account access token the lock requests are sent with.
     */
    public String getToken() {
        return AccessTokenManager.getInstance().getToken();
    }

    /**
     * The token the service accepted, for requests made on behalf of a screen.
     */
    public String getTokenForContext() {
        return AccessTokenManager.getInstance().getStoredToken();
    }

    /**
     * Whether a token is at hand to unlock the app with.
     */
    public boolean isAvailable() {
        String token = getToken();
        return token != null && !token.isEmpty();
    }

    // App lock

    /**
     * Execution id of the remote app lock; "" when the app is not locked.
     */
    public String getLockId() {
        return read(KEY_APP_LOCK_EXEC_ID);
    }

    public void setLockId(String id) {
        write(KEY_APP_LOCK_EXEC_ID, id);
    }

    public String getId() {
        return getLockId();
    }

    public void setFmmAppLockExecID(String id) {
        setLockId(id);
        // A new lock ends any temporary unlock
        writeFlag(KEY_TEMPORARY_UNLOCK, false);
    }

    // Whether the user was told about the app lock
    public void setFmmAppLockNotified(boolean notified) {
        writeFlag(KEY_APP_LOCK_NOTIFIED, notified);
    }

    /**
     * What the watch is told of the lock: the app lock id, "" when unlocked.
     */
    public String getLockData() {
        return getLockId();
    }

    public void setFmmLockStatus(String status) {
        write(KEY_LOCK_STATUS, status);
    }

    /**
     * The user signed in again on a locked app, which unlocks it until the next lock arrives.
     */
    public boolean isTemporarilyUnlocked() {
        return readFlag(KEY_TEMPORARY_UNLOCK);
    }

    public void setTspEnabled(boolean enabled) {
        writeFlag(KEY_TEMPORARY_UNLOCK, enabled);
    }

    // Wipe-out

    /**
     * Execution id of the remote wipe-out; "" when none.
     */
    public String getWipeLockId() {
        return read(KEY_WIPEOUT_EXEC_ID);
    }

    public String getFmmWipeoutExecID() {
        return getWipeLockId();
    }

    public void setFmmWipeoutExecID(String id) {
        write(KEY_WIPEOUT_EXEC_ID, id);
    }
}
