/*
 * Checks the connected device after the host manager reports its info. checkNewGearConnection
 * resets the popup, asks HostManagerRequester for the device info, applies it, runs the
 * power-saving reset check and hands the info to the checker picked by
 * GearDeviceChangeCheckerFactory. Results go to an optional ResultCallback2.
 * checkNewGearConnectionWithExit supplies a callback that, on failure, shows an error dialog whose
 * OK button finishes the activity. The power-saving reset clears data only when every one of its
 * preconditions holds and the mode query or its failure allows it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.HashMap;

public class GearDeviceChangeChecker2 {

    public static void checkNewGearConnection(final Context context, final ResultCallback2 cb) {

        WpLogger.asV("GearDeviceChangeChecker", " checkNewGearConnectionInternal()");
        // The popup reset runs on every call, before the request and even when context is null.
        ResetPopupHelper.resetPopup();

        // With a null context no request is made and cb is never called, neither onSuccess nor
        // onFail.
        if (context != null) {
            HostManagerRequester.getInstance().getInfoOfGearForHM(new HostRequestListener() {
                @Override
                public void onComplete(Object data) {
                    WpLogger.i("GearDeviceChangeChecker", " getInfoOfGearForHM() onComplete");
                    // A null payload is routed through onFailed, so callers get the same onFail as
                    // for a failed request.
                    if (data == null) {
                        onFailed("object is null", null);
                        return;
                    }
                    HashMap devInfo = (HashMap) data;
                    SpayCommonUtils.applyDeviceInfo(devInfo);

                    // Order: the device info is applied first, then the reset check runs, then the
                    // chosen checker's handleCommand; onSuccess comes last.
                    GearDeviceChangeChecker2.resetIfNeeded(context);
                    // The checker is chosen from the result of CountryISOSelector.checkKrGear on
                    // the application context, not on the context passed in.
                    GearDeviceChangeCheckerFactory.INSTANCE.getGearDeviceChangeChecker(CountryISOSelector.checkKrGear(MediatorHolder.getApplicationContext())).handleCommand(context, devInfo);

                    if (cb != null) {
                        cb.onSuccess();
                    }
                }

                @Override
                public void onFailed(String errorResponse, Object data2) {
                    WpLogger.i("GearDeviceChangeChecker", "getInfoOfGearForHM() onFailed " + errorResponse);
                    if (cb != null) {
                        cb.onFail();
                    }
                }
            });
        }
    }

    public static void resetForVzwPowerSaving(final Context context) {

        String gearSalesCode = GearPreferences.getInstance().getSalesCode();

        //VZW powersaving
        boolean isNoGear = GearState.getInstallStatus() == GearState.InstallStatus.NOT_INSTALLED;
        // All three must hold: the install status is NOT_INSTALLED, the stored sales code equals
        // the literal, and the stage is at least STATUS_ACTIVE. Otherwise no request is sent.
        if (isNoGear && gearSalesCode.equals("VZW") && PropertyStore2.getInstance().getStage() >= StatusCodes.STATUS_ACTIVE)
            HostManagerRequester.getInstance().requestGetGearPowerSavingMode(new HostRequestListener() {
                @Override
                public void onComplete(Object data) {
                    Integer batteryType = (Integer) data;
                    // Only 0 and -1 trigger the clear. A value of 1, or any other value, leaves
                    // data untouched.
                    if (batteryType == 1) {
                        // no reset for this mode
                    } else if (batteryType == 0 || batteryType == -1) {
                        ResetUtil.clearDataDefault(context, 9, true, false);
                    }
                }

                @Override
                public void onFailed(String errorResponse, Object data2) {
                    WpLogger.d("GearDeviceChangeChecker", "requestGetGearPowerSavingMode : onFailed");
                    // Of all failures, only the UnsupportedHMVersion response clears data; any
                    // other error is just logged.
                    if (TextUtils.equals("UnsupportedHMVersion", errorResponse)) {
                        ResetUtil.clearDataDefault(context, 9, true, false);
                    }
                }
            }, 2000);
    }

    public static void showConnectionErrorAndExit(final Activity activity) {
        showConnectionErrorDialog(activity);
    }

    public static void resetIfNeeded(Context context) {
        resetForVzwPowerSaving(context);
    }

    public static void checkNewGearConnectionDefault(Context context) {
        checkNewGearConnection(context, null);
    }

    /**
     * On success the callback only logs. On failure it shows the error dialog, which ends the
     * activity when OK is pressed.
     */
    public static void checkNewGearConnectionWithExit(final Activity activity) {
        ResultCallback2 cb = new ResultCallback2() {
            @Override
            public void onSuccess() {
                WpLogger.v("GearDeviceChangeChecker", " checkNewGearConnectionInternal() onSuccess");
            }

            @Override
            public void onFail() {
                showConnectionErrorAndExit(activity);
            }
        };
        checkNewGearConnection(activity, cb);
    }

    public static void resetPopup() {
        ResetPopupHelper.resetPopup();
    }

    public static void showConnectionErrorDialog(final Activity activity) {
        // Posting through runOnUiThread lets this be called from the request callbacks, whatever
        // thread they run on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the dialog once the activity is destroyed or finishing, so nothing is
                // attached to a window that is going away.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    DialogBuilder builder = new DialogBuilder(activity);
                    builder.setTitle(R.string.CONNECTION_ERROR_TITLE)
                            .setMessage(R.string.CONNECTION_ERROR_MSG)
                            .setPositiveButton(R.string.ok, (dialog, id) -> {
                                        activity.finish();
                                    }
                            );
                    BaseDialog alert = builder.create();
                    // Touching outside the dialog or pressing back dismisses it. Only the positive
                    // button calls finish(), so cancelling leaves the activity open.
                    alert.setCanceledOnTouchOutside(true);
                    alert.setCancelable(true);
                    alert.show();
                }
            }
        });
    }

}
