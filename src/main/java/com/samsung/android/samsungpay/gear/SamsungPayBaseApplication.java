/*
 * Runs the app's process-wide startup on the watch and keeps provisioning tokens current
 * afterwards. onCreate installs a crash handler that writes a report, shows it and kills the
 * process, then continues only for the system user. It then wires up services, provisioning, the
 * payment core, receivers, an activity lifecycle tracker and a one-shot delayed push refresh.
 * Renewal broadcasts feed requestTokenRenewal, which is gated by provisioning stage, membership
 * and a 30 second throttle; its outcome arrives in signinCallback, which tracks a GDPR blocklist
 * flag. Lifecycle counters publish the app's foreground and background state to the shared static
 * mediator inherited from the parent class.
 */
package com.samsung.android.samsungpay.gear;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.SamsungPayCommonApplication;
import com.samsung.android.samsungpay.gear.common.log.LongLifeLog;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManagerFactory;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvSigninCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvVersionInfo;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.common.util.internal.DeviceIdUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.solaris.impl.SolarisInterfaceImpl;
import com.samsung.android.samsungpay.gear.meditator.CommonApplicationMediator;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperationInterfaceImpl;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperationPushManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperationTriggerReceiver;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.common.TranslucencyDialog;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccessKeyCrypto;
import unnamed.AccessTokenProvider;
import unnamed.AppSetupUtil;
import unnamed.BootstrapManager;
import unnamed.CifRequestManager;
import unnamed.CryptoException;
import unnamed.DiagMonHelper;
import unnamed.ErrorDialogHelper;
import unnamed.FeatureFlags;
import unnamed.GearManagerChecker;
import unnamed.IntegrityStatusCode;
import unnamed.IntegrityStatusProvider;
import unnamed.JcaCipherHelper;
import unnamed.KeystoreCipher;
import unnamed.LocalBroadcastHelper;
import unnamed.MockModeChecker;
import unnamed.NotificationChannelMaker;
import unnamed.PlatformSelector;
import unnamed.PropertyStore2;
import unnamed.PropertyUtil;
import unnamed.PushTokenUpdater;
import unnamed.RequestState;
import unnamed.ServiceLocator2;
import unnamed.SharedPrefsManager;
import unnamed.SpayLog;
import unnamed.StatusCodes;
import unnamed.VolleyManager;
import unnamed.WpLogger;

/**
 * Concrete subclasses supply initServices, which onCreate calls after the parent setup and before
 * provisioning starts.
 */
public abstract class SamsungPayBaseApplication extends SamsungPayCommonApplication {
    public static final String TAG2 = SamsungPayBaseApplication.class.getSimpleName();
    /**
     * The handler that was in place before installCrashHandler replaced it; it stays null until
     * that first install. Exceptions caught in onCreate and onActivityStarted are passed here
     * directly, so they skip the report built by handleUncaughtException.
     */
    public static Thread.UncaughtExceptionHandler defaultCrashHandler = null;
    /**
     * Created once, lazily, by initProvisioning and shared across the process; requestTokenRenewal
     * calls it without a null check, so provisioning must be initialized before any renewal
     * broadcast is handled.
     */
    public static ProvManager provManager;
    /**
     * Created near the end of onCreate; it stays null when onCreate returns early, which is why
     * onTerminate checks it.
     */
    public BootstrapManager mBootstrapManager;
    public BroadcastReceiver mRenewalReceiver;
    /**
     * Last state pushed to the mediator by ActivityLifecycleTracker.
     */
    public CommonApplicationMediator.AppState mAppStatus;

    /**
     * Wall-clock milliseconds of the last checkRenewal call. Starting at 0 makes the first request
     * always pass the 30 second gate, since the current time minus 0 is far above 30000.
     */
    public long lastRenewalTime = 0;

    /**
     * Builds a text report with the thread name, package, PID, the exception and its frames, then
     * flushes both loggers so the report reaches the log file before the process dies. It then
     * starts the error dialog activity, vibrates for 200 ms and kills the process, so the previous
     * default handler is never reached from here.
     */
    public static void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();

