/*
 * On clear, closes the held KoinScope only when it is set and not yet closed, then always drops
 * the reference.
 */
package unnamed

import androidx.lifecycle.n

internal class ScopeViewModel : n() {
    var scope: KoinScope? = null

    override fun onCleared() {
        super.onCleared()
        if (scope != null && scope?.isNotClosed() == true) {
            val logger = scope!!.logger
            logger.debug("Closing scope $scope")
            scope?.close()
        }
        scope = null
    }
}
