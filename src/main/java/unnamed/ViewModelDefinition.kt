/*
 * Bundles the inputs for resolving one view model: its class, a required store owner, and optional
 * lookup extras.
 */
package unnamed

import android.os.Bundle

import kotlin.reflect.KClass

class ViewModelDefinition<T : Any>(
    val clazz: KClass<T>,
    val qualifier: Qualifier? = null,
    val state: (() -> Bundle)? = null,
    val parameters: (() -> ParametersHolder)? = null,
    val viewModelStoreOwner: ViewModelStoreOwner,
    val registryOwner: SavedStateRegistryOwner? = null
)
