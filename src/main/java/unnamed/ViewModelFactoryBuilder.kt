/*
 * Collects one initializer per addInitializer call. build then passes all of them, in the order
 * they were added, to a single InitializerViewModelFactory.
 */
package unnamed

import androidx.lifecycle.n
import androidx.lifecycle.o
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    private val initializers = ArrayList<ViewModelInitializer<*>>()

    fun build(): o.b {
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }

    fun <T : n> addInitializer(
        clazz: KClass<T>,
        initializer: (CreationExtras) -> T
    ) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }
}
