/*
 * Routes every WearableProvider call to one static delegate provider obtained from
 * ProviderFactory2 and keeps that delegate matched to the active watch plugin. Listener setters
 * store their argument in this singleton and then go through runWithPluginCheck. Its callback runs
 * the action only after ensureDelegate has a delegate, and ensureDelegate builds a new delegate
 * whenever the current one no longer fits. init replays the stored listeners onto the delegate.
 * Status and write calls read the delegate directly and return neutral values when there is none.
 * The class also tells whether the phone model is listed in ChinaModel.
 */
package com.samsung.android.samsungpay.gear.common.provider;

import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.GearDataTransceiver;

import unnamed.FileTransferListener;
import unnamed.MockModeChecker;
import unnamed.FeatureFlags;
import unnamed.GearManagerChecker;
import unnamed.ProviderFactory2;
import unnamed.WpLogger;
import unnamed.NoInitiateException;

/** Delegate for Wearable provider to Tizen and Wearable provider */
public class WearableProviderManager implements WearableProvider {
    public static final String TAG = WearableProvider.class.getSimpleName();

    /**
     * Shared by every caller through the static do* helpers; null until ensureDelegate or
     * setDelegate sets it.
     */
    public static WearableProvider delegate = null;
    /**
     * Last listeners registered, kept so init can hand them to a delegate created later.
     */
    public SCSConnection.Listener scsConnectionListener;
    public FileTransferListener fileTransferListener;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * loading makes it a single instance.
     */
    public static class InstanceHolder {
        public static final WearableProviderManager INSTANCE = new WearableProviderManager();
    }

    public static WearableProviderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs the action only when ensureDelegate(false) leaves a non-null delegate; otherwise the
     * action is dropped without notice.
     */
    private void runIfConnected(Runnable action) {
        if (ensureDelegate(false)) {
            action.run();
        }
    }

    /**
     * Get gear network connection type.
     *
     * @return the delegate's connection type, or -1 if there is no delegate
     */
    @Override
    public int getNetworkConnectionType() {
        int networkConnectionType = -1;
        WpLogger.logWarning(TAG, "getNetworkConnectionType");

        if (delegate != null) {
            networkConnectionType = delegate.getNetworkConnectionType();
        }
        return networkConnectionType;
    }

    /**
     * Returns whether a delegate exists after the call. The current delegate is kept only if it
     * exists, this is not a mediating task, and its type fits the active mode: MockProviderImpl in
     * mock mode, SASamsungPayProviderImpl with the Tizen plugin, or WearOsProviderImpl with the
     * Wear OS plugin. Otherwise a fresh provider replaces it and init runs. Example: a
     * WearOsProviderImpl delegate while only the Tizen plugin is active fails all three checks, so
     * it is rebuilt. Passing true always rebuilds.
     */
    public boolean ensureDelegate(boolean isMediatoringTask) {
        // Keep the current delegate only while it still matches the active plugin
        boolean shouldSkipCreation = delegate != null && !isMediatoringTask
                && (isNativeDelegateActive() || isTizenDelegateActive() || isWearOsDelegateActive());
        if (!shouldSkipCreation) {
            try {
                // If getProvidable throws NoInitiateException, the old delegate stays in place and
                // init is skipped.
                setDelegate(ProviderFactory2.getProvidable());
                // init replays the stored listeners onto the new delegate, each going through
                // runWithPluginCheck and its ensureDelegate check.
                init();
            } catch (NoInitiateException e) {
                WpLogger.logWarning(TAG, "NoInitiateException " + e.getLocalizedMessage());
            }
        }

        return delegate != null;
    }

    /**
     * True for four plugin package names; isSupportedPluginActive accepts these four plus
     * geargplugin.
     */
    public boolean isLegacyPluginActive() {
        String activePlugin = GearManagerChecker.getActivePlugin();
        return TextUtils.equals(activePlugin, "com.samsung.android.gearoplugin")
                || TextUtils.equals(activePlugin, "com.samsung.android.gearpplugin")
                || TextUtils.equals(activePlugin, "com.samsung.android.gearnplugin")
                || TextUtils.equals(activePlugin, "com.samsung.android.gearrplugin");
    }

