/*
 * Koin lookups for Android ComponentCallbacks: get resolves a dependency at once from
 * getKoinScope, while inject defers the same lookup into a lazy delegate.
 */
package unnamed

import android.content.ComponentCallbacks
import kotlin.LazyThreadSafetyMode

inline fun <reified T : Any> ComponentCallbacks.get(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T = getKoinScope().get(qualifier, parameters)

fun ComponentCallbacks.getKoin(): Koin = if (this is KoinComponent) this.getKoin() else GlobalKoin.get()

inline fun <reified T : Any> ComponentCallbacks.inject(
    qualifier: Qualifier? = null,
    mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED,
    noinline parameters: ParametersDefinition? = null
) = lazy(mode) {
    // Runs only on first access, guarded by the chosen mode, which is SYNCHRONIZED by default.
    getKoinScope().get<T>(qualifier, parameters)
}
