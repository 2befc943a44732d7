package unnamed

import android.content.ComponentCallbacks

/**
 * Retrieve the Koin scope for [this].
 */
fun ComponentCallbacks.getKoinScope(): KoinScope = when (this) {
    is ScopeOwner -> scope
    is ScopeComponent -> scope
    is KoinHolder -> koin.scopeRegistry.rootScope
    else -> KoinContext.instance.get().scopeRegistry.rootScope
}
