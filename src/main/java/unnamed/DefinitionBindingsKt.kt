package unnamed

import kotlin.reflect.KClass

/**
 * Declare binding for given [KClass]
 */
infix fun <S : Any> Pair<KoinModule, InstanceFactory<out S>>.bind(
    clazz: KClass<S>
): Pair<KoinModule, InstanceFactory<out S>> =
    also { (module, factory) ->
        factory.beanDefinition.secondaryTypes += clazz
        // The key combines the class with both qualifiers, and allowOverride is true, so the same
        // type can be bound again under those qualifiers.
        module.saveMapping(
            mapping = indexKey(clazz, factory.beanDefinition.qualifier, factory.beanDefinition.scopeQualifier),
            factory = factory, allowOverride = true
        )
    }

/**
 * Declare bindings for all given [classes]
 */
infix fun Pair<KoinModule, InstanceFactory<*>>.binds(classes: Array<KClass<*>>): Pair<KoinModule, InstanceFactory<*>> =
    also { (module, factory) ->
        factory.beanDefinition.secondaryTypes += classes
        // Each class gets its own key with the definition's qualifiers. An empty array adds no
        // mapping.
        classes.forEach { klazz ->
            module.saveMapping(
                mapping = indexKey(klazz, factory.beanDefinition.qualifier, factory.beanDefinition.scopeQualifier),
                factory = factory, allowOverride = true
            )
        }
    }

/**
 * Declare binding for the reified type [S]
 */
inline fun <reified S : Any> Pair<KoinModule, InstanceFactory<out S>>.bind(): Pair<KoinModule, InstanceFactory<out S>> =
    bind(S::class)

/**
 * Add on close action for this definition
 *   @param  onClose - onClose callback
 */
infix fun <T : Any> Pair<KoinModule, InstanceFactory<T>>.onClose(
    onClose: (T?) -> Unit
): Pair<KoinModule, InstanceFactory<T>> = also { (_, factory) ->
    factory.beanDefinition.callbacks = Callbacks(onClose)
}
