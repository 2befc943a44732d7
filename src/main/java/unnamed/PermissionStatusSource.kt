/*
 * Requests authorization through a callback and reports the current authorization status and
 * accuracy.
 */
package unnamed

interface PermissionStatusSource {
    fun requestAuthorization(callback: (Map<String, Boolean>?) -> Unit);
    fun getAuthorizationStatus(): RequestState.Status;
    fun getAuthorizationAccuracy(): RequestState.Accuracy
}
