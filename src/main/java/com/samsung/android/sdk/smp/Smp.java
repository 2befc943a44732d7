package com.samsung.android.sdk.smp;

import android.content.Context;

import com.samsung.android.sdk.smp.common.util.ApiValidationCheckUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;

import unnamed.ApiValidationParam;

/**
 * Denotes <code>Smp</code> is responsible for managing all the responsibilities related to Smp Service.
 */
public class Smp extends SmpFeature {
    /**
     * Notifies the SDK that the application has been updated.
     *
     * @param context The application context.
     */
    public static void appUpdated(final Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // Validation comes first so that a null context reaches the check, which declares
        // NullArgumentException, before getApplicationContext() could dereference it and throw a
        // plain NullPointerException. Every entry point in this class keeps this order.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        // The implementation receives the application context rather than whatever Activity or
        // Service context the caller passed in.
        SmpInterfaceImpl.appUpdated(context.getApplicationContext());
    }

    /**
     * Notifies the SDK that the device boot has completed.
     *
     * @param context The application context.
     */
    public static void bootCompleted(final Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        SmpInterfaceImpl.bootCompleted(context.getApplicationContext());
    }

    /**
     * This API will clear the device data for particular tenant(developer), using a timeout of 60.
     *
     * @param context The application context.
     * @return the result of the operation.
     * @see #clearData(Context, int)
     */
    public static SmpResult clearData(final Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // This overload repeats the check itself rather than delegating to clearData(Context, int)
        // as getOptIn(Context) and the three-argument setOptIn do. Both paths end at the same
        // SmpInterfaceImpl call.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        // The same 60 is the default in getOptIn(Context) and setOptIn(Context, boolean, boolean),
        // so keep the three in step if the default changes.
        return SmpInterfaceImpl.clearData(context.getApplicationContext(), 60);
    }

    /**
     * This API can be used by Application to provide any feedback back to SMP.
     *
     * @param context The application context.
     * @param mid     provide mid that is received in push notification.
     * @param event   This is the event which needs to be recorded.
     */
    public static void feedback(final Context context, final String mid, final String event) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // mid and event are checked along with context. Contrast setUserId, where uid is not
        // checked.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context), new ApiValidationParam<String, Object>("mid", mid), new ApiValidationParam<String, Object>("event", event));

