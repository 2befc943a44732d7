/*
 * Tracks installed and store-published versions for a fixed set of companion, watch and phone
 * apps, and decides whether each one needs an update. A singleton seeds one AppInfo per AppType.
 * getLatestVersion builds a store query URL through the entry's NetworkParamBuilder, sends it on a
 * cache-less Volley queue, parses the XML reply into the entry's store fields, rereads the
 * installed version and reports hasUpdate to a listener. The entries are shared mutable state:
 * every query and refresh writes into the same AppInfo objects, and lastUpdateTime limits network
 * queries to one per 30 seconds per app. The array overload runs single queries on a background
 * task and waits for them with a semaphore.
 */
package com.samsung.android.samsungpay.gear.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.AsyncExecutor;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.FeatureManage;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.AccessTokenManager;
import unnamed.GearManagerChecker;
import unnamed.GearState;
import unnamed.ServiceCategory;
import unnamed.WpLogger;

public class AppStoreVersionManager {
    public static final String TAG = "AppStoreVersionManager";
    /**
     * Milliseconds a store answer stays fresh; within this window getLatestVersion answers from
     * the cached AppInfo without a network call.
     */
    private static final long UPDATE_THRESHOLD = 30000L;
    /**
     * The constructor fills this with one entry per AppType, so a lookup by any enum value finds
     * an entry; later code changes only the AppInfo objects inside, never the map.
     */
    private final Map<AppType, AppInfo> mAppInfoMap = new HashMap<>();
    private final Context mContext = MediatorHolder.getApplicationContext();
    private final VolleyHelper mVolleyHelper;

    /**
     * Mutable record for one app. The installed version (versionCode/versionName) is filled by
     * refresh, and the store version, download URI and signature by parseResponse; the
     * minimum-version values are set by callers.
     */
    public static class AppInfo {
        public String appId;
        public String appName;
        public AppType appType;
        public String downloadUri;
        public long fileSize;
        public String fileName;
        public boolean isAvailableInPlayStore;
        public NetworkParamBuilder networkParamBuilder;
        /**
         * Wall-clock time of the last store response, 0 until one arrives; compared against
         * UPDATE_THRESHOLD.
         */
        public long lastUpdateTime = 0;
        public int versionCode = 0;
        public String versionName;
        public int storeVersionCode = 0;
        public String storeVersionName;
        public String signature;
        /**
         * An empty name or a zero code means no minimum is set, and isUpdateRequired then falls
         * back to hasUpdate.
         */
        public String minVersionTableName = "";
        public int minVersionTableCode = 0;

        public AppInfo(String appId, String appName, AppType appType, String fileName, boolean isAvailableInPlayStore) {
            this.appId = appId;
            this.appName = appName;
            this.appType = appType;
            this.fileName = fileName;
            this.isAvailableInPlayStore = isAvailableInPlayStore;
            // TPK and WATER get their own builders; all other types share the generic one.
            // getLatestVersion replaces this builder on every network query.
            if (appType == AppType.TPK) {
                this.networkParamBuilder = new NetworkParamTpkBuilder(MediatorHolder.getApplicationContext());
            } else if (appType == AppType.WATER) {
                this.networkParamBuilder = new NetworkParamWaterBuilder(MediatorHolder.getApplicationContext());
            } else {
                this.networkParamBuilder = new NetworkParamBuilder(MediatorHolder.getApplicationContext());
            }
        }

        public AppType getAppType() {
            return this.appType;
        }

        public String getPackageName() {
            return this.appId;
        }

        public String getAppName() {
            return this.appName;
        }

        public long getFileSize() {
            return this.fileSize;
        }

        public String getFileName() {
            return this.fileName;
        }

        public String getSignature() {
            return this.signature;
        }

