/*
 * Shows the CA and TPK version rows for the connected watch, checks whether updates exist and
 * starts them. onCreate shows a progress dialog and sends a hello; the reply posts message 1,
 * which reads the stored versions, decides whether checking is possible, and then either fetches
 * the available updates or shows a critical update dialog. The fetch result arrives as message 2,
 * which fills the rows and the pending app set. Message 3 redraws the button area and sends
 * another hello, whose reply posts message 4 to refresh the TPK version. Install-status broadcasts
 * move rows through states and trigger a new fetch once an install ends.
 */
package com.samsung.android.samsungpay.gear.ui.independent;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;
import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManagerBase;
import com.samsung.android.samsungpay.gear.common.update.UpdateUtils;
import com.samsung.android.samsungpay.gear.common.update.autoupdate.AutoUpdate;
import com.samsung.android.samsungpay.gear.common.util.AccountUtil;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.GetBaseURLHub;
import com.samsung.android.samsungpay.gear.preference.SavedGearInfo;
import com.samsung.android.samsungpaygearsdk.AppUpdateInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.GearHelloDispatcher;
import unnamed.GearInfoItem;
import unnamed.GearPreferences;
import unnamed.GearState;
import unnamed.KrServiceInspector;
import unnamed.LocalBroadcastHelper;
import unnamed.ResourceUtils;
import unnamed.ResultCallback6;
import unnamed.SamsungPayRequester;
import unnamed.ServiceCategory;
import unnamed.SpayCommonUtils;
import unnamed.TransportConfig;
import unnamed.UpdateDialogFactory;
import unnamed.WpLogger;

public class AboutGearActivity extends Activity{
    /**
     * App type names still waiting for an update. When checking is allowed, an empty set shows the
     * latest-version text and a non-empty set shows the update button.
     */
    public Set<String> pendingUpdateApps = new HashSet<>();
    public static final String TAG = "AboutGearActivity";
    /**
     * Static, so it is shared by every instance of this activity. The fetch callback clears and
     * fills it, and the message 2 handler reads it.
     */
    public static ArrayList<AppUpdateInfo> updateInfoList = new ArrayList<>();
    /**
     * Set by refreshUpdateStatus, cleared when a hello fails, and set to isGearConnected by
     * collectNeedUpdateList for each app that needs an update.
     */
    public boolean sCanCheckUpdate = false;
    /**
     * Names of the rows created at start, CA first and TPK second; the array length is also passed
     * to the adapter.
     */
    public static final String[] UPDATE_APP_TYPES = {
            AppType.CA.toString(),
            AppType.TPK.toString()
    };
    public Button updateButton;
    public TextView descriptionText;
    public CheckBox autoUpdateCheckBox;
    public boolean isGearConnected = false;
    /**
     * Holds the critical-update result of refreshUpdateStatus; when true, no fetch is made and the
     * critical update dialog is shown.
     */
    public boolean isGearUpToDate = false;
    public RecyclerView versionList;
    public GearVersionAdapter adapter;
    /**
     * Reads sCanCheckUpdate on each call, so the adapter always sees the current value rather than
     * the value at construction.
     */
    public UpdateStateChecker updateStateChecker = ()->{
        return sCanCheckUpdate;
    };

    public AlertDialog dialog;
    public ProgressDialog progressDialog;

