/*
 * Logging contract that tags events with a product origin, an event origin and tracking consent.
 */
package unnamed

interface EventLogger {

	fun setProductOrigin(newProduct: String?)
	fun setEventOrigin(newOrigin: String?)
	fun setTrackingConsent(consent: ConsentStatus?)
	fun log(level: LogLevel?, message: String?, attributes: Map<String?, Any?>?, error: Throwable?)
}