        /**
         * The rule depends on the type: TPK and WATER compare version-name strings through
         * PackageUtil, while CA and every other type compare integer codes. In test update mode,
         * and for CA also when WearableProviderManager.isWearOsOnly() is true, an equal store
         * version also counts as an update.
         */
        public boolean hasUpdate() {
            switch (this.appType) {
                case TPK:
                    if (DebugUtil.isTestUpdateMode()) {
                        WpLogger.logInfo(AppStoreVersionManager.TAG, "PA : Test update by hidden folder is activated. Always set hasUpdate = true | " + this.versionName + " / " + this.storeVersionName);
                        if (TextUtils.equals(this.storeVersionName, this.versionName) || PackageUtil.isLatestVersion(this.storeVersionName, this.versionName)) {
                            return true;
                        }
                        return false;
                    } else if (!PackageUtil.isLatestVersion(this.storeVersionName, this.versionName)) {
                        return false;
                    } else {
                        return true;
                    }
                // Example: installed code 100 and store code 100 give false normally, but true in
                // test mode or wearable-only mode, where the check is >=.
                case CA:
                    if (DebugUtil.isTestUpdateMode() || WearableProviderManager.getInstance().isWearOsOnly()) {
                        WpLogger.logInfo(AppStoreVersionManager.TAG, "CA : Test update by hidden folder is activated. Always set hasUpdate = true | " + this.versionCode + " / " + this.storeVersionCode);
                        return this.storeVersionCode >= this.versionCode;
                    } else if (this.storeVersionCode <= this.versionCode) {
                        return false;
                    } else {
                        return true;
                    }
                case WATER:
                    if (DebugUtil.isTestUpdateMode()) {
                        WpLogger.logInfo(AppStoreVersionManager.TAG, "Water : Test update by hidden folder is activated. Always set hasUpdate = true | " + this.versionName + " / " + this.storeVersionName);
                        if (PackageUtil.isSameVersion(this.storeVersionName, this.versionName) || PackageUtil.isLatestVersion(this.storeVersionName, this.versionName)) {
                            return true;
                        }
                        return false;
                    } else if (PackageUtil.isLatestVersion(this.storeVersionName, this.versionName)) {
                        return true;
                    }
                    return false;
                // GM, GOP, GGP, GPP, PUSH, MP_FULL and MP_MINI fall through to the strict integer
                // comparison below.
                default:
                    break;
            }
            if (this.storeVersionCode > this.versionCode) {
                return true;
            }
            return false;
        }

        public boolean isAvailableInPlayStore() {
            return this.isAvailableInPlayStore;
        }

        public void setMinVersionTableName(String minVersionName) {
            this.minVersionTableName = minVersionName;
        }

        public void setMinVersionTableCode(int minVersionCode) {
            this.minVersionTableCode = minVersionCode;
        }

        /**
         * Decides whether an update is mandatory. When a minimum is set, the installed version
         * must be below that minimum and a store update must also exist; without a minimum, any
         * available update counts as required.
         */
        public boolean isUpdateRequired() {
            long samsungpayVersion;
            long samsungpayMinVersionCode;
            if (!TextUtils.isEmpty(this.minVersionTableName) && this.minVersionTableCode != 0) {
                // Watch and companion types compare names: true only if
                // PackageUtil.isLatestVersion accepts the minimum name against the installed name
                // and hasUpdate is also true.
                if (this.appType == AppType.CA || this.appType == AppType.TPK || this.appType == AppType.WATER) {
                    if (!PackageUtil.isLatestVersion(this.minVersionTableName, this.versionName) || !hasUpdate()) {
                        return false;
                    }
                    return true;
                }
                // Other types compare codes. Example: minimum 300, installed 250 and store 310
                // give true; with installed 300 the result is false whatever the store offers.
                samsungpayVersion = (long) this.minVersionTableCode;
                samsungpayMinVersionCode = (long) this.versionCode;
                if (samsungpayVersion <= samsungpayMinVersionCode || !hasUpdate()) {
                    return false;
                }
                return true;
            } else if (hasUpdate()) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Depends on refresh having run; refreshApkVersion clears the name when the package is
         * absent, so that case reads as not installed.
         */
        public boolean isInstalled() {
            return !TextUtils.isEmpty(this.versionName);
        }

        /**
         * True only for an installed MP_MINI or MP_FULL app whose package is in FeatureManage's
         * pay-app list, or for an installed GOP, GGP or GPP plugin. TPK, CA, WATER, GM and PUSH
         * always get false.
         */
        public boolean isKrServiceSupport() {
            if (!isInstalled()) {
                return false;
            }
            boolean isSupport = false;
            if (this.appType == AppType.TPK) {
                return false;
            }
            Context ctx = MediatorHolder.getApplicationContext();
            if (this.appType == AppType.MP_MINI || this.appType == AppType.MP_FULL) {
                List<String> pkgs = FeatureManage.getPayAppPackages(ctx);
                if (pkgs.size() > 0) {
                    for (String pkg : pkgs) {
                        if (TextUtils.equals(pkg, getPackageName())) {
                            isSupport = true;
                        }
                    }
                }
            } else if (this.appType == AppType.GOP || this.appType == AppType.GGP || this.appType == AppType.GPP) {
                isSupport = true;
            }
            WpLogger.logInfo(AppStoreVersionManager.TAG, isSupport ? this.appType + " supports Kr service" : "NOT support Kr service");
            return isSupport;
        }

        public int getVersionCode() {
            return this.versionCode;
        }

        public String getVersionName() {
            return this.versionName;
        }

        public int getStoreVersionCode() {
            return this.storeVersionCode;
        }

        public String getStoreVersionName() {
            return this.storeVersionName;
        }

        /**
         * Rereads the installed version through the singleton, writing the result into this same
         * object.
         */
        public void refresh() {
            AppStoreVersionManager.getInstance().refreshAppVersion(this);
        }
    }

