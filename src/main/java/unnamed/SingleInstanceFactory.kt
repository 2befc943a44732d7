package unnamed

/**
 * Keeps no instance: every get builds a new one, and isCreated always reports false.
 */
class SingleInstanceFactory<T>(beanDefinition: BeanDefinition<T>) : InstanceFactory<T>(beanDefinition) {

    override fun get(context: InstanceContext): T {
        return create(context)
    }

    override fun dropAll() {
        // Nothing is retained, so there is nothing to drop
    }

    override fun drop(scope: KoinScope?) {
        // No instance is retained, so only onClose is invoked
        beanDefinition.callbacks.onClose?.invoke(null)
    }

    override fun isCreated(context: InstanceContext?): Boolean {
        return false
    }
}
