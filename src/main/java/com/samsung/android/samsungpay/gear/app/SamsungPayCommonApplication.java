/*
 * Application object created in every process of the app, which branches on the process name. The
 * ":ui" process sets up storage, the SDK, pay state and services, and turns the HCE and eSE
 * service components on or off by service type. Every other process registers the NFC state
 * receiver. All processes then start SA logging and register with AppMonitor. It also receives
 * every activity lifecycle event, recording live activities and started or stopped screens with
 * ResultNotifier and ScreenTracker, and on a UI-hidden trim it frees resources and may stop pay
 * services.
 */
package com.samsung.android.samsungpay.gear.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.samsungpay.gear.app.common.lockpolicy.LockActivity;
import com.samsung.android.samsungpay.gear.china.app.CardActivity;
import com.samsung.android.samsungpay.gear.china.service.SspayEseService;
import com.samsung.android.samsungpay.gear.payfw.NfcStateBroadcastReceiver;
import com.samsung.android.samsungpay.gear.payfw.SspayHceService;

import unnamed.AppContextHolder;
import unnamed.AppLog;
import unnamed.AppMonitor;
import unnamed.AuthManager;
import unnamed.CardFinder;
import unnamed.ContextTask;
import unnamed.LogConfig;
import unnamed.PayServiceInitializer;
import unnamed.PaymentCallbacks;
import unnamed.PayStateManager;
import unnamed.ResultNotifier;
import unnamed.SaLogConfig;
import unnamed.SaLogger;
import unnamed.ScreenTracker;
import unnamed.SdkInitializer;
import unnamed.ServiceTypeProvider;
import unnamed.StorageInitializer;