    /**
     * Batch form: onSuccess receives only the apps that have an update.
     */
    public interface ResultsListener {
        void onFail(String errMessage);

        void onSuccess(boolean hasUpdate, AppInfo[] appInfos);
    }

    public interface ResultListener {
        void onFail(String errMessage);

        void onSuccess(boolean hasUpdate, AppInfo appInfo);
    }

    /**
     * Holder idiom: class initialization creates the instance once, on the first getInstance call.
     */
    public static class SingletonHolder {
        public static final AppStoreVersionManager INSTANCE_HOLDER = new AppStoreVersionManager();

        private SingletonHolder() {
        }
    }

    /**
     * The queue uses NoCache, so every GET reaches the network; it is started here and runs for
     * the life of the singleton.
     */
    public static class VolleyHelper {
        public RequestQueue mRequestQueue;

        public VolleyHelper() {
            this.mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            this.mRequestQueue.start();
        }

        public void addGetRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            StubRequest stubRequest = new StubRequest(Request.Method.GET, url, listener, errorListener);
            // The extra auth headers are added only in test update mode, with the token and URL
            // read from AccessTokenManager when the request is built.
            if (DebugUtil.isTestUpdateMode()) {
                stubRequest.addHeader("x-vas-auth-appId", "YOUR_APP_ID");
                stubRequest.addHeader("x-vas-auth-token", AccessTokenManager.getInstance().getAccessToken());
                stubRequest.addHeader("x-vas-auth-url", AccessTokenManager.getInstance().getAuthUrl());
            }
            this.mRequestQueue.add(stubRequest);
        }
    }

    public static boolean isVLogEnabled() {
        return true;
    }

    public static AppStoreVersionManager getInstance() {
        return SingletonHolder.INSTANCE_HOLDER;
    }

    /**
     * CA and WATER share one package id but differ in type and temp file name. The last flag is
     * true for the seven types other than CA, TPK and WATER.
     */
    public AppStoreVersionManager() {
        this.mAppInfoMap.put(AppType.CA, new AppInfo("com.samsung.android.samsungpay.gear", this.mContext.getString(R.string.app_name_plugin), AppType.CA, "temp_SamsungPay_Companion.apk", false));
        this.mAppInfoMap.put(AppType.TPK, new AppInfo("com.samsung.samsung-pay-app", this.mContext.getString(R.string.app_gear_pay), AppType.TPK, "temp_SamsungPay_Gear.tpk", false));
        this.mAppInfoMap.put(AppType.WATER, new AppInfo("com.samsung.android.samsungpay.gear", this.mContext.getString(R.string.app_gear_pay), AppType.WATER, "temp_SamsungPay_Water.apk", false));
        this.mAppInfoMap.put(AppType.GM, new AppInfo("com.samsung.android.app.watchmanager", this.mContext.getString(R.string.app_gear_manager), AppType.GM, "SSP_GearManager.apk", true));
        this.mAppInfoMap.put(AppType.GOP, new AppInfo("com.samsung.android.gearoplugin", this.mContext.getString(R.string.app_gear_s_plugin), AppType.GOP, "SSP_GearOPlugin.apk", true));
        this.mAppInfoMap.put(AppType.GGP, new AppInfo("com.samsung.android.geargplugin", this.mContext.getString(R.string.app_gear_g_plugin), AppType.GGP, "SSP_GearGPlugin.apk", true));
        this.mAppInfoMap.put(AppType.GPP, new AppInfo("com.samsung.android.gearpplugin", this.mContext.getString(R.string.app_gear_g_plugin), AppType.GPP, "SSP_GearPPlugin.apk", true));
        this.mAppInfoMap.put(AppType.PUSH, new AppInfo("com.sec.spp.push", this.mContext.getString(R.string.app_push_service), AppType.PUSH, "SSP_Push.apk", true));
        this.mAppInfoMap.put(AppType.MP_FULL, new AppInfo("com.samsung.android.spay", "Samsung Pay", AppType.MP_FULL, "SSP_MobileFull.apk", true));
        this.mAppInfoMap.put(AppType.MP_MINI, new AppInfo("com.samsung.android.spaylite", "Samsung Pay Mini", AppType.MP_MINI, "SSP_MobileMini.apk", true));
        this.mVolleyHelper = new VolleyHelper();
    }

