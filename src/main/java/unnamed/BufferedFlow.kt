/*
 * Holds an upstream DataFlow with its extra buffer capacity, overflow policy and coroutine context
 * as fields.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

class BufferedFlow<T>(
	@JvmField public val upstream: DataFlow<T>,
	@JvmField public val extraBufferCapacity: Int,
	@JvmField public val onBufferOverflow: OverflowPolicy,
	@JvmField public val context: CoroutineContext
)
