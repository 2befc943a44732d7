package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * The Samsung account session of the app: the tokens and server addresses that the account sign-in
 * returned, the signed-in user and the device address registered with the account. The values
 * are kept in the app's private preference file "sa_account_info", so they survive a restart;
 * the account client check ({@link #getSaClientType()}) is cached for the process only.
 */
public class AccessTokenManager {
    private static final String KEY_ACCESS_TOKEN = "sa_access_token";
    private static final String KEY_REFRESH_TOKEN = "sa_refresh_token";
    private static final String KEY_USER_ID = "sa_user_id";
    private static final String KEY_EMAIL = "sa_email";
    private static final String KEY_LOGIN_ID = "sa_login_id";
    private static final String KEY_API_SERVER_URL = "sa_api_server_url";
    private static final String KEY_AUTH_SERVER_URL = "sa_auth_server_url";
    private static final String KEY_COUNTRY_CODE = "sa_country_code";
    private static final String KEY_DEVICE_ADDRESS = "sa_device_physical_address_text";
    private static final String KEY_SAVED_ACCOUNT_ID = "sa_saved_account_id";
    private static final String KEY_STORED_TOKEN = "sa_stored_token";
    private static final String PREF_FILE = "sa_account_info";

    private static AccessTokenManager instance;

    /** 0: not checked yet, 1: the account client is installed, 2: it is missing. */
    private int saClientType = 0;

    public static synchronized AccessTokenManager getInstance() {
        if (instance == null) {
            instance = new AccessTokenManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return MediatorHolder.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private static String read(String key) {
        String value = prefs().getString(key, "");
        return value == null ? "" : value;
    }

    private static void write(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    // Tokens

    public String getAccessToken() {
        return read(KEY_ACCESS_TOKEN);
    }

    public void setAccessToken(String accessToken) {
        write(KEY_ACCESS_TOKEN, accessToken);
    }

    public String getRefreshToken() {
        return read(KEY_REFRESH_TOKEN);
    }

    public void setRefreshToken(String refreshToken) {
        write(KEY_REFRESH_TOKEN, refreshToken);
    }

    /** The access token the app works with now. */
    public String getToken() {
        return getAccessToken();
    }

    public String getCurrentToken() {
        return getAccessToken();
    }

    public String getTokens() {
        return getAccessToken();
    }

    public String getSamsungAccountAccessToken() {
        return getAccessToken();
    }

    /** The access token the service accepted at sign-up (see {@link #updateToken(String)}). */
    public String getStoredToken() {
        return read(KEY_STORED_TOKEN);
    }

    /** Keeps the token as the one the service accepted. */
    public void updateToken(String token) {
        if (token == null) {
            return;
        }
        write(KEY_STORED_TOKEN, token);
    }

    /** Access token sent as the sign-up credential. */
    public String getGaid() {
        return getAccessToken();
    }

    // User

    public String getUserId() {
        return read(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        write(KEY_USER_ID, userId);
    }

    /** The account's unique id (user id), hashed into the service requests. */
    public String getParams() {
        return getUserId();
    }

    public String getPublicKey() {
        return getUserId();
    }

    public String getUserData() {
        return getUserId();
    }

    public String getEmail() {
        return read(KEY_EMAIL);
    }

    public void setEmail(String email) {
        write(KEY_EMAIL, email);
    }

    public String getLoginId() {
        String loginId = read(KEY_LOGIN_ID);
        return TextUtils.isEmpty(loginId) ? getEmail() : loginId;
    }

    public void setLoginId(String loginId) {
        write(KEY_LOGIN_ID, loginId);
    }

    /** The account name shown to the user. */
    public String getAccountId() {
        String email = getEmail();
        return TextUtils.isEmpty(email) ? read(KEY_LOGIN_ID) : email;
    }

    /** The account of this session, to be remembered with {@link #setStoredKey(String)}. */
    public String getStoredKey() {
        return getAccountId();
    }

    /** Remembers the account the app signed in with; a later sign-in with another one is a change. */
    public void setStoredKey(String accountId) {
        write(KEY_SAVED_ACCOUNT_ID, accountId);
    }

    public String getSavedAccountId() {
        return read(KEY_SAVED_ACCOUNT_ID);
    }

    public String getCountryCode() {
        return read(KEY_COUNTRY_CODE);
    }

    public void setCountryCode(String countryCode) {
        write(KEY_COUNTRY_CODE, countryCode);
    }

    // Servers

    public String getApiServerUrl() {
        return read(KEY_API_SERVER_URL);
    }

    public void setApiServerUrl(String apiServerUrl) {
        write(KEY_API_SERVER_URL, apiServerUrl);
    }

    /** The account API server sent as the sign-up url. */
    public String getUid() {
        return getApiServerUrl();
    }

    public String getAuthServerUrl() {
        return read(KEY_AUTH_SERVER_URL);
    }

    public void setAuthServerUrl(String authServerUrl) {
        write(KEY_AUTH_SERVER_URL, authServerUrl);
    }

    public String getAuthUrl() {
        return getAuthServerUrl();
    }

    /** Host name of the API server, e.g. "api.example.com" for "https://api.example.com/". */
    public String getServerHost() {
        String url = getApiServerUrl();
        if (TextUtils.isEmpty(url) || !url.contains("://")) {
            return url;
        }
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }

    // Device

    public String getDevicePhysicalAddressText() {
        return read(KEY_DEVICE_ADDRESS);
    }

    public void setDevicePhysicalAddressText(String devicePhysicalAddressText) {
        write(KEY_DEVICE_ADDRESS, devicePhysicalAddressText);
    }

    public String getPhysicalAddress() {
        return getDevicePhysicalAddressText();
    }

    public String getMainDeviceAddress() {
        return getDevicePhysicalAddressText();
    }

    // Account client

    public int getSaClientType() {
        return saClientType;
    }

    public void setSaClientType(int saClientType) {
        this.saClientType = saClientType;
    }
}
