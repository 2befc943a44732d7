/*
 * Starts SpayRequestRequiredPermissionActivity, marked as launched from provisioning, and hands
 * its result to the callback given with each request; setupLauncher must run before
 * showPermissions.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.launchers

import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity

import com.samsung.android.samsungpay.gear.common.ui.SpayRequestRequiredPermissionActivity

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as StartActivityForResultContract
import androidx.activity.result.ActivityResultLauncher

class PermissionLauncher {
    /**
     * Overwritten by each showPermissions call, so only the latest request's callback is notified.
     */
    private var callback: ILauncherCallback? = null
    private var launcher: ActivityResultLauncher<Intent>? = null

    fun setupLauncher(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(
            StartActivityForResultContract()
        ) { result ->
            callback?.onResult(result.resultCode, result.data)
        }
    }

    fun showPermissions(context: Context, callback: ILauncherCallback) {
        this.callback = callback
        // The display name comes from the app's label resource, so labelRes must name a string
        // resource; request code 0 travels only as an extra and is not used by the launcher.
        val intent = Intent(context, SpayRequestRequiredPermissionActivity::class.java)
            .putExtra("permission_function_or_app_name", context.resources.getString(context.applicationInfo.labelRes))
            .putExtra("permission_request_code", 0)
            .putExtra("is_launch_from_provisioning", true)

        launcher?.launch(intent)
    }
}
