/*
 * Pairs an event method with an optional synthetic-access type element, which defaults to null.
 */
package unnamed

import javax.lang.model.element.TypeElement

data class EventMethodCall(val method: EventMethod, val syntheticAccess: TypeElement? = null)
