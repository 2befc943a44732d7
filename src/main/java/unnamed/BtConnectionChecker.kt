/*
 * Gates actions on the Bluetooth link status that BTConnectionUtil reports. Every public entry
 * point reads a status code and returns true when it passes a threshold test; otherwise it shows
 * an error popup and returns false. The Activity and Fragment overloads apply the same test and
 * differ only in which ConnectionErrorDialogHelper method shows the popup. The provisioning entry
 * point adds a preset DialogCallback that closes the task when the popup is dismissed for one
 * specific code.
 */
package unnamed

import android.app.Activity
import androidx.fragment.app.Fragment
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil

class BtConnectionChecker {
    companion object {
        private val TAG = javaClass.simpleName
        @JvmStatic
        fun isBTOnline(activity: Activity?): Boolean {
            // Passes no callback and keeps ignoreConnectionError false, so only codes above -4001
            // return true.
            return isBTOnline(activity, null, false)
        }

        @JvmStatic
        fun isBTOnline(
            activity: Activity?,
            listener: DialogCallback?,
            ignoreConnectionError: Boolean
        ): Boolean {
            Logger2.logInfo(TAG, "isBTOnline() called")
            return checkBTConnectionWithPopup(activity, listener, ignoreConnectionError)
        }

        @JvmStatic
        fun checkBTConnectionProvisioning(activity: Activity?): Boolean {
            // The code is read here, before the popup exists; the callbacks compare against this
            // value, not the one checkBTConnectionWithPopup reads again.
            val retCode = BTConnectionUtil.checkBTConnectionWithoutPopup()
            return checkBTConnectionWithPopup(
                activity, object : DialogCallback {
                    override fun onConfirm() {
                        if (retCode == -4001) {
                            activity?.setResult(Activity.RESULT_CANCELED)
                            activity?.finishAffinity()
                        }
                    }

                    override fun onCancel() {
                        if (retCode == -4001) {
                            activity?.setResult(Activity.RESULT_CANCELED)
                            activity?.finishAffinity()
                        }
                    }

                    override fun onDismiss() {
                        if (retCode == -4001) {
                            activity?.setResult(Activity.RESULT_CANCELED)
                            activity?.finishAffinity()
                        }
                    }
                }, false)
        }

        private fun checkBTConnectionWithPopup(
            activity: Activity?,
            listener: DialogCallback?,
            ignoreConnectionError: Boolean
        ): Boolean {
            val retCode = BTConnectionUtil.checkBTConnectionWithoutPopup()
            // Codes -4003 and below always fail, -4002 and -4001 pass only when
            // ignoreConnectionError is true, and -4000 and above always pass. For example, -4002
            // with the flag false shows the popup and returns false.
            if (retCode > -4003 && (ignoreConnectionError || retCode > -4001)) {
                return true
            }
            ConnectionErrorDialogHelper.showBluetoothErrorPopup(activity, retCode, listener)
            return false
        }

        /**
         * This is the same threshold test as the Activity overload, except that the popup is shown
         * through the fragment and the listener cannot be null.
         */
        private fun checkBTConnectionWithPopup(
            fragment: Fragment,
            listener: DialogCallback,
            ignoreConnectionError: Boolean
        ): Boolean {
            val retCode = BTConnectionUtil.checkBTConnectionWithoutPopup()
            if (retCode > -4003 && (ignoreConnectionError || retCode > -4001)) {
                return true
            }
            ConnectionErrorDialogHelper.showBluetoothErrorPopupForFragment(fragment, retCode, listener)
            return false
        }

        @JvmStatic
        fun isBTOnline(
            fragment: Fragment,
            listener: DialogCallback,
            ignoreConnectionError: Boolean
        ): Boolean {
            Logger2.logInfo(TAG, "isBTOnline() called")
            return checkBTConnectionWithPopup(fragment, listener, ignoreConnectionError)
        }
    }
}