    /**
     * Codes: 1 refresh status, 2 update info (arg1 1 means success), 3 update state changed, 4
     * refresh TPK version. Runs on the main looper, so callbacks post here before touching views.
     * Messages that run after onDestroy, e.g. from a late hello reply, are dropped.
     */
    public Handler uiHandler = new Handler (Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            if (isDestroyed()) {
                return;
            }
            switch(msg.what) {
                case 1:
                    callRefreshStatus(AboutGearActivity.this);
                    break;
                case 2:
                    onGetUpdateInfo(msg.arg1 == 1, updateInfoList);
                    break;
                case 3:
                    onUpdateStateChanged();
                    break;
                case 4:
                    callUpdateTpkVersion(AboutGearActivity.this);
                    break;
                default:
                    WpLogger.logDebug(TAG,"not expected case");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The only implementation shown here answers isCriticalUpdate with sCanCheckUpdate.
     */
    public interface UpdateStateChecker {
        boolean isCriticalUpdate();
    }

    //////////////////////
    /////VIEW CREATE
    //////////////////////

    @SuppressLint("SuspiciousIndentation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kr_about_gear_base);

        updateButton = findViewById(R.id.single_update_button);
        // Stays hidden until updateUpdateButtonState decides what the button area shows.
        updateButton.setVisibility(View.INVISIBLE);
        updateButton.setOnClickListener(this::onUpdateButtonClicked);

        descriptionText = findViewById(R.id.aboutgear_update_description);

        autoUpdateCheckBox = findViewById(R.id.about_gear_auto_update_checkBox);

        // On a non-Samsung device or a Play Store install, the auto-update box is unchecked and
        // hidden. Otherwise it starts checked only when the stored AutoUpdate setting is 1.
        if (!SpayCommonUtils.isSamsungDevice() || SpayCommonUtils.isPlayStoreInstaller(this)) {
            autoUpdateCheckBox.setChecked(false);
            autoUpdateCheckBox.setVisibility(View.INVISIBLE);
        } else {
            AutoUpdate autoUpdate = new AutoUpdate(this);
            autoUpdateCheckBox.setChecked(AutoUpdate.getSetting(this) == 1);
            autoUpdateCheckBox.setOnCheckedChangeListener((view, isChecked) ->{
                // The log value is 1 when checked and 0 when unchecked, and it is sent before the
                // setting changes to match.
                SamsungPayRequester.getInstance(getApplicationContext()).sendBigDataLog(
                        "GR011", "GR0067",
                        autoUpdateCheckBox.isChecked() ? 1L : 0L, null, 5000);
                if (autoUpdateCheckBox.isChecked()) {
                    autoUpdate.changeSetting(1);
                } else {
                    autoUpdate.changeSetting(0);
                }
            });
        }

        versionList = findViewById(R.id.gear_version_list);
        versionList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here, so it exists before any handler message can touch it.
        setupVersionList();

        progressDialog = new ProgressDialog(this, R.style.SpayProgressDialog);
        progressDialog.setCancelable(false);
        // Touches outside do not close the progress dialog, but the back key dismisses it and
        // finishes the activity, so the user can leave while waiting.
        progressDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) ->{
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                progressDialog.dismiss();
                finish();
                return true;
            }
            return false;
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_INSTALLING_STATUS");
        // Registered before requestUpdateState so install statuses that arrive during the check
        // are seen; onDestroy unregisters it.
        LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(installStatusReceiver, intentFilter);

        requestUpdateState();
    }

    @Override
    public void onDestroy() {
        // Wrapped so that an unregister failure still lets the dialogs be dismissed and
        // super.onDestroy run.
        try {
            LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(installStatusReceiver);
        }catch(Exception e){
            WpLogger.logDebug(TAG,e.getMessage());
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Pending apps are rebuilt by collectNeedUpdateList, after the fetch in onResume, or by
        // install status 3.
        pendingUpdateApps.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        String actionBarTitle = getString(R.string.set_about_gear);
        setActionBarTitle(actionBarTitle);
        // onPause emptied the pending apps; fetch them again while updates can be checked.
        if (sCanCheckUpdate) {
            fetchAvailableUpdates();
        }
    }

    private void onUpdateButtonClicked(View view) {
        if (!SpayCommonUtils.isAvailableAfterDelay()) {
            return;
        }
        SamsungPayRequester.getInstance(this.getApplicationContext()).sendBigDataLog(
                "GR011", "GR0044", -1L, null, 5000);
        // Only non-Play-Store installs disable the button; updateUpdateButtonState enables it
        // again when the adapter reports all rows ready.
        if (!SpayCommonUtils.isPlayStoreInstaller(this)) {
            view.setEnabled(false);
        }

        // Both CA and TPK are always requested, whichever of them are pending. Progress is
        // reported back through install-status broadcasts.
        requestUpdateApps(new String[] {
                AppType.CA.toString(),
                AppType.TPK.toString()
        });
    }

    public final AppUpdateInfo createUpdateInfo(AppType appType, ServiceCategory serviceCategory, boolean isDiffRevision) {
        AppUpdateInfo info = UpdateUtils.createAppUpdateInfo(appType, serviceCategory, isDiffRevision);

        // Check here again in case the update is already downloading.
        String updatingApp = SpayUpdateManager.getUpdatingAppId();
        WpLogger.logInfo(TAG, "updatingAppId : " + updatingApp);
        // When this type is the app being updated, its state is forced to 4, the state
        // onInstallingStatus gives to an installing row, so a refetch during a download keeps the
        // row in progress.
        if (TextUtils.equals(appType.toString(), updatingApp)) {
            info.updateState = 4;
        }
        return info;
    }

    //////////////////////
    /////START UPDATE
    //////////////////////

    public final void requestUpdateState() {
        // The progress dialog stays up until message 2 or message 3 processing hides it.
        showProgressDialog(true);

        GearHelloDispatcher.getInstance().sendHello(new GearHelloDispatcher.HelloCallback() {
            @Override
            public void onSuccess(Object o) {
                WpLogger.logInfo(TAG, "onSuccess" + o);
                // Posting message 1, instead of doing the work here, moves view updates onto the
                // main looper.
                uiHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFail(String s) {
                WpLogger.logInfo(TAG, "onFail " + s);
                // Failure turns checking off and posts message 2 with arg1 0, so no pending apps
                // are collected but the button area is still redrawn through message 3.
                sCanCheckUpdate = false;
                showProgressDialog(false);

                Message message = new Message();
                message.what = 2;
                message.arg1 = 0;
                uiHandler.sendMessage(message);
            }
        });
    }

    public final void fetchAvailableUpdates() {
        // In this branch no request is made; message 2 is sent with arg1 0, so progress still ends.
        if ( WearableProviderManager.getInstance().isWearOsOnly() ) {
            WpLogger.logVerbose( TAG, "CN Tizen Watch skip original update" );
            Message message = new Message();
            message.what = 2;
            message.arg1 = 0;
            uiHandler.sendMessage(message);
        } else {
            // GM and GGP are requested as well, but only CA and TPK entries reach updateInfoList.
            SpayUpdateManager.getAvailableUpdates(new AppType[]{AppType.GM, AppType.GGP, AppType.CA, AppType.TPK},
                    new SpayUpdateManagerBase.ResultsListener() {
                        @Override
                        public void onSuccess(boolean result, AppStoreVersionManager.AppInfo[] appInfo) {
                            if (appInfo == null) {
                                WpLogger.logWarning(TAG, "getUpdateInfo - appInfo is null ");
                                // A null result is treated as empty: the list is cleared and
                                // message 2 still reports success, so the rows stay as they are
                                // and nothing becomes pending.
                                appInfo = new AppStoreVersionManager.AppInfo[0];
                            }

                            updateInfoList.clear();

                            boolean isDiffRevision = SpayUpdateManager.isCaAndTpkHasDiffRevision();
                            if (isDiffRevision) {
                                WpLogger.logWarning(TAG, "getUpdateInfo - isCaAndTpkHasDiffRevision: true");
                            }

                            // Only the type of each entry is used; createUpdateInfo builds the
                            // details. For example, a reply holding GM and TPK yields one TPK
                            // entry.
                            for (AppStoreVersionManager.AppInfo appi : appInfo) {
                                if (appi.appType == AppType.CA) {
                                    updateInfoList.add(createUpdateInfo(AppType.CA, ServiceCategory.CA, isDiffRevision));
                                } else if (appi.appType == AppType.TPK) {
                                    updateInfoList.add(createUpdateInfo(AppType.TPK, ServiceCategory.TPK, isDiffRevision));
                                }
                            }
                            Message message = new Message();
                            message.what = 2;
                            message.arg1 = 1;
                            uiHandler.sendMessage(message);

                        }

                        @Override
                        public void onFail(String error) {
                            WpLogger.logWarning(TAG, "getUpdateInfo - onFail: " + error);
                            Message message = new Message();
                            message.what = 2;
                            message.arg1 = 0;
                            uiHandler.sendMessage(message);
                        }
                    });
        }
    }

    //////////////////////
    /////FINISH UPDATE
    //////////////////////

    public void collectNeedUpdateList(ArrayList<AppUpdateInfo> updateInfoList)
    {
        for(AppUpdateInfo appUpdateInfo : updateInfoList)
        {
            // Entries built by fetchAvailableUpdates are only CA or TPK, so both pass the type
            // filter below and update their rows.
            String appTypeName = appUpdateInfo.appType.toString();
            boolean isStub = appUpdateInfo.isStub;
            int updateState = appUpdateInfo.updateState;
            String currentVersion = appUpdateInfo.currentVersion;
            String uploadedVersion = appUpdateInfo.uploadedVersion;

            //set update list
            if (TextUtils.equals(AppType.CA.toString(), appTypeName) ||
                TextUtils.equals(AppType.TPK.toString(), appTypeName) ||
                TextUtils.equals(AppType.GM.toString(), appTypeName) ||
                TextUtils.equals(AppType.GOP.toString(), appTypeName) ||
                TextUtils.equals(AppType.GGP.toString(), appTypeName) ||
                TextUtils.equals(AppType.GPP.toString(), appTypeName) ||
                TextUtils.equals(ServiceCategory.GP.toString(), appTypeName)) {

                GearInfoItem item = new GearInfoItem(appTypeName, currentVersion, updateState,
                        uploadedVersion, isStub);

                adapter.addOrUpdateItem(item);
            }

            // A nonzero state or a stub marks the app as pending. For example, TPK with state 1 on
            // a connected watch gives pendingUpdateApps {"TPK"}; if the watch is disconnected,
            // sCanCheckUpdate becomes false even though the app is pending.
            if (updateState != 0 || isStub) {
                sCanCheckUpdate = isGearConnected;
                pendingUpdateApps.add(appTypeName);
            }
        }
        WpLogger.logInfo(TAG, "makeUpdateStatusInfo needUpdateList : " + pendingUpdateApps.toString());
    }

    public final void refreshUpdateStatus() {
        String gearMinimumPlatformVersion = GearPreferences.getInstance().getMinimumGearPlatformVersion();
        SavedGearInfo savedGearInfo = GearPreferences.getInstance().getGearInfo();

        String currentSpayVersion = PackageUtil.getFormattedSPayVersion();
        String currentSgmsVersion = GearState.getGearVersion();
        // Version strings made only of digits are reformatted by formatPackageVersion; all other
        // strings are shown unchanged.
        if (!TextUtils.isEmpty(currentSgmsVersion) && TextUtils.isDigitsOnly(currentSgmsVersion)) {
            currentSgmsVersion = PackageUtil.formatPackageVersion(currentSgmsVersion);
        }
        // True when comparing the minimum platform version with the saved platform version returns
        // a string equal to the minimum.
        boolean isNeedCritical = gearMinimumPlatformVersion.equals(
                PackageUtil.compareVersions(gearMinimumPlatformVersion, savedGearInfo.gearPlatformVersion));

        isGearUpToDate = isNeedCritical;
        // Transport type 2 being present is what counts as connected here.
        isGearConnected = TransportConfig.hasTransportType(2);
        adapter.updateVersion(AppType.CA.toString(), currentSpayVersion);
        adapter.updateVersion(AppType.TPK.toString(), currentSgmsVersion);

        sCanCheckUpdate = isGearConnected && (!isGearUpToDate);

        WpLogger.logDebug(TAG, "item :mIsGearConnected:" + isGearConnected + "isNeedCritical" + isNeedCritical);

        if (isGearConnected && (!isGearUpToDate)) {
            // Both outcomes continue the same way. In test update mode without a valid access
            // token, a login is requested and its completion fetches the updates; otherwise the
            // fetch runs at once.
            GetBaseURLHub.requestBaseURL(new GetBaseURLHub.Listener() {
                @Override
                public void onFailure() {
                    WpLogger.logDebug(TAG, " GetBaseURLHub.request is onTimeout but call getUpdateInfo");
                    if(DebugUtil.isTestUpdateMode() && !AccountUtil.checkAccessToken(TAG)) {
                        SamsungAccountHelper.getInstance(AboutGearActivity.this).requestLogin(loginCallback);
                    } else {
                        fetchAvailableUpdates();
                    }
                }
                @Override
                public void onSuccess() {
                    if(DebugUtil.isTestUpdateMode() && !AccountUtil.checkAccessToken(TAG)) {
                        SamsungAccountHelper.getInstance(AboutGearActivity.this).requestLogin(loginCallback);
                    } else {
                        fetchAvailableUpdates();
                    }
                }
            });
        } else {
            if(isGearUpToDate) {
                // A new dialog is built only when none is showing. Cancelling it goes back unless
                // the activity is already finishing.
                if(dialog == null || !dialog.isShowing()) {
                    dialog = UpdateDialogFactory.createCriticalUpdateDialog(this);
                    dialog.setOnCancelListener( dialogInterface -> {
                        dialogInterface.dismiss();
                        if (!isFinishing()) {
                            onBackPressed();
                        }
                    });
                }
                dialog.show();
            }
            // No fetch runs on this path, so no message 2 will follow; message 3 and hiding the
            // progress are done here instead.
            uiHandler.sendEmptyMessage(3);
            showProgressDialog(false);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onGetUpdateInfo(boolean result, ArrayList<AppUpdateInfo> updateInfoList) {
        showProgressDialog(false);

        // On failure the pending set is not rebuilt and stays as onPause or the install statuses
        // left it.
        if(result) {
            collectNeedUpdateList(updateInfoList);
            WpLogger.logInfo(TAG, "onGetUpdateInfo  : updateinfos : " + updateInfoList);
        }
        // Message 3 is only queued, so notifyDataSetChanged runs before the button area is
        // redrawn.
        uiHandler.sendEmptyMessage(3);
        adapter.notifyDataSetChanged();
    }

    public void requestUpdateApps(String[] appIds) {
        WpLogger.logInfo(TAG, "onRequestUpdateAppsImpl : " + Arrays.toString(appIds));

        // Results are only logged.
        KrServiceInspector.getInstance().updateApps(appIds, new ResultCallback6<Boolean>() {
            @Override
            public void onSuccess(Boolean hasUpdate) {
                WpLogger.logInfo(TAG, "updateApps() - has update: " + hasUpdate);
            }

            @Override
            public void onFail(String error) {
                WpLogger.logDebug(TAG, "updateApps() - error: " + error);
            }
        });
    }

    public final BroadcastReceiver installStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // Broadcasts without status_id or AppType are ignored. The full extras bundle is
            // passed on, and onInstallingStatus reads AppType from it again.
            int status = intent.getIntExtra("status_id", -1);
            String appName = intent.getStringExtra("AppType");
            Bundle data = intent.getExtras();

            if (TextUtils.equals(action, "ACTION_INSTALLING_STATUS") &&
                    status != -1 && !TextUtils.isEmpty(appName)) {
                WpLogger.logInfo(TAG, "receive ACTION_INSTALLING_STATUS appId = " + appName + " status= " + status);
                onInstallingStatus(status, data);
            }
        }
    };

    public void onInstallingStatus(int intStatus, Bundle bundle) {
        String appTypeName = bundle.getString("AppType");

        // Status 1 marks the row installing (state 4). Status 2 ends the install: the app leaves
        // the pending set, the row resets to 0 and a new fetch runs. Status 3 re-adds the app with
        // state 1. Status 4 reports the downloaded and total sizes.
        switch(intStatus) {
            case 1:
                adapter.setItemState(appTypeName, 4);
                break;
            case 2:
                pendingUpdateApps.remove(appTypeName);
                adapter.setItemState(appTypeName, 0);
                if(DebugUtil.isTestUpdateMode()) {
                    if (!AccountUtil.checkAccessToken(TAG)) {
                        SamsungAccountHelper.getInstance(this).requestLogin(loginCallback);
                    } else {
                        fetchAvailableUpdates();
                    }
                } else {
                    fetchAvailableUpdates();
                }
                break;
            case 3:
                pendingUpdateApps.add(appTypeName);
                adapter.setItemState(appTypeName, 1);
                break;
            case 4:
                long currentDownloadSize = bundle.getLong("current_file_size");
                long totalDownloadSize = bundle.getLong("file_size");
                adapter.updateState(appTypeName, currentDownloadSize, totalDownloadSize, 4);
                break;
            default:
                WpLogger.logDebug(TAG,"not expected case");
        }
        // Each status, including an unknown one, posts message 3, which redraws the button area
        // and sends a hello.
        uiHandler.sendEmptyMessage(3);
    }

    public void onUpdateStateChanged() {
        updateUpdateButtonState();
        // On success, message 4 re-reads the TPK version after a state change; a failure only
        // hides the progress dialog.
        GearHelloDispatcher.getInstance().sendHello(new GearHelloDispatcher.HelloCallback() {
            @Override
            public void onSuccess(Object o) {
                WpLogger.logInfo(TAG, "onUpdateStateChanged onSuccess" + o);
                uiHandler.sendEmptyMessage(4);
            }

            @Override
            public void onFail(String s) {
                WpLogger.logInfo(TAG, "onUpdateStateChanged onFail " + s);
                showProgressDialog(false);
            }
        });
    }

    public final void updateTpkVersion() {
        String tpkVersion = GearState.getGearVersion();
        // Uses the same digits-only formatting as refreshUpdateStatus.
        if (!TextUtils.isEmpty(tpkVersion) && TextUtils.isDigitsOnly(tpkVersion)) {
            tpkVersion = PackageUtil.formatPackageVersion(tpkVersion);
        }
        adapter.updateVersion(AppType.TPK.toString(), tpkVersion);
    }

    public final void setupVersionList() {
        adapter = new GearVersionAdapter(this, versionList, UPDATE_APP_TYPES.length, updateStateChecker);
        String[] typeVerboseMap = UPDATE_APP_TYPES;
        int len = typeVerboseMap.length;
        for (int index = 0; index < len; ++index) {
            String appTypeName = typeVerboseMap[index];
            // CA starts with the formatted SPay version and TPK with the unknown string; both
            // start in state 0 and not stub, and refreshUpdateStatus fills in the versions later.
            GearInfoItem item = new GearInfoItem(appTypeName,
                    (appTypeName.equals(AppType.CA.toString())) ? PackageUtil.getFormattedSPayVersion() : getString(R.string.set_unknown),
                    0,
                    "Unknown",
                    false);
            adapter.addOrUpdateItem(item);
        }
        versionList.setAdapter(adapter);
    }

    public void updateUpdateButtonState( ) {
        // Three outcomes: checking not allowed shows the connect-to-check text; nothing pending
        // shows the latest-version text with a disabled button; otherwise the button is shown.
        if (!sCanCheckUpdate) {
            updateButton.setVisibility(View.GONE);
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(getString(R.string.set_connect_with_bt_to_check_update));
            descriptionText.setTextColor(ResourceUtils.getColor(this, R.color.kr_settings_about_gear_bt_disconnected_color));
        } else if (pendingUpdateApps.isEmpty()) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(getString(R.string.set_this_is_the_latest_version));
            descriptionText.setTextColor(ResourceUtils.getColor(this, R.color.kr_settings_about_gear_logo_sub_text_color));
            updateButton.setVisibility(View.GONE);
            updateButton.setEnabled(false);
        } else {
            descriptionText.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            // The button is only ever enabled here, never disabled, so after a click it stays
            // disabled until the adapter reports all rows ready.
            if (adapter.isAllReady() || SpayCommonUtils.isPlayStoreInstaller(this)) {
                updateButton.setEnabled(true);
            }
        }
    }

    public final void setActionBarTitle(String text) {
        ActionBar actionBar = getActionBar();
        // Without an action bar, the activity title is set instead.
        if (actionBar != null) {
            actionBar.setTitle(text);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // shown ActionBar is flat
            actionBar.setElevation(0);
        } else {
            setTitle(text);
        }
    }

    public void showProgressDialog(boolean show) {
        // Ignored once the activity is finishing; hiding does nothing when the dialog is not
        // showing.
        if (isFinishing()) {
            return;
        }

        WpLogger.logInfo(TAG, "showProgressDialog " + show);
        if (progressDialog != null){
            if (show) {
                progressDialog.show();
            } else if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public final SamsungAccountHelper.OnLoginCallback loginCallback = new SamsungAccountHelper.OnLoginCallback() {
        @Override
        public void onComplete(Bundle authInfo) {
            // After a login succeeds, the fetch that was held back runs.
            AboutGearActivity.this.fetchAvailableUpdates();
        }

        @Override
        public void onError(int errorCode) {
            // Errors and cancellation are only logged; no fetch follows.
            WpLogger.logInfo(TAG, "onError" + errorCode);
        }

        @Override
        public void onCancelled() {
            WpLogger.logInfo(TAG, "onCancelled");
        }

    };

    /**
     * Used by uiHandler for messages 1 and 4.
     */
    public static void callRefreshStatus(AboutGearActivity activity){
        activity.refreshUpdateStatus();
    }

    public static void callUpdateTpkVersion(AboutGearActivity activity){
        activity.updateTpkVersion();
    }
}