    public AppInfo getAppInfo(AppType appType) {
        return getAppInfo(appType, false);
    }

    /**
     * With isRefresh set, the installed version is reread before returning; the store fields stay
     * as last parsed.
     */
    public AppInfo getAppInfo(AppType appType, boolean isRefresh) {
        AppInfo appInfo = this.mAppInfoMap.get(appType);
        if (appInfo != null && isRefresh) {
            appInfo.refresh();
        }
        return appInfo;
    }

    public void refreshAppVersion(AppInfo appInfo) {
        // Watch-side versions come from GearState instead of the phone's PackageManager. A
        // digits-only string is reformatted through PackageUtil; any other string, including an
        // empty one, is stored as is.
        if (appInfo.appType == AppType.TPK || appInfo.appType == AppType.WATER) {
            String gearVersion = GearState.getGearVersion();
            if (!TextUtils.isEmpty(gearVersion) && TextUtils.isDigitsOnly(gearVersion)) {
                gearVersion = PackageUtil.formatPackageVersion(gearVersion);
            }
            appInfo.versionName = gearVersion;
            return;
        }
        refreshApkVersion(appInfo);
    }

    private void refreshApkVersion(AppInfo appInfo) {
        try {
            // Reset first, so that a missing package (getPackageInfo throws, and the catch only
            // logs) leaves code 0 and an empty name, which isInstalled reads as not installed.
            appInfo.versionCode = 0;
            appInfo.versionName = "";
            PackageManager pm = this.mContext.getPackageManager();
            PackageInfo packageInfo = null;
            if (pm != null) {
                packageInfo = pm.getPackageInfo(appInfo.appId, 0);
            }
            if (packageInfo != null) {
                // For CA the version is not taken from the package info: the name comes from
                // PackageUtil.getFormattedSPayVersion and the code is a fixed constant.
                if (appInfo.getAppType() == AppType.CA) {
                    appInfo.appName = this.mContext.getString(R.string.app_name_plugin);
                    appInfo.versionName = PackageUtil.getFormattedSPayVersion();
                    appInfo.versionCode = 511720206;
                    return;
                }
                appInfo.appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                appInfo.versionCode = packageInfo.versionCode;
                appInfo.versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            WpLogger.logDebug(TAG, e.getMessage());
        }
    }

    /**
     * Walks the XML reply with a pull parser and copies the text of known elements into appInfo,
     * remembering the current element name between the START_TAG and TEXT events. Returns true
     * once the document has been read to its end.
     */
    private boolean parseResponse(String response, AppInfo appInfo) {
        String newline = "\n";
        WpLogger.logVerbose(TAG, "Application type: " + appInfo.appType);
        try {
            String tagName = "";
            ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, StandardCharsets.UTF_8.displayName());
            String empty = "";
            // Store fields are cleared before parsing, so values from an earlier reply never
            // survive into a reply that lacks those elements; fileSize is not cleared.
            appInfo.downloadUri = empty;
            appInfo.signature = empty;
            appInfo.storeVersionCode = 0;
            appInfo.storeVersionName = empty;
            StringBuilder builder = new StringBuilder();
            int eventType = parser.getEventType();
            // These are XmlPullParser event constants: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4
            // TEXT.
            while (eventType != 1) {
                if (eventType != 2) {
                    if (eventType != 3) {
                        if (eventType == 4) {
                            if ("downloadURI".equalsIgnoreCase(tagName)) {
                                appInfo.downloadUri = parser.getText();
                            } else if ("signature".equalsIgnoreCase(tagName)) {
                                appInfo.signature = parser.getText();
                            } else if ("contentSize".equalsIgnoreCase(tagName)) {
                                // Parsed as an int and then widened, so the size must fit in an
                                // int.
                                appInfo.fileSize = (long) Integer.parseInt(parser.getText());
                            } else if ("versionCode".equalsIgnoreCase(tagName)) {
                                appInfo.storeVersionCode = Integer.parseInt(parser.getText());
                                builder.append("store version Code is " + appInfo.storeVersionCode);
                                builder.append(newline);
                            } else if ("versionName".equalsIgnoreCase(tagName)) {
                                appInfo.storeVersionName = parser.getText();
                                builder.append("store version name is " + appInfo.storeVersionName);
                                builder.append(newline);
                            } else if ("productName".equalsIgnoreCase(tagName)) {
                                builder.append("productName is " + parser.getText());
                                builder.append(newline);
                            } else if ("resultCode".equalsIgnoreCase(tagName)) {
                                builder.append("result code is .. ");
                                builder.append(" ");
                                builder.append(parser.getText());
                            }
                        }
                    } else {
                        // Clearing the name on END_TAG keeps whitespace text between elements from
                        // being written into the last field.
                        tagName = "";
                    }
                } else {
                    tagName = parser.getName();
                }
                eventType = parser.next();
            }
            if (builder.length() > 0) {
                WpLogger.logVerbose(TAG, builder.toString());
            }
            return true;
        } catch (XmlPullParserException | IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the single-app query for each type on a background task and collects the apps that
     * report an update. An empty array returns without ever calling the listener.
     */
    public void getLatestVersion(AppType[] type, final ResultsListener listener) {
        if (type.length == 0) {
            return;
        }
        final boolean[] isFailed = new boolean[]{false};
        final AppType[] appTypeArr = type;
        AsyncExecutor.runAsync(new AsyncExecutor.AsyncTask2<AppInfo[]>() {
            @Override
            public AppInfo[] run() {
                final List<AppInfo> hasUpdatedAppList = new ArrayList<>();
                // Starts with no permits; each successful answer releases one, and the task waits
                // for as many permits as types were requested.
                final Semaphore semaphore = new Semaphore(0);
                ResultListener semaphoreListener = new ResultListener() {
                    @Override
                    public void onSuccess(boolean hasUpdate, AppInfo appInfo) {
                        if (hasUpdate) {
                            hasUpdatedAppList.add(appInfo);
                        }
                        semaphore.release();
                    }

                    @Override
                    public void onFail(String errMessage) {
                        WpLogger.logDebug(AppStoreVersionManager.TAG, "getLatestVersion - " + errMessage);
                        // One failure marks the whole batch as failed in onDone, even if other
                        // apps answered.
                        isFailed[0] = true;
                    }
                };
                for (AppType appType : appTypeArr) {
                    // A query can answer at once from cached fields, releasing its permit before
                    // the wait below begins; the semaphore counts it either way.
                    AppStoreVersionManager.this.getLatestVersion(appType, semaphoreListener);
                }
                try {
                    // Waits at most one minute; if fewer answers have arrived by then, the task
                    // goes on with the apps collected so far.
                    semaphore.tryAcquire(appTypeArr.length, 1, TimeUnit.MINUTES);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return hasUpdatedAppList.toArray(new AppInfo[hasUpdatedAppList.size()]);
            }
        }).setCallback(new AsyncExecutor.ResultCallback<AppInfo[]>() {
            @Override
            public void onDone(AppInfo[] infos) {
                if (isFailed[0]) {
                    listener.onFail("Unknown failed");
                    return;
                }
                // Example: three types queried, one reports an update and none failed gives
                // onSuccess(true, [that app]); if none report an update, onSuccess(false, []).
                boolean hasUpdate = false;
                if (infos.length > 0) {
                    hasUpdate = true;
                }
                listener.onSuccess(hasUpdate, infos);
            }
        });
    }

    /**
     * Queries the store for one app unless its last answer is under 30 seconds old; mockup server
     * mode always queries. The listener is called later from the network response, or at once from
     * cached fields. A type with no entry returns without any callback.
     */
    public void getLatestVersion(AppType appType, final ResultListener listener) {
        // This check only logs; the query still goes ahead for TPK.
        if (!GearManagerChecker.isActivatedTizenOSPlugin() && appType == AppType.TPK) {
            WpLogger.logDebug(TAG, "Water plugin but apptype TPK something went wrong");
        }
        final AppInfo appInfo = this.mAppInfoMap.get(appType);
        if (appInfo == null) {
            WpLogger.logDebug(TAG, "appInfo == null. Why???");
            return;
        }
        if (DebugUtil.isMockupServerEnabled() || System.currentTimeMillis() - appInfo.lastUpdateTime > UPDATE_THRESHOLD) {
            if (appType == AppType.TPK) {
                appInfo.networkParamBuilder = new NetworkParamTpkBuilder(MediatorHolder.getApplicationContext());
            } else if (appType == AppType.WATER) {
                appInfo.networkParamBuilder = new NetworkParamWaterBuilder(MediatorHolder.getApplicationContext());
            } else {
                appInfo.networkParamBuilder = new NetworkParamBuilder(MediatorHolder.getApplicationContext());
            }
            String url = appInfo.networkParamBuilder.buildUrl(appInfo);
            int errCode = ServiceUtil.verifyDownloadQuery(appInfo.networkParamBuilder.getCsc(), appInfo.networkParamBuilder.getMcc(), appInfo.networkParamBuilder.getMnc());
            if (isVLogEnabled()) {
                WpLogger.logInfo(TAG, "stub url = " + url);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("stub url = ");
                sb.append(errCode);
                sb.append(" QA mode: ");
                sb.append(appInfo.networkParamBuilder.isPreDeployStore());
                sb.append(" Pkg : ");
                sb.append(appInfo.getPackageName());
                WpLogger.logVerbose(TAG, sb.toString());
            }
            this.mVolleyHelper.addGetRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    boolean parseSuccess = AppStoreVersionManager.this.parseResponse(response, appInfo);
                    // The timestamp is set even when parsing fails, so a bad reply still starts
                    // the 30-second window. A network error leaves it unchanged, so the next call
                    // queries again at once.
                    appInfo.lastUpdateTime = System.currentTimeMillis();
                    if (!parseSuccess) {
                        listener.onFail("Bad response. Parsing Error");
                        return;
                    }
                    // The installed version is reread after parsing, so hasUpdate compares fresh
                    // values on both sides.
                    AppStoreVersionManager.this.refreshAppVersion(appInfo);
                    listener.onSuccess(appInfo.hasUpdate(), appInfo);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error or its message may be null; the listener gets the same generic
                    // text either way.
                    if (!(error == null || error.getMessage() == null)) {
                        WpLogger.logDebug(AppStoreVersionManager.TAG, error.getMessage());
                    }
                    listener.onFail("Network error");
                }
            });
            return;
        }
        // Cached path: answers on the caller's thread from the stored fields and does not reread
        // the installed version.
        WpLogger.logVerbose(TAG, "Store version of " + appInfo.getAppName() + " is updated recently. Do not need to refresh");
        listener.onSuccess(appInfo.hasUpdate(), appInfo);
    }

