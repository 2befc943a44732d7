/*
 * Opens the add-signature screen, choosing the route by whether the wearable provider is connected
 * and whether MediatorHolder holds a current activity. When connected with an activity, it starts
 * the screen from that activity, unless that activity already is an AddSignatureActivity. When
 * connected with no activity, it sends a VIEW intent with a launch URI and the enrollment id from
 * the given context. When not connected, it only passes the current activity to the Bluetooth
 * check, and does nothing if there is none. Launch exceptions are logged and swallowed.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.ui.cardreg.signature.AddSignatureActivity

internal class AddSignatureLauncher {
    internal companion object {
        val TAG: String = this::class.java.simpleName

        @JvmStatic
        fun launchAddSignatureActivity(context: Context, enrollmentID: String?) {
            val activity: Activity? = MediatorHolder.getActivity()
            val isCurrentActivityExist = (activity != null)
            if (WearableProviderManager.getInstance().isConnected()) {
                WpLogger.logInfo(TAG, "launchAddSignatureActivity : $isCurrentActivityExist")
                if (isCurrentActivityExist) {
                    if (activity is AddSignatureActivity) {
                        WpLogger.logWarning(TAG, "Activity already opened")
                    } else {
                        try {
                            val intent = Intent(context, ActivityClassProvider.getAddSignatureActivityClass())
                            intent.putExtra("Enroll_Id", enrollmentID)
                            // The !! cannot throw here because this branch runs only when activity
                            // was non-null.
                            activity!!.startActivity(intent)
                        } catch (e: Exception) {
                            WpLogger.logVerbose(TAG, "Exception : $e")
                        }
                    }
                } else {
                    try {
                        val intent = Intent(CompanionAppInfo.PACKAGE_NAME_COMPANION)
                            .putExtra("Enroll_Id", enrollmentID)
                            .setAction("android.intent.action.VIEW")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(Uri.parse("gearsamsungpay://launch?action=add_signature"))

                        // FLAG_ACTIVITY_NEW_TASK is added because context may not be an Activity,
                        // and starting an activity from a non-Activity context needs a new task.
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        WpLogger.logVerbose(TAG, "Exception : $e")
                    }
                }
            } else if (isCurrentActivityExist) {
                BtConnectionChecker.isBTOnline(activity)
            }
        }
    }
}
