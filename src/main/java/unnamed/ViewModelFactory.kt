/*
 * Builds a ViewModelProvider.Factory by packing the class, qualifier, parameters, optional state
 * and owner into a ViewModelDefinition, then letting pickFactory choose a factory for the given
 * scope.
 */
package unnamed

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlin.reflect.KClass

/**
 * Reified overload that forwards T::class to the KClass version.
 */
inline fun <reified T : ViewModel> getViewModelFactory(
        owner: ViewModelStoreOwner,
        qualifier: ScopeQualifier?,
        noinline parameters: (() -> ParametersHolder)?,
        noinline state: (() -> Bundle?)? = null,
        scope: KoinScope,
): ViewModelProvider.Factory {
    return getViewModelFactory(owner, T::class, qualifier, parameters, state, scope)
}

fun <T : ViewModel> getViewModelFactory(
        owner: ViewModelStoreOwner,
        clazz: KClass<T>,
        qualifier: ScopeQualifier?,
        parameters: (() -> ParametersHolder)?,
        state: (() -> Bundle?)? = null,
        scope: KoinScope,
): ViewModelProvider.Factory {
    // The owner's saved state registry is only needed when a state bundle is supplied
    val registryOwner = if (state != null && owner is SavedStateRegistryOwner) owner else null
    // A state supplier that returns null is wrapped so that it yields an empty Bundle instead.
    val definition = ViewModelDefinition(
            clazz,
            qualifier,
            state?.let { s -> { s() ?: Bundle() } },
            parameters,
            owner,
            registryOwner,
    )
    return pickFactory(scope, definition)
}

/**
 * Same path for a definition built elsewhere, using the receiver as the scope.
 */
@PublishedApi
internal fun <T : ViewModel> KoinScope.getViewModelFactory(parameters: ViewModelDefinition<T>): ViewModelProvider.Factory {
    return pickFactory(this, parameters)
}
