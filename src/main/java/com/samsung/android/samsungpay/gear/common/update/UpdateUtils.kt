/*
 * Builds the AppUpdateInfo reported for one app type. It combines the installed version table from
 * ProvAppServiceManager, the version name from AppStoreVersionManager and the update type from
 * SpayUpdateManager. Both update levels start at 0 in the constructor and are raised afterwards.
 */
package com.samsung.android.samsungpay.gear.common.update

import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager
import com.samsung.android.samsungpaygearsdk.AppUpdateInfo
import unnamed.ServiceCategory
import unnamed.WpLogger

object UpdateUtils {
    private const val TAG = "AppUpdateInfo"

    @JvmStatic
    fun createAppUpdateInfo(appType: AppType, sdkAppType: ServiceCategory?, isRevisionDifferent: Boolean): AppUpdateInfo {
        val installedVersionTable = ProvAppServiceManager.getInstance().getVersionInfo(appType)
        val appInfo = AppStoreVersionManager.getInstance().getAppInfo(appType, true)

        WpLogger.logInfo(TAG, "getUpdateInfo - check $appType - " + "installed version: " + appInfo.versionName + " - version table: " + installedVersionTable.getVersionTable())

        val updateType = SpayUpdateManager.getUpdateType(appType)
        WpLogger.logInfo(TAG, "getUpdateInfo - check $appType - update type: $updateType")

        // The stub flag is read only for TPK and WATER. Every other type gets false.
        val isTpkStub: Boolean =
                if (appType === AppType.TPK || appType === AppType.WATER) SpayUpdateManager.isStubVersionTpk() else false

        val info = AppUpdateInfo(sdkAppType, 0, appInfo.versionName, isTpkStub,
                0, installedVersionTable.getRevision(), installedVersionTable.getVersionTable())

        // 2: critical update, 1: normal update
        if (updateType === SpayUpdateManagerBase.UpdateType.CRITICAL) {
            info.hasUpdate = 2
            info.updateState = 2
        } else if (updateType !== SpayUpdateManagerBase.UpdateType.NO_UPDATE) {
            info.hasUpdate = if (isRevisionDifferent) 2 else 1
            info.updateState = if (isRevisionDifferent) 2 else 1
        }
        return info
    }
}