    public boolean isSupportedPluginActive() {
        String activePlugin = GearManagerChecker.getActivePlugin();
        WpLogger.logVerbose(TAG, "Plugin: " + activePlugin);
        return TextUtils.equals(activePlugin, "com.samsung.android.gearoplugin")
                || TextUtils.equals(activePlugin, "com.samsung.android.geargplugin")
                || TextUtils.equals(activePlugin, "com.samsung.android.gearpplugin")
                || TextUtils.equals(activePlugin, "com.samsung.android.gearnplugin")
                || TextUtils.equals(activePlugin, "com.samsung.android.gearrplugin");
    }

    /**
     * True only when the feature flag is on and one of the five supported plugins is active.
     */
    public boolean isWearOsOnly() {
        return FeatureFlags.isEnabled("FEATURE_SUPPORT_ONLY_WEAR_OS") && isSupportedPluginActive();
    }

    public void initPlugin() {
        GearManagerChecker.initPlugin();
    }

    /**
     * Request connection with Service Connection Service.
     *
     * @param protocolId
     */
    public static void doRequestSCSConnection(int protocolId) {
        // The static do* helpers dereference delegate without a check, so this class reaches them
        // only through runWithPluginCheck, once ensureDelegate has found a delegate.
        delegate.requestSCSConnection(protocolId);
    }

    /**
     * Set Service Connection Listener Implementation.
     *
     * @param listener
     */
    public static void doSetSCSConnectionListener(SCSConnection.Listener listener) {
        delegate.setSCSConnectionListener(listener);
    }

    /**
     * Set Message Listener.
     *
     * @param transceiver
     */
    public static void doSetMsgListener(GearDataTransceiver transceiver) {
        delegate.setMsgListener(transceiver);
    }

    /**
     * Register a file transfer listener.
     *
     * @param listener
     */
    public static void doRegisterFileTransferListener(FileTransferListener listener) {
        delegate.registerFileTransferListener(listener);
    }

    /** Find peers. */
    public static void doFindPeers() {
        delegate.findPeers();
    }

    /** Initialize a wearable provider. */
    @Override
    public void init() {
        WpLogger.logWarning(TAG, "init");
        // The delegate's own init runs before the listeners are replayed, so it is set up when it
        // receives them.
        if (delegate != null) {
            delegate.init();
        }
        // Passing the stored fields back through the setters re-registers them on the current
        // delegate; the fields keep their values because each setter stores what it is given.
        registerFileTransferListener(fileTransferListener);
        setSCSConnectionListener(scsConnectionListener);

        // The message listener is always the GearDataTransceiver singleton, not a stored value.
        GearDataTransceiver gearDataTransceiver = GearDataTransceiver.getInstance();
        setMsgListener(gearDataTransceiver);
    }

    /** Find peers. */
    @Override
    public void findPeers() {
        runWithPluginCheck(() -> doFindPeers());
    }

    /**
     * Device connection status
     *
     * @return true - connected, false - not connected
     */
    @Override
    public boolean isConnected() {
        // False without a delegate; unlike the setters, no attempt is made to create one.
        return delegate != null && delegate.isConnected();
    }

    /**
     * Device connection ID
     *
     * @return connection ID as String
     */
    @Override
    public String getId() {
        return delegate != null ? delegate.getId() : "";
    }

    /**
     * Register the file transfer listener
     *
     * @param listener
     */
    @Override
    public void registerFileTransferListener(FileTransferListener listener) {
        WpLogger.logWarning(TAG, "registerFileTransferListener");
        // Stored before the plugin check so that init can replay it even when no delegate is
        // available now.
        fileTransferListener = listener;

        runWithPluginCheck(() -> doRegisterFileTransferListener(listener));
    }