        SmpInterfaceImpl.feedback(context.getApplicationContext(), mid, event);
    }

    /**
     * This API will return the current opt-in status for a particular tenant(developer), using a timeout of 60.
     *
     * @param context The application context.
     * @return the result of the operation.
     * @see #getOptIn(Context, int)
     */
    public static SmpResult getOptIn(final Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // The check runs in the two-argument overload, so it is not repeated here.
        return getOptIn(context, 60);
    }

    /**
     * This API will return the push token to be used while registering.
     *
     * @param context The application context.
     * @return the push token.
     * @see #getPushToken(Context, SmpCallback.Success)
     */
    public static String getPushToken(final Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        // This is the synchronous form. The callback form below takes a SmpCallback.Success
        // instead of returning the value.
        return SmpInterfaceImpl.getPushToken(context.getApplicationContext());
    }

    /**
     * This API will return the push type of token.
     *
     * @param context The application context.
     * @return the push type.
     * @see #getPushType(Context, SmpCallback.Success)
     */
    public static String getPushType(final Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        return SmpInterfaceImpl.getPushType(context.getApplicationContext());
    }

    /**
     * This API will return the version used by SMP SDK
     *
     * @param context The application context.
     * @return the SDK version name.
     */
    public static String getSDKVersionName(final Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        // The version comes from DeviceInfoUtil rather than SmpInterfaceImpl, yet it passes
        // through the same validity check and so can throw the same IllegalStateException.
        return DeviceInfoUtil.getSmpSdkVersion(context.getApplicationContext());
    }

    /**
     * This API will return the current SMP Id for a particular tenant(developer).
     *
     * @param context The application context.
     * @return the SMP Id.
     * @see #getSmpId(Context, SmpCallback.Success)
     */
    public static String getSmpId(final Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        return SmpInterfaceImpl.getSmpID(context.getApplicationContext());
    }

    /**
     * This API will return the current user Id for a particular tenant(developer).
     *
     * @param context The application context.
     * @return the user Id.
     * @see #getUserId(Context, SmpCallback.Success)
     */
    public static String getUserId(final Context context) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        return SmpInterfaceImpl.getUserId(context.getApplicationContext());
    }

    /**
     * You can remove the current listener, which you can set for getting SMP initialization result via
     * {@link #setSmpInitResultListener(SmpListeners.SmpInitResultListener)}.
     *
     * @see #setSmpInitResultListener(SmpListeners.SmpInitResultListener)
     */
    public static void removeSmpInitResultListener() throws SmpException.IllegalStateException {
        // There is no argument to check, so only the state check applies. The method declares no
        // NullArgumentException.
        ApiValidationCheckUtil.checkSmpApiValidity();

        SmpInterfaceImpl.removeSmpInitResultListener();
    }

    /**
     * You can clear the listener configured via
     * {@link #setSmpPushResultListener(SmpListeners.SmpPushResultListener)}.
     *
     * @see #setSmpPushResultListener(SmpListeners.SmpPushResultListener)
     */
    public static void removeSmpPushResultListener() throws SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity();

        SmpInterfaceImpl.removeSmpPushResultListener();
    }

    /**
     * This API will change a particular tenants(developers) current opt-in status, using a timeout of 60.
     *
     * @param context            The application context.
     * @param isEnabled          new value for tenant opt-in status.
     * @param forceUpdateProfile whether the profile update is forced.
     * @return the result of the operation.
     * @see #setOptIn(Context, boolean, int, boolean)
     */
    public static SmpResult setOptIn(final Context context, final boolean isEnabled, final boolean forceUpdateProfile) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // The check runs in the four-argument overload, so it is not repeated here.
        return setOptIn(context, isEnabled, 60, forceUpdateProfile);
    }

    /**
     * This API will set a listener which will get initialization result.
     *
     * @param listener the callback listener which will be invoked with the initialization result
     * @see SmpListeners.SmpInitResultListener
     */
    public static void setSmpInitResultListener(final SmpListeners.SmpInitResultListener listener) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // The listener is checked under the label "SmpInitResultListener", not its parameter name
        // "listener".
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("SmpInitResultListener", listener));

        SmpInterfaceImpl.setSmpInitResultListener(listener);
    }

    /**
     * You can get listeners call backs for receiving push related functions.
     *
     * @param listener SmpPushResultListener {@link SmpListeners.SmpPushResultListener}.
     * @see SmpListeners.SmpPushResultListener
     */
    public static void setSmpPushResultListener(final SmpListeners.SmpPushResultListener listener) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // The label here is "SmpPushResultListener", matching the listener type rather than the
        // parameter name.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("SmpPushResultListener", listener));

        SmpInterfaceImpl.setSmpPushResultListener(listener);
    }

    /**
     * This API will change a particular tenants(developers) current user Id.
     *
     * @param context The application context.
     * @param uid     new value of user ID.
     * @see #setUserId(Context, String, SmpCallback.Success)
     */
    public static void setUserId(final Context context, final String uid) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // Only context is checked. uid is passed on as given, including null, unlike
        // SmpAppFilter.set, which turns a null value into "".
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        SmpInterfaceImpl.setUserId(context.getApplicationContext(), uid);
    }

    /**
     * Returns the current opt-in status, using the given timeout.
     */
    public static SmpResult getOptIn(final Context context, final int timeOut) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        // timeOut is not range-checked here, so zero or negative values reach SmpInterfaceImpl
        // unchanged.
        return SmpInterfaceImpl.getOptIn(context.getApplicationContext(), timeOut);
    }

    /**
     * Changes the current opt-in status, using the given timeout.
     */
    public static SmpResult setOptIn(final Context context, final boolean isEnabled, final int timeOut, final boolean forceUpdateProfile) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        // timeOut and forceUpdateProfile pass through unchecked. Only context is validated.
        return SmpInterfaceImpl.setOptIn(context.getApplicationContext(), isEnabled, timeOut, forceUpdateProfile);
    }

    /**
     * Clears the device data, using the given timeout.
     */
    public static SmpResult clearData(final Context context, final int timeOut) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        // timeOut is not range-checked here, so any int, including zero or a negative value,
        // reaches SmpInterfaceImpl.
        return SmpInterfaceImpl.clearData(context.getApplicationContext(), timeOut);
    }

    /**
     * This API will return the push token asynchronously.
     *
     * @param context The application context.
     * @param token   callback receiving the push token.
     * @see #getPushToken(Context)
     */
    public static void getPushToken(final Context context, final SmpCallback.Success<String> token) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // The callback is not among the checked arguments, so a null token callback reaches
        // SmpInterfaceImpl as is.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        SmpInterfaceImpl.getPushToken(context.getApplicationContext(), token);
    }

    /**
     * This API will return the push type of token asynchronously.
     *
     * @param context            The application context.
     * @param pushType           callback receiving the push type.
     * @see #getPushType(Context)
     */
    public static void getPushType(final Context context, final SmpCallback.Success<String> pushType) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // Only context is checked. The pushType callback is passed on even when null.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        SmpInterfaceImpl.getPushType(context.getApplicationContext(), pushType);
    }

    /**
     * This API will return the current SMP Id for a particular tenant(developer) asynchronously.
     *
     * @param context The application context.
     * @param smpId   callback receiving the SMP Id.
     * @see #getSmpId(Context)
     */
    public static void getSmpId(final Context context, final SmpCallback.Success<String> smpId) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // Only context is checked. The smpId callback is passed on even when null.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        SmpInterfaceImpl.getSmpId(context.getApplicationContext(), smpId);
    }

    /**
     * This API will return the current user Id for a particular tenant(developer) asynchronously.
     *
     * @param context The application context.
     * @param uid     callback receiving the user Id.
     * @see #getUserId(Context)
     */
    public static void getUserId(final Context context, final SmpCallback.Success<String> uid) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        // Only context is checked. The uid callback is passed on even when null.
        SmpInterfaceImpl.getUserId(context.getApplicationContext(), uid);
    }

    /**
     * This API will change a particular tenants(developers) current user Id asynchronously.
     *
     * @param context            The application context.
     * @param uid                new value for userId.
     * @param result             callback invoked once the user Id has been set.
     * @see #setUserId(Context, String)
     */
    public static void setUserId(final Context context, final String uid, final SmpCallback.Success<Void> result) throws SmpException.IllegalStateException, SmpException.NullArgumentException {
        // Neither uid nor the result callback is checked. Both reach SmpInterfaceImpl as given,
        // null included.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        SmpInterfaceImpl.setUserId(context.getApplicationContext(), uid, result);
    }
}
