/*
 * Caches one instance per factory under a lock. The first get creates and stores it, and later
 * calls return it until drop passes it to the close callback and clears it.
 */
package pe

import org.koin.core.Koin
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.InstanceContext
import org.koin.core.instance.InstanceFactory

/**
 * Single instance holder
 *
 */
class SingleInstanceFactory<T>(
    koin: Koin,
    beanDefinition: BeanDefinition<T>
) : InstanceFactory<T>(koin, beanDefinition) {

    private var instance: T? = null
    override fun create(context: InstanceContext): T = synchronized(this) {
        // create does not store its result; only get assigns instance. The lock is reentrant, so
        // get can call create while holding it.
        if (instance == null) super.create(context)
        else instance ?: error("Single instance created couldn't return value")
    }

    override fun drop() {
        beanDefinition.callbacks.onClose?.invoke(instance)
        instance = null
    }

    override fun get(context: InstanceContext): T = synchronized(this) {
        if (!isCreated()) {
            instance = create(context)
        }
        instance
            ?: error("Single instance created couldn't return value")
    }

    override fun isCreated(): Boolean = instance != null
}
