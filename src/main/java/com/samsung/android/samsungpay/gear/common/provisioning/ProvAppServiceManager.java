package com.samsung.android.samsungpay.gear.common.provisioning;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provisioning.appversion.AppVersionApis;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvVersionInfo;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;
import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import unnamed.ResponseCallback2;
import unnamed.WpLogger;

/**
 * Holds the version table of the apps (phone app, watch apps, helper apps) and the notice that the
 * server sends with the app version response. The table is fetched once and kept until reset();
 * refreshVersionTable fetches it again. Requests made while a fetch is in flight wait for it, and
 * every waiting listener gets the same result.
 */
public class ProvAppServiceManager {

    public static final String TAG = "ProvAppServiceManager";

    public interface ResultListener {
        void onResult(boolean success, String msg);
    }

    /**
     * One row of the version table. Types the server did not list are empty rows (empty versions,
     * code 0, nothing mandatory), so callers can read them without a null check.
     */
    public static class VersionInfo {
        public final AppType appType;
        public String version = "";
        public String mandatoryVersion = "";
        public String popupMandatoryVersion = "";
        public String displayVersion = "";
        public long versionCode = 0L;
        public boolean mandatory = false;
        public boolean updatePopupMandatory = false;
        public String revision = "";
        public String versionTable = "";

        public VersionInfo(AppType appType) {
            this.appType = appType;
        }

        public String getVersion() {
            return version;
        }

        public String getMandatoryVersion() {
            return mandatoryVersion;
        }

        public String getPopupMandatoryVersion() {
            return popupMandatoryVersion;
        }

        /**
         * The version shown to the user; the table version when the server gave no display form.
         */
        public String getDisplayVersion() {
            return TextUtils.isEmpty(displayVersion) ? version : displayVersion;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public boolean isMandatory() {
            return mandatory;
        }

        public boolean isUpdatePopupMandatory() {
            return updatePopupMandatory;
        }

        public String getRevision() {
            return revision;
        }

        public String getVersionTable() {
            return versionTable;
        }

        @Override
        public String toString() {
            return "VersionInfo{" + appType + " version=" + version + ", mandatory=" + mandatoryVersion
                    + ", popupMandatory=" + popupMandatoryVersion + ", code=" + versionCode + "}";
        }
    }

    /**
     * The notice of the version response. All fields are "" when the server sent none.
     */
    public static class Notice {
        public String title = "";
        public String message = "";
        public String sequence = "";
        public String option = "";
        public String htmlContent = "";

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getSequence() {
            return sequence;
        }

        public String getOption() {
            return option;
        }

        public String getHtmlContent() {
            return htmlContent;
        }
    }

    public static volatile ProvAppServiceManager instance;