        StackTraceElement[] arr = e.getStackTrace();
        final StringBuilder report = new StringBuilder();
        report.append("\n");
        report.append("FATAL EXCEPTION: ").append(thread.getName()).append("\n");
        report.append("Process:").append(MediatorHolder.getApplicationContext().getPackageName()).append(", PID:").append(android.os.Process.myPid())
                .append(" \n");
        report.append(e).append(" \n\n");
        report.append("//////////////////// Spay Stack Trace ////////////////////\n\n");
        for (StackTraceElement element : arr) {
            report.append(" at ").append(element.toString()).append("\n");
        }
        report.append(" \n\n");

        // Only the direct cause is appended; a cause of the cause is not walked.
        Throwable t = e.getCause();
        if (t != null) {
            report.append("//////////////////// Spay Cause ////////////////////\n\n");
            report.append(t).append("\n\n");
            arr = t.getStackTrace();
            for (StackTraceElement element : arr) {
                report.append(" at ").append(element.toString()).append("\n");
            }
        }

        WpLogger.logDebug(MediatorHolder.getApplicationContext().getPackageName(), "FATAL ERROR!");
        e.printStackTrace();
        WpLogger.logDebug(MediatorHolder.getApplicationContext().getPackageName(), report.toString());
        WpLogger.endLoggerAndMakeFile();
        SpayLog.endLogger();

        // The dialog is launched before the kill, so it must start in time to survive the process
        // ending.
        showErrorDialog(report.toString());

