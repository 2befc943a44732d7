/*
 * Lazily builds one instance and caches it until dropped; drop passes the cached value to the
 * definition's onClose callback and clears it, so a later get builds a fresh one.
 */
package unnamed

class SingleInstanceFactory2<T>(beanDefinition: BeanDefinition<T>) : InstanceFactory<T>(beanDefinition) {
    private var instance: T? = null

    override fun isCreated(context: InstanceContext): Boolean {
        return instance != null
    }

    override fun get(context: InstanceContext): T {
        // The check and the creation both run inside LockHelper.synchronized on this factory,
        // before the cached value is read outside it.
        LockHelper.synchronized(this) {
            if (!isCreated(context)) {
                instance = create(context)
            }
        }

        return getValue()
    }

    override fun create(context: InstanceContext): T {
        return if (instance == null) super.create(context) else getValue()
    }

    override fun dropAll() {
        drop()
    }

    override fun drop(scope: KoinScope?) {
        beanDefinition.callbacks.onClose?.invoke(instance)
        instance = null
    }

    private fun getValue(): T {
        return instance ?: throw IllegalStateException("Single instance created couldn't return value")
    }
}