    /**
     * Maps an AppType or ServiceCategory name to a display string. Names that match nothing,
     * including null, return the default app_name string, and a missing context returns "".
     */
    public static String getGearAppName(String type) {
        Context ctx = MediatorHolder.getApplicationContext();
        if (ctx == null) {
            return "";
        }
        if (AppType.CA.toString().equals(type)) {
            return ctx.getString(R.string.app_name_plugin);
        }
        if (AppType.TPK.toString().equals(type)) {
            return ctx.getString(R.string.app_gear_pay);
        }
        if (AppType.WATER.toString().equals(type)) {
            return ctx.getString(R.string.app_gear_pay);
        }
        if (AppType.GM.toString().equals(type)) {
            return ctx.getString(R.string.app_gear_manager);
        }
        if (AppType.GOP.toString().equals(type)) {
            return ctx.getString(R.string.app_gear_s_plugin);
        }
        if (AppType.GGP.toString().equals(type)) {
            return ctx.getString(R.string.app_gear_g_plugin);
        }
        if (AppType.GPP.toString().equals(type)) {
            return ctx.getString(R.string.app_gear_g_plugin);
        }
        // GP from ServiceCategory shares the GOP label.
        if (ServiceCategory.GP.toString().equals(type)) {
            return ctx.getString(R.string.app_gear_s_plugin);
        }
        return ctx.getString(R.string.app_name);
    }
}
