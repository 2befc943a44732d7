/*
 * Registers factory or scoped definitions into a module, each tagged with the builder's scope
 * qualifier. Both factory and scoped build a BeanDefinition for the reified type T, wrap it in a
 * different instance factory, index it in the module and return the module together with that
 * factory. Calling single is a compile-time error, and it throws if it is reached.
 */
package unnamed

import kotlin.DeprecationLevel

class ModuleDefinitionBuilder(
    val scopeQualifier: Qualifier,
    val module: KoinModule
) {

    /**
     * Single definitions can't be declared inside a scope
     */
    @Deprecated("Can't use Single in a scope. Use Scoped instead", level = DeprecationLevel.ERROR)
    fun <T> single(
        qualifier: Qualifier? = null,
        definition: Definition<T>
    ): Pair<KoinModule, InstanceFactory<T>> {
        error("Scoped definition is deprecated and has been replaced with Single scope definitions")
    }

    /**
     * Indicate Module to create a new instance definition
     */
    inline fun <reified T> factory(
        qualifier: Qualifier? = null,
        noinline definition: Definition<T>
    ): Pair<KoinModule, InstanceFactory<T>>  {
        // T::class is available only because the function is inline with a reified T.
        val recipe = FactoryInstanceFactory(
            BeanDefinition(
                scopeQualifier,
                T::class,
                qualifier,
                definition,
                ComponentScope.Factory,
                emptyList()
            )
        )
        // The definition is indexed before the method returns, so it is already in the module when
        // the caller receives the pair.
        module.indexPrimaryType(recipe)
        return Pair(module, recipe)
    }

    /**
     * Indicate Module to create a scoped instance definition
     */
    inline fun <reified T> scoped(
        qualifier: Qualifier? = null,
        noinline definition: Definition<T>,
    ): Pair<KoinModule, InstanceFactory<T>> {
        val recipe = ScopedInstanceFactory(
            BeanDefinition(
                scopeQualifier,
                T::class,
                qualifier,
                definition,
                ComponentScope.Scoped,
                emptyList()
            )
        )
        module.indexPrimaryType(recipe)
        return Pair(module, recipe)
    }

}