    /**
     * Set Service Connection Listener Implementation
     *
     * @param listener
     */
    @Override
    public void setSCSConnectionListener(SCSConnection.Listener listener) {
        WpLogger.logWarning(TAG, "setSCSConnectionListener");
        scsConnectionListener = listener;

        runWithPluginCheck(() -> doSetSCSConnectionListener(listener));
    }

    /**
     * Set Message Listener
     *
     * @param transceiver
     */
    @Override
    public void setMsgListener(GearDataTransceiver transceiver) {
        WpLogger.logWarning(TAG, "setMsgListener");

        // Not stored, because init always registers GearDataTransceiver.getInstance() instead.
        runWithPluginCheck(() -> doSetMsgListener(transceiver));
    }

    /**
     * Request connection with Service Connection Service
     *
     * @param protocolId
     */
    @Override
    public void requestSCSConnection(int protocolId) {
        WpLogger.logWarning(TAG, "requestSCSConnection");
        runWithPluginCheck(() -> doRequestSCSConnection(protocolId));
    }

    /**
     * Write the data to the Wearable
     *
     * @param data
     * @return true for success or false for failure
     */
    @Override
    public boolean writeDataToWearable(String data) {
        boolean success = false;
        // Skips ensureDelegate and returns false when there is no delegate; the full payload is
        // logged through logAsVerbose.
        WpLogger.logAsVerbose(TAG, "writeDataToWearable is :" + data);

        if (delegate != null) {
            success = delegate.writeDataToWearable(data);
        }
        return success;
    }

    /**
     * Set a WearableProvider delegate.
     *
     * @param delegate
     */
    public static void setDelegate(WearableProvider delegate) {
        // Replaces the delegate without calling init, so stored listeners reach it only when init
        // runs.
        WearableProviderManager.delegate = delegate;
    }

    public final void runWithPluginCheck(Runnable action) {
        // The action is wrapped in the callback given to updatePluginType, so it runs only when
        // GearManagerChecker invokes that callback, and then only if a delegate exists.
        GearManagerChecker.updatePluginType(
                MediatorHolder.getContext(), () -> WearableProviderManager.this.runIfConnected(action));
    }

    public final boolean isTizenDelegateActive() {
        return GearManagerChecker.isActivatedTizenOSPlugin()
                && delegate instanceof SASamsungPayProviderImpl;
    }

    public final boolean isWearOsDelegateActive() {
        return GearManagerChecker.isActivatedWearOSPlugin() && delegate instanceof WearOsProviderImpl;
    }

    public final boolean isNativeDelegateActive() {
        return MockModeChecker.isMockMode() && delegate instanceof MockProviderImpl;
    }

    public boolean isChinaTizenDevice() {
        String model = Build.MODEL;
        int osVal = Build.VERSION.SDK_INT;
        WpLogger.logInfo(TAG, String.format("isCNTizenEOS， model：%s, android os: %s", model, osVal));

        // True when the model is listed in ChinaModel or when the SDK level is above 34, whatever
        // the model. Example: an unlisted model on SDK 34 gives false, and the same model on SDK
        // 35 gives true.
        return ChinaModel.findModel(model) != null || osVal > 34;
    }

    public enum ChinaModel {
        E1_CHINA("SM-S9210"),
        E2_CHINA("SM-S9260"),
        E3_CHINA("SM-S9280"),
        A55_CHINA("SM-A5560"),
        M55_CHINA("SM-C5560"),
        B6_CHINA("SM-F7410"),
        Q6_CHINA("SM-F9560");

        public final String model;

        private ChinaModel(String model) {
            this.model = model;
        }

        /**
         * Case-insensitive linear search that returns the stored model string, or null when
         * nothing matches; a null argument matches nothing. Example: "sm-s9210" returns
         * "SM-S9210".
         */
        public static String findModel(String model) {
            ChinaModel[] models = values();
            int count = models.length;

            for (int index = 0; index < count; ++index) {
                ChinaModel item = models[index];
                if (item.model.equalsIgnoreCase(model)) {
                    return item.model;
                }
            }

            return null;
        }
    }

}