        Vibrator v = (Vibrator) MediatorHolder.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200);

        ResetUtil.killAppProcess2();
    }

    /**
     * Starts TranslucencyDialog with the report text in its extras. FLAG_ACTIVITY_NEW_TASK is
     * needed because the start comes from the application context rather than an activity, and
     * FLAG_ACTIVITY_CLEAR_TASK removes whatever was already in that task.
     */
    public static void showErrorDialog(String error) {
        Intent intent = new Intent(MediatorHolder.getApplicationContext(), TranslucencyDialog.class);
        intent.putExtra(TranslucencyDialog.FUNCTION_KEY, TranslucencyDialog.LOG_FUNCTION_VALUE);
        intent.putExtra(TranslucencyDialog.REPORT_STRING_KEY, error);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MediatorHolder.getApplicationContext().startActivity(intent);
    }

    /**
     * Calls mediator.onInit and publishes the mediator to MediatorHolder on every call, but
     * creates and initializes the provisioning manager only the first time; later calls keep the
     * same manager.
     */
    public static void initProvisioning() {
        mediator.onInit();
        MediatorHolder.setMediator(mediator);

        if (provManager == null) {
            provManager = ProvManagerFactory.create(MediatorHolder.getApplicationContext());
            provManager.initManager();
        }
    }

    /**
     * Passed to GearManagerChecker.updatePluginType as a callback from onCreate.
     */
    public static void enableProviderMode() {
        WearableProviderManager.getInstance().ensureDelegate(true);
    }

    /**
     * Runs preference and database migration only in the main process, and skips it when the
     * integrity status records the keystore failure that initSecurityAndDatabase sets when cipher
     * setup throws.
     */
    public final void migrateDataIfMainProcess() {
        if (isMainProcess()) {
            IntegrityStatusCode status = IntegrityStatusProvider.getStatus();
            if (status == IntegrityStatusCode.DEVICE_INTEGRITY_FAILED_ERROR_AKS) {
                WpLogger.logDebug("SECURITY", "Can't do Pref and DB migration : " + status);
            } else {
                AppSetupUtil.migratePrefsAndDb(this.getApplicationContext());
            }
        }
    }

    /**
     * Both the token-renewal and key-renewal actions lead to the same requestTokenRenewal call.
     * The receiver is registered with LocalBroadcastHelper, so it receives only broadcasts sent
     * through that helper, such as the one onCreate sends right after this registration.
     */
    public final void registerRenewalReceiver() {
        mRenewalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                WpLogger.logInfo(TAG2, "called OnReceive(), action = " + action);
                if (TextUtils.equals("com.samsung.android.samsungpay.gear.action.PROV_TOKENRENEWAL", action)) {
                    WpLogger.logInfo(TAG2, "Broadcast received for token renewal");
                    requestTokenRenewal();
                } else if (TextUtils.equals("com.samsung.android.samsungpay.gear.action.PROV_E2EKEYRENEWAL", action)) {
                    WpLogger.logInfo(TAG2, "Broadcast received for E2EKey renewal");
                    requestTokenRenewal();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.samsungpay.gear.action.PROV_TOKENRENEWAL");
        filter.addAction("com.samsung.android.samsungpay.gear.action.PROV_E2EKEYRENEWAL");
        LocalBroadcastHelper.getInstance(getBaseContext()).registerReceiver(mRenewalReceiver, filter);
    }

    /**
     * Drops the request unless the provisioning stage is at least active. A missing network is
     * only logged and does not stop the request. Members are throttled: with lastRenewalTime at
     * 10,000 and the clock at 35,000 the gap is 25,000, so the request is dropped; at 41,000 the
     * gap is 31,000 and checkRenewal runs.
     */
    public void requestTokenRenewal() {

        if (PropertyStore2.getInstance().getStage() < StatusCodes.STATUS_ACTIVE) {
            WpLogger.logInfo(TAG2, "Provisioning stage was not completed. Skip token renewal");
            return;
        }

        boolean isNetworkConnected = CommonNetworkUtil.isNetworkAvailable(MediatorHolder.getApplicationContext());
        if (!isNetworkConnected) {
            WpLogger.logInfo(TAG2, "Network dose not available");
        }

        boolean isMemberPay = PropertyStore2.getInstance().isMemberPay();
        WpLogger.logAsVerbose(TAG2, "is member " + isMemberPay);

        WpLogger.logAsVerbose(TAG2, "current state " + PropertyStore2.getInstance().getStage());

        // The same else branch catches both non-members and members inside the 30 second window.
        if (isMemberPay && (System.currentTimeMillis() - lastRenewalTime) > 30 * 1000) { // 30s
            if (FeatureFlags.isEnabled("FEATURE_WATCH_TERMS_AGREEMENT_CHECK")) {
                // The terms check flag is set before the renewal starts, so it is already in place
                // when the callback runs.
                PropertyStore2.getInstance().setTermsAgreementCheckIsNeeded(true);

            }
            provManager.checkRenewal(signinCallback);
            // The timestamp is taken when the request is issued, not when it completes, so the 30
            // seconds are counted from the call.
            lastRenewalTime = System.currentTimeMillis();
        } else {
            if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION")
                    && PropertyStore2.getInstance().getBlocklistByGDPR() == true) {
                WpLogger.logVerbose(TAG2, "requestTokenRenewal : GDPR Blocklist");
                // A synthetic failure: because the blocklist is already true, onFailed only shows
                // the error dialog again and sends no new status notification.
                signinCallback.onFailed("CMN1N4004", null, null);
            } else {
                WpLogger.logWarning(TAG2, "frequent request will be droped (" + (System.currentTimeMillis() - lastRenewalTime) + ")");
            }
        }
    }

    public abstract void initServices();

    /**
     * Installs the crash handler only once per process, because defaultCrashHandler acts as the
     * installed marker; a second call would otherwise save this class's own handler as the
     * previous one.
     */
    public final void installCrashHandler() {
        if (defaultCrashHandler == null) {
            defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                handleUncaughtException(t, e);
            });
        }
    }

    @Override
    public void onCreate() {
        // Installed first so that uncaught exceptions on any thread during the rest of startup
        // produce a crash report.
        installCrashHandler();

        try {
            PlatformSelector.detectPlatform(getApplicationContext());

            AppSetupUtil.init();

            // Allow process from USER_OWNER
            UserManager um = (UserManager) getSystemService(Context.USER_SERVICE);
            // A non-system user returns here, before super.onCreate. The terms flag at the end of
            // the method is skipped too, because the return leaves the method instead of falling
            // through past the try.
            if (!um.isSystemUser()) {
                WpLogger.logDebug(TAG2, "application only allowed on USER_OWNER and app is not initialized");
                return;
            }
            ServiceUtil.getInstance().initialize(this.getApplicationContext());

            super.onCreate();
            LongLifeLog.init(this);
            NotificationChannelMaker.getInstance().createNotiChannels2(this);

            initServices();

            VolleyManager.getInstance();
            WpLogger.logVerbose(TAG2, "[APPSTARTED] (" + (long) android.os.Process.myPid() + ") App Version: 5.1.17.20206 : 511720206");

            // Mediator calls run in the order onInit (inside initProvisioning), onRelease, then
            // onReset after migration.
            initProvisioning();
            new PushTokenUpdater().initSmpFromApplication(getApplicationContext());

            mediator.onRelease();

            // Card action and Solaris implementations are put in the service locator before the
            // payment core is initialized.
            registerPaymentInterface();
            PaymentOperation.getInstance().initCore(hashCode());
            PaymentOperation.getInstance()
                    .requestSetConfig("CONFIG_COUNTRY_ISO", PropertyStore2.getInstance().getPROVEDCountry().iso, new PaymentOperation.ResultListener() {
                        @Override
                        public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus command, int generationNumber, RequestState requestState) {

                        }

                        @Override
                        public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus command, int generationNumber, RequestState requestState) {

                        }
                    });

            migrateDataIfMainProcess();

            mediator.onReset();

            CifRequestManager.getInstance();

            // init CommonNetworkUtil
            CommonNetworkUtil.getInstance().init();

            AppSetupUtil.setServiceType(TAG2, "SERVICE_TYPE_US");

            // The method reference lets the checker switch the provider delegate on when it
            // decides to.
            GearManagerChecker.updatePluginType(SamsungPayBaseApplication.this, SamsungPayBaseApplication::enableProviderMode);

            mBootstrapManager = new BootstrapManager();
            mBootstrapManager.register(getBaseContext());

            // The receiver has to be registered before the broadcast below is sent, or that first
            // renewal request would have no receiver. It still passes through the stage and
            // throttle checks.
            registerRenewalReceiver();
            // request token renewal once after registering the receiver
            LocalBroadcastHelper.getInstance(getBaseContext()).sendBroadcast(new Intent("com.samsung.android.samsungpay.gear.action.PROV_TOKENRENEWAL"));

            PaymentOperationTriggerReceiver.register(getBaseContext());
            ScreenOffReceiver.register(SamsungPayBaseApplication.this.getApplicationContext());

            SpayCardManager scm = SpayCardManager.getInstance();
            KeyguardManager km = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            WpLogger.logVerbose(DebugUtil.debugLogKey, "iskeyguardsecure " + km.isKeyguardSecure());
            // With no secure lock screen and at least one card stored, the auto-unlock flag is
            // cleared.
            if (!km.isKeyguardSecure() && scm.getCards().size() > 0) {
                WpLogger.logInfo(DebugUtil.debugLogKey, "ScreenOffReceiver set lock");

                PropertyStore2.getInstance().setAutoAppUnLockFlag(false);
            }

            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

            initDiagnostics();
            // A single-shot timer that fires after 5000 ms. It cancels both the task and the timer
            // so the timer thread ends. The push refresh runs only if auto-unlock is still allowed
            // and an access token is available.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    cancel();
                    timer.cancel();
                    if (PropertyStore2.getInstance().getAutoAppUnLockFlag() && AccessTokenProvider.getInstance().isAvailable()) {
                        PaymentOperationPushManager.getInstance().refresh();
                    }
                }
            }, 5000);
            
            MockModeChecker.check();
        } catch (Exception e) {
            e.printStackTrace();
            // Startup failures go to the previous handler rather than handleUncaughtException, so
            // no report dialog is shown for them.
            defaultCrashHandler.uncaughtException(Thread.currentThread(), e);
        }
        // Runs after the try, whether it finished normally or went through the catch.
        if (FeatureFlags.isEnabled("FEATURE_WATCH_TERMS_AGREEMENT_CHECK")) {
           PropertyStore2.getInstance().setTermsAgreementCheckIsNeeded(true);
        }

    }

    /**
     * Each call puts fresh implementation instances into ServiceLocator2.
     */
    public void registerPaymentInterface() {
        ServiceLocator2.setCardActionApi(new PaymentOperationInterfaceImpl());
        ServiceLocator2.setSolarisInterface(new SolarisInterfaceImpl());
    }

    @Override
    public void onTerminate() {
        // Undoes the registrations made in onCreate; the bootstrap manager exists only if onCreate
        // got that far.
        LocalBroadcastHelper.getInstance(getBaseContext()).unregisterReceiver(mRenewalReceiver);
        if (mBootstrapManager != null) {
            mBootstrapManager.unregister(getBaseContext());
        }
        super.onTerminate();
    }

    /**
     * Does nothing unless the DIAGMON_ENABLED feature flag is on.
     */
    public final void initDiagnostics() {
        if (!FeatureFlags.isEnabled("DIAGMON_ENABLED")) return;

        final Context appContext = getApplicationContext();
        DiagMonHelper.setup(appContext, "YOUR_DIAGMON_SERVICE_ID");
        DiagMonHelper.enable(appContext);
    }

    /**
     * Not called in this class. Cipher setup comes first; if it fails, the integrity status is
     * marked, which later blocks data migration. It then resolves a unique ID: a stored ID is
     * kept; if none is stored, an empty property store gets a new ID and anything else uses the
     * build serial. An empty or unknown result is replaced with a fixed fallback. The ID and
     * package details initialize AccessKeyCrypto, and a stored test value is then checked to
     * detect decryption failure.
     */
    public void initSecurityAndDatabase() {

        try {
            KeystoreCipher.init();
            JcaCipherHelper.init();
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            WpLogger.logDebug("SECURITY", WpLogger.stackTraceToString(e));
            IntegrityStatusProvider.setStatus(IntegrityStatusCode.DEVICE_INTEGRITY_FAILED_ERROR_AKS);
        }

        try {
            // Set to OK first, so a CryptoException with code 1, 5, 6 or any other unmapped code
            // leaves the status at OK.
            status = InitStatus.OK;
            boolean renew = false;
            // Get Unique ID from Store Value
            String uniqueID = SharedPrefsManager.getInstance().getSwMazeInitValue();

            // If Store Value is empty
            if (TextUtils.isEmpty(uniqueID)) {
                if (PropertyStore2.getInstance().isEmpty()) {
                    uniqueID = DeviceIdUtil.createNewId();

                    WpLogger.logVerbose(TAG2, "initDatabase new ID");

                    renew = true;
                } else {
                    uniqueID = Build.SERIAL;
                    // The serial is also saved as the unique value here, which the new-ID branch
                    // above does not do.
                    SharedPrefsManager.getInstance().setUniqueValue(uniqueID);

                    WpLogger.logVerbose(TAG2, "initDatabase old ID");
                }

                if (TextUtils.isEmpty(uniqueID) || "unknown".equals(uniqueID)) {
                    WpLogger.logWarning(TAG2, "initDatabase Build serial is empty or unknown! : " + uniqueID);
                    uniqueID = "deaddead";
                }

                SharedPrefsManager.getInstance().setSwMazeInitValue(uniqueID);
            } else {
                WpLogger.logAsVerbose(TAG2, "initDatabase Keep id : " + uniqueID);
            }

            String path = this.getPackageCodePath();

            String pkgName = this.getPackageName();

            String deviceCertificate = DeviceIdUtil.getDeviceCertificate(uniqueID);

            String libDir = getApplicationInfo().nativeLibraryDir;

            // Each value is passed through WpLogger helpers with a length argument before logging;
            // the code path uses its length minus 10.
            WpLogger.logVerbose(TAG2, "initDatabase : " + Build.VERSION.SDK_INT + "/" + WpLogger.nonEmptyOrBlank(uniqueID, 5)
                    + "l" + WpLogger.nonEmptyOrBlank(path, path.length() - 10)
                    + "l" + WpLogger.nonEmptyString(pkgName) + "l"
                    + WpLogger.nonEmptyOrBlank(deviceCertificate, 5)
                    + "l" + WpLogger.nonEmptyOrBlank(libDir, 5));

            AccessKeyCrypto.initialize(path, pkgName, deviceCertificate, libDir);

            AccessKeyCrypto.setUniqueId(uniqueID);

            // A value that decrypts properly reads as true or false. Any other non-empty text
            // means the stored data could not be decrypted, and app data is cleared.
            String isFeatureLibraryEnabled = PropertyStore2.getInstance().getBooleanTestValue();
            if (TextUtils.isEmpty(isFeatureLibraryEnabled)) {
                isFeatureLibraryEnabled = PropertyUtil.getInstance().getEnableTestValue();

                // The fallback value may be empty, 0, 1 or 2, compared ignoring case. For example,
                // a value of 3 counts as a decrypt failure and clears the data, while an empty
                // value passes.
                if (!TextUtils.isEmpty(isFeatureLibraryEnabled) && !"0".equalsIgnoreCase(isFeatureLibraryEnabled) && !"1".equalsIgnoreCase(isFeatureLibraryEnabled)
                        && !"2".equalsIgnoreCase(isFeatureLibraryEnabled)) {
                    // Decrypt Fail
                    WpLogger.logWarning(TAG2, "initDatabase : decrypt failed!! (KR)");
                    ResetUtil._clearData(this, 1, false, false, true, ResetUtil.Backup.NONE);
                }
            } else {
                // The comparison ignores case, so TRUE passes, while any other text such as a
                // garbled string triggers the data clear.
                if (!"true".equalsIgnoreCase(isFeatureLibraryEnabled) && !"false".equalsIgnoreCase(isFeatureLibraryEnabled)) {
                    WpLogger.logWarning(TAG2, "initDatabase : decrypt failed!! " + renew + " / " + isFeatureLibraryEnabled);
                    ResetUtil._clearData(this, 1, false, false, true, ResetUtil.Backup.NONE);
                }
            }
        } catch (CryptoException e) {
            e.printStackTrace();

            // Only codes 2, 3 and 4 change the status; the rest are logged.
            switch (e.getErrorCode()) {
            case 1:
                WpLogger.logInfo(TAG2, "SXA Temp:: NO_INIT");
                break;
            case 2:
                status = InitStatus.AD;
                break;
            case 3:
                status = InitStatus.IV;
                break;
            case 4:
                status = InitStatus.RD;
                break;
            case 5:
                WpLogger.logInfo(TAG2, "SXA Temp:: NATIVE");
                break;
            case 6:
                WpLogger.logInfo(TAG2, "SXA Temp:: INVALID_PARAM");
                break;
            default:
                WpLogger.logInfo(TAG2, "SXA Error:: " + e.getErrorCode());
                break;
            }
        }
    }

    /**
     * Android names the main process after the package, so a process whose name differs from the
     * package name counts as secondary.
     */
    public boolean isMainProcess() {
        final String processName = android.app.Application.getProcessName();
        final boolean mainProcess = getPackageName().equals(android.app.Application.getProcessName());
        WpLogger.logAsVerbose(TAG2, "isMainProcess:" + mainProcess + ", procName=" + processName);
        return mainProcess;
    }

    /**
     * Counts created and started activities to find the transitions of the whole app rather than
     * of single screens. For example, A starts (count 1, returned to foreground), B starts (count
     * 2, foreground), A stops (count 1, nothing sent), B stops (count 0, background).
     */
    public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        public int mCreatedCount = 0;
        public int mStartCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            try {
                WpLogger.logInfo(TAG2, "onActivityCreated() activity : " + activity.getComponentName().getShortClassName());

                // Only the first created activity sends CREATED; later creations just raise the
                // count.
                if (++mCreatedCount == 1) {
                    WpLogger.logInfo(TAG2, "mAppStatus == AppStatus.CREATED");
                    mAppStatus = CommonApplicationMediator.AppState.CREATED;

                    if (mediator != null) {
                        mediator.setState(mAppStatus);
                    }
                }

            } catch (Exception e) {
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            WpLogger.logInfo(TAG2, "onActivityDestroyed() activity : " + activity);
            // If the last activity has been destroyed
            // send the "destroy" event
            if (--mCreatedCount == 0) {
                WpLogger.logInfo(TAG2, "mAppStatus == AppStatus.DESTORYED");
                mAppStatus = CommonApplicationMediator.AppState.DESTROYED;

                if (mediator != null) {
                    mediator.setState(mAppStatus);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            WpLogger.logInfo(TAG2, "onActivityPaused() activity : " + activity);

            // The mediator's current activity is null between a pause and the next resume, so code
            // reading it in that gap gets null.
            mediator.setActivity(null);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            WpLogger.logInfo(TAG2, "onActivityResumed() activity : " + activity);

            // Set current top activity.
            mediator.setActivity(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            WpLogger.logInfo(TAG2, "onActivitySaveInstanceState() activity : " + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            try {
                WpLogger.logInfo(TAG2, "onActivityStarted() activity : " + activity.getComponentName().getShortClassName());

                // The move from zero to one started activity means the app has come back to the
                // foreground; any higher count reports plain foreground.
                if (++mStartCount == 1) {
                    mAppStatus = CommonApplicationMediator.AppState.RETURNED_TO_FOREGROUND;

                    if (mediator != null) {
                        mediator.setState(mAppStatus);
                    }

                    WpLogger.logInfo(TAG2, "mAppStatus == AppStatus.RETURNED_TO_FOREGROUND");
                } else if (mStartCount > 1) {
                    mAppStatus = CommonApplicationMediator.AppState.FOREGROUND;

                    if (mediator != null) {
                        mediator.setState(mAppStatus);
                    }

                    WpLogger.logInfo(TAG2, "mAppStatus == AppStatus.FOREGROUND");
                }

            } catch (Exception e) {
                e.printStackTrace();
                defaultCrashHandler.uncaughtException(Thread.currentThread(), e);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            WpLogger.logInfo(TAG2, "onActivityStopped() activity : " + activity);

            // If the last started activity has been stopped,
            // send the "background" event
            if (--mStartCount == 0) {
                mAppStatus = CommonApplicationMediator.AppState.BACKGROUND;

                if (mediator != null) {
                    mediator.setState(mAppStatus);
                }

                WpLogger.logInfo(TAG2, "mAppStatus == AppStatus.BACKGROUND");
            }
        }
    }

    /**
     * Receives provisioning renewal results. A successful renewal lifts the GDPR blocklist, and
     * the blocklist error code sets it. In both directions the payment core is notified only when
     * the flag actually changes.
     */
    public ProvSigninCBInterface signinCallback = new ProvSigninCBInterface() {

        @Override
        public void onComplete(ProvVersionInfo result) {
            WpLogger.logInfo(TAG2, "requestTokenRenewal - onComplete");
            if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION")) {
                if (PropertyStore2.getInstance().getBlocklistByGDPR() == true) {
                    PropertyStore2.getInstance().setBlocklistByGDPR(false);
                    PaymentOperation.getInstance().notifyStatusUpdated(false);
                }
            }
        }

        @Override
        public void onFailed(String errorCode, Object result, ProvVersionInfo versionInfo) {

            // A null error code is treated as no failure and only logged.
            if (errorCode == null) {
                WpLogger.logAsVerbose(TAG2, "mDummySigninCB : onFailed()");
                return;
            }

            WpLogger.logDebug(TAG2, "requestTokenRenewal - onFailed - errorCode: " + errorCode);

            // A changed device ID is passed on to the network utility; GDPR handling is skipped
            // for this code.
            if (errorCode.equalsIgnoreCase("DMID_IS_CHANGED")) {
                WpLogger.logInfo(TAG2, "mDummySigninCB : onFailed() DMID_IS_CHANGED");

                CommonNetworkUtil networkUtil = CommonNetworkUtil.getInstance();
                networkUtil.onDeviceIdChanged(MediatorHolder.getApplicationContext());
            } else if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION")) {
                if (errorCode.equalsIgnoreCase("CMN1N4004")) {
                    if (PropertyStore2.getInstance().getBlocklistByGDPR() == false) {
                        PropertyStore2.getInstance().setBlocklistByGDPR(true);
                        PaymentOperation.getInstance().notifyStatusUpdated(true);
                    }

                    // The dialog is shown on every blocklist failure, including repeats where the
                    // flag was already set.
                    ErrorDialogHelper.show(MediatorHolder.getActivity());
                }
            }
        }
    };

}