public class SamsungPayCommonApplication extends Application implements
        Application.ActivityLifecycleCallbacks,
        LogConfig.Provider,
        ComponentCallbacks2 {

    public static String TAG = SamsungPayCommonApplication.class.getSimpleName();

    /**
     * The constructor runs the context task once right away, binding this application before
     * onCreate, and also adds it to AppContextHolder's init tasks.
     */
    public SamsungPayCommonApplication() {
        ContextTask contextTask = new ContextTask() {
            @Override
            public void run() {
                super.attachApplication(SamsungPayCommonApplication.this);
            }
        };
        contextTask.run();
        AppContextHolder.addInitTask(contextTask);
    }

    @Override
    public LogConfig getLogConfig() {
        // A new LogConfig is built on each call, so callers never share one instance.
        LogConfig.Builder builder = new LogConfig.Builder();
        // Set this to set the log level from the application
        builder.setLogLevel(Log.INFO);
        return builder.build();
    }

    public final void initSALogging2() {
        AppLog.debug(TAG, "initSALogging() called ----->");
        SaLogConfig config = new SaLogConfig();
        // The tracking id and version are fixed literals, and apply() is called before the config
        // is handed to SaLogger.initialize.
        config.setAppId("YOUR_SA_TRACKING_ID");
        config.setVersion("3.0");
        config.apply();
        SaLogger.initialize(this, config);
    }

    /**
     * UI-process setup runs in this order: storage, SDK, the pay state singleton, pay service
     * init, auth turned off, then the UI-initialized flag cleared. The CN service type also
     * initializes payment callbacks and the card finder.
     */
    public final void initUiProcess() {
        StorageInitializer.init(getApplicationContext());
        SdkInitializer.init(getApplicationContext());
        // Called only to create the singleton early; the returned instance is not used.
        PayStateManager.getInstance();
        PayServiceInitializer.initialize();
        AuthManager.getInstance().setAuthRequired(false);
        ResultNotifier.setUiInitialized(false);
        if ("SERVICE_TYPE_CN".equals(ServiceTypeProvider.getServiceType())) {
            PaymentCallbacks.initialize();
            CardFinder.initialize();
        }
    }

    /**
     * For CN, HCE is enabled and eSE disabled; for GLOBAL it is the reverse. Any other service
     * type leaves both components in their current state.
     */
    public final void startServices() {
        if ("SERVICE_TYPE_CN".equals(ServiceTypeProvider.getServiceType())) {
            ResultNotifier.disableComponent(getApplicationContext(), SspayEseService.class);
            ResultNotifier.enableComponent(getApplicationContext(), SspayHceService.class);
        } else if ("SERVICE_TYPE_GLOBAL".equals(ServiceTypeProvider.getServiceType())) {
            ResultNotifier.enableComponent(getApplicationContext(), SspayEseService.class);
            ResultNotifier.disableComponent(getApplicationContext(), SspayHceService.class);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Registered on create and removed on destroy, so ResultNotifier's record follows the
        // activities that are alive in this process.
        ResultNotifier.registerActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ResultNotifier.unregisterActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        /**
         * Currently not used
         */
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppLog.debug(TAG, "onActivityResumed activityName : "+activity.getClass().getSimpleName());
        ScreenTracker.logScreen("ON-RESUME", activity.getComponentName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        /**
         * Currently not used
         */
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        AppLog.debug(TAG, "onActivityStarted activityName : "+activityName);
        // A started activity records its own simple name as its state, and onActivityStopped
        // overwrites that with "empty". For example, MainActivity goes to "MainActivity" and then
        // to "empty".
        ResultNotifier.updateActivityState(activityName, activityName);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        AppLog.debug(TAG, "onActivityStopped activityName : "+activityName);
        ResultNotifier.updateActivityState(activityName, "empty");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(TAG, "onCreate()");
        ScreenTracker.logEvent("onCreate");
        // Registering here gives this object the lifecycle events of every activity in this
        // process.
        registerActivityLifecycleCallbacks(this);
        String processName = Application.getProcessName();
        AppLog.debug(TAG, "processName = " + processName);
        // For a package named p, the process "p:ui" sets isUI and the process "p" sets
        // isPFWprocess. Any other process name leaves both false and takes the NFC branch below.
        boolean isUI = (getPackageName() + ":ui").equals(processName);
        boolean isPFWprocess = getPackageName().equals(processName);
        AppLog.debug(TAG, "isUI: " + isUI + ", isPF: " + isPFWprocess);

        if (isUI) {
            initUiProcess();
            startServices();
        } else {
            // Runs in the main process and in any other process not named with the ":ui" suffix.
            NfcStateBroadcastReceiver.INSTANCE.register(getApplicationContext());
        }

        // SA logging and AppMonitor registration run in every process, after the per-process
        // branch.
        initSALogging2();

        AppMonitor.getInstance().register(this);

        AppContextHolder.setCallbacks(new AppContextHolder.Callbacks() {
        });
    }

    @Override
    public void onTerminate() {
        ScreenTracker.logEvent("Executed");
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        AppLog.info(TAG, "onTrimMemory: " + level);

        // Resources are released on every UI-hidden trim. Pay services stop only if the pay app is
        // running, the lock screen is not visible, and the card screen is not returning from NFC
        // settings, so leaving for the lock screen or NFC settings keeps payment running.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            AppLog.info(TAG, "App closed");
            AppLog.info(TAG, "UIUtil.isPayAppRunning(): " + ResultNotifier.isPayAppRunning());
            AppLog.info(TAG, "LockActivity.isIsWaitingLock(): " + LockActivity.getLockActivityVisible());
            AppLog.info(TAG, "CardActivity.isGoToNFCSetting(): " + CardActivity.isResumedFromNfcSettings());
            ResultNotifier.releaseResources();
            if (ResultNotifier.isPayAppRunning() && !LockActivity.getLockActivityVisible() && !CardActivity.isResumedFromNfcSettings()) {
                PayStateManager.getInstance().setState(2, true);
                ResultNotifier.stopPayServices();
            }
        }
        // The base class is called last, after the app's own cleanup.
        super.onTrimMemory(level);
    }
}
