/*
 * Declares two named Symbol markers, exposed to Java as static fields.
 */
package unnamed

import kotlin.jvm.JvmField

// ------------ internal sentinel values ------------

@JvmField
internal val NO_DECISION: Any = Symbol("NO_DECISION")

@JvmField
internal val RETRY_ATOMIC: Any = Symbol("RETRY_ATOMIC")
