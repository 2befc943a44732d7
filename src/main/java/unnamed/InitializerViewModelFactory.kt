/*
 * Builds a ViewModel by finding the initializer registered for the requested class and running it
 * with the creation extras. If no initializer matches, or the result is not a ViewModel, an
 * IllegalArgumentException is thrown.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InitializerViewModelFactory(
    private vararg val initializers: Initializer<*>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        var modelInitializer: ViewModel? = null
        // Every entry is scanned, so when a class is registered twice the last match decides the
        // result.
        initializers.forEach { initializer ->
            if (initializer.clazz == modelClass) {
                val modelInstance = initializer.initializer(extras)
                modelInitializer = modelInstance as? ViewModel
            }
        }
        val instance = modelInitializer
            ?: throw IllegalArgumentException(
                "No initializer set for given class ${modelClass.name}"
            )
        return instance as T
    }
}