    public final Object lock = new Object();
    public final Map<AppType, VersionInfo> versionInfos = new EnumMap<>(AppType.class);
    public final List<ResultListener> pendingListeners = new ArrayList<>();
    public Notice notice = new Notice();
    public boolean loaded = false;
    public boolean requesting = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ProvAppServiceManager getInstance() {
        if (instance == null) {
            synchronized (ProvAppServiceManager.class) {
                if (instance == null) {
                    instance = new ProvAppServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Answers at once from the table already fetched; otherwise fetches it.
     */
    public void requestVersionTable(ResultListener listener) {
        boolean ready;
        synchronized (lock) {
            ready = loaded;
        }
        if (ready) {
            WpLogger.logInfo(TAG, "requestVersionTable - version table is ready");
            listener.onResult(true, "");
            return;
        }
        refreshVersionTable(listener);
    }

    /**
     * Fetches the table from the server whatever is cached. Only one fetch runs at a time.
     */
    public void refreshVersionTable(ResultListener listener) {
        synchronized (lock) {
            if (listener != null) {
                pendingListeners.add(listener);
            }
            if (requesting) {
                WpLogger.logInfo(TAG, "refreshVersionTable - request is in progress");
                return;
            }
            requesting = true;
        }
        WpLogger.logInfo(TAG, "refreshVersionTable - request version table");
        AppVersionApis.fetchAppVersion(1, new ResponseCallback2() {
            @Override
            public void onResponse(int responseToken, ResultInfo response, Object tag) {
                onVersionResponse(response);
            }
        }, null);
    }

    public final void onVersionResponse(ResultInfo response) {
        if (response == null) {
            notifyListeners(false, "no response");
            return;
        }
        Object body = response.getResultObject();
        if (!TextUtils.equals(response.getResultCode(), "0") || !(body instanceof String) || TextUtils.isEmpty((String) body)) {
            WpLogger.logDebug(TAG, "onVersionResponse - failed: " + response.getResultCode() + " " + response.getResultMessage());
            notifyListeners(false, response.getResultCode() + " " + response.getResultMessage());
            return;
        }
        try {
            parseVersionTable((String) body);
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "onVersionResponse - invalid body: " + e.getMessage());
            notifyListeners(false, "INVALID_VO_OBJECT");
            return;
        }
        // The update check compares the installed app with the versions kept from the table.
        SpayUpdateManager.saveVersionInfo();
        notifyListeners(true, response.getResultMessage());
    }

    /**
     * The phone app's row comes from appVersion / mandatoryAppVersion of the version response; rows
     * of the other apps from its "versionTable" array (one object per appType), the notice from
     * its "notice" object.
     */
    public final void parseVersionTable(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        Map<AppType, VersionInfo> table = new EnumMap<>(AppType.class);
        ProvVersionInfo provVersionInfo = ProvResultParser.parseVersionInfo(body);
        if (provVersionInfo != null && !TextUtils.isEmpty(provVersionInfo.getAppVersion())) {
            VersionInfo ca = new VersionInfo(AppType.CA);
            ca.version = provVersionInfo.getAppVersion();
            ca.mandatoryVersion = TextUtils.isEmpty(provVersionInfo.getMandatoryAppVersion()) ? "" : provVersionInfo.getMandatoryAppVersion();
            // Mandatory when the installed app is older than the lowest version the server accepts.
            AppStoreVersionManager.AppInfo installed = AppStoreVersionManager.getInstance().getAppInfo(AppType.CA, true);
            ca.mandatory = !TextUtils.isEmpty(ca.mandatoryVersion) && installed != null
                    && PackageUtil.isLatestVersion(ca.mandatoryVersion, installed.getVersionName());
            table.put(AppType.CA, ca);
        }
        JSONArray rows = json.optJSONArray("versionTable");
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row == null) {
                    continue;
                }
                AppType type;
                try {
                    type = AppType.valueOf(row.optString("appType"));
                } catch (IllegalArgumentException e) {
                    WpLogger.logDebug(TAG, "parseVersionTable - unknown appType " + row.optString("appType"));
                    continue;
                }
                VersionInfo info = table.containsKey(type) ? table.get(type) : new VersionInfo(type);
                info.version = row.optString("version", info.version);
                info.mandatoryVersion = row.optString("mandatoryVersion", info.mandatoryVersion);
                info.popupMandatoryVersion = row.optString("popupMandatoryVersion", info.popupMandatoryVersion);
                info.displayVersion = row.optString("displayVersion", info.displayVersion);
                info.versionCode = row.optLong("versionCode", info.versionCode);
                info.mandatory = row.optBoolean("mandatory", info.mandatory);
                info.updatePopupMandatory = row.optBoolean("updatePopupMandatory", info.updatePopupMandatory);
                info.revision = row.optString("revision", info.revision);
                info.versionTable = row.optString("versionTable", info.versionTable);
                table.put(type, info);
            }
        }
        Notice newNotice = new Notice();
        JSONObject noticeJson = json.optJSONObject("notice");
        if (noticeJson != null) {
            newNotice.title = noticeJson.optString("title", "");
            newNotice.message = noticeJson.optString("message", "");
            newNotice.sequence = noticeJson.optString("sequence", "");
            newNotice.option = noticeJson.optString("option", "");
            newNotice.htmlContent = noticeJson.optString("htmlContent", "");
        }
        synchronized (lock) {
            versionInfos.clear();
            versionInfos.putAll(table);
            notice = newNotice;
            loaded = true;
        }
        WpLogger.logInfo(TAG, "parseVersionTable - " + table.values());
    }

    /**
     * Listeners are answered on the main thread, outside the lock.
     */
    public final void notifyListeners(final boolean success, final String msg) {
        final List<ResultListener> listeners;
        synchronized (lock) {
            requesting = false;
            listeners = new ArrayList<>(pendingListeners);
            pendingListeners.clear();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ResultListener listener : listeners) {
                    listener.onResult(success, msg);
                }
            }
        });
    }

    public VersionInfo getVersionInfo(AppType appType) {
        synchronized (lock) {
            VersionInfo info = versionInfos.get(appType);
            return info != null ? info : new VersionInfo(appType);
        }
    }

    public Notice getNotice() {
        synchronized (lock) {
            return notice;
        }
    }

    /**
     * Forgets the table and the notice, so the next request fetches them again.
     */
    public void reset() {
        synchronized (lock) {
            versionInfos.clear();
            notice = new Notice();
            loaded = false;
        }
    }
}
