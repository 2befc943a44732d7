/*
 * Picks the ServiceRequest for an incoming URI from its first path segment. Each handler receives
 * that segment, the full segment list and the context. Both CA notification paths go to the same
 * handler, and an unrecognized segment throws IllegalArgumentException.
 */
package unnamed

import android.content.Context
import android.net.Uri

class ProviderActionResolver {
    fun getExternalProviderAction(uri: Uri, context: Context) : ServiceRequest {
        // Indexing [0] throws IndexOutOfBoundsException when the URI has no path segments.
        val servicePath = uri.pathSegments[0]
        val pathSegments = uri.pathSegments
        when (servicePath) {
            "PATH_UPDATE_CA_NOTIFICATION",
            "PATH_INSTALL_CA_NOTIFICATION" ->
                return ServiceUrlProvider(servicePath, pathSegments, context)
            "STAY_CONNECTED_HIPRI_STATUS_GET" ->
                return ExternalStatusProvider(servicePath, pathSegments, context)
            "PATH_WELCOME_PROMOTION_NOTIFICATION" ->
                return WelcomePromotionProvider(servicePath, pathSegments, context)
            "DATA_RESET_STATUS_GET" -> return DataResetStatusAction(servicePath, pathSegments, context)
            "PATH_UPDATE_REMOVE_NOTIFICATION" -> return UpdateRemoveNotificationAction(servicePath, pathSegments, context)
            "LAST_TRANSACTION_GET" -> return LastTransactionAction(servicePath, pathSegments, context)
            "PATH_SET_GEAR_UPS_STATUS" -> return PowerSavingServiceUrl(servicePath, pathSegments, context)
            else -> throw IllegalArgumentException("Not defined service type")
        }
    }
}
