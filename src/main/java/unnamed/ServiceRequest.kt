/*
 * Base request that holds a service type, an argument list and a Context, with subclasses
 * supplying a result URL that may be null.
 */
package unnamed

import android.content.Context

abstract class ServiceRequest(
    val serviceType: String,
    val args: List<String>,
    val context: Context
) {

    abstract fun getResultStringUrl(): String?
}
