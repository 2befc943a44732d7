package com.samsung.android.sdk.smp;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.samsung.android.sdk.smp.common.util.ApiValidationCheckUtil;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;
import com.samsung.android.sdk.smp.push.FcmInterface;

import unnamed.KeyValuePair;

/**
 * SMP Feature class
 */
public class SmpFeature {

    /**
     * Initialises the framework with default init options
     *
     * @param context  application context
     * @param appId    base app id
     * @param pushMode A selected push mode for HK and MO
     */
    public static void init(Context context, String appId, SmpConstants.PushModeForHkAndMo pushMode) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // All three arguments are checked before any context call.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context), new KeyValuePair<>("appId", appId), new KeyValuePair<>("pushMode", pushMode));
        Context applicationContext = context.getApplicationContext();
        // An empty SmpInitOptions means no option keys are set, so has() is false for every
        // Option.
        SmpInitOptions options = new SmpInitOptions();
        SmpInterfaceImpl.init(applicationContext, appId, pushMode, options);
    }

    /**
     * Initialises the framework with other advanced configurations. If needed, check more details in {@link SmpInitOptions}.
     *
     * @param context     application context
     * @param appId       base app id
     * @param pushMode    A selected push mode for HK and MO
     * @param smpInitOptions Init options for setting other advanced configurations
     */
    public static void init(Context context, String appId, SmpConstants.PushModeForHkAndMo pushMode, SmpInitOptions smpInitOptions) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // A null smpInitOptions is rejected here, so the implementation always receives an options
        // object.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("context", context), new KeyValuePair<>("appId", appId), new KeyValuePair<>("pushMode", pushMode), new KeyValuePair<>("smpInitOptions", smpInitOptions));
        Context applicationContext = context.getApplicationContext();
        SmpInterfaceImpl.init(applicationContext, appId, pushMode, smpInitOptions);
    }

    /**
     * Subscribe to FCM topic
     *
     * @param topic topic you want to subscribe
     * @return Task<Void> you can register callback to get the callback
     */
    public static Task<Void> subscribeToFcmTopic(String topic) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // A null topic is rejected, but an empty string is not checked here. The returned Task
        // completes asynchronously, so failures show up only through its listeners.
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("topic", topic));
        return FcmInterface.subscribeToFcmTopic(topic);
    }

    /**
     * Unsubscribe from FCM topic
     *
     * @param topic topic you want to unsubscribe
     * @return Task<Void> you can register callback to get the callback
     */
    public static Task<Void> unsubscribeToFcmTopic(String topic) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new KeyValuePair<>("topic", topic));
        return FcmInterface.unsubscribeToFcmTopic(topic);
    }
}
