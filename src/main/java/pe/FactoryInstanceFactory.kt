/*
 * Produces a fresh instance on every get and never caches one, so isCreated is always false and
 * drop passes null to the close callback.
 */
package pe

import org.koin.core.Koin
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.InstanceContext
import org.koin.core.instance.InstanceFactory

/**
 * Definition Instance Holder
 *
 */
class FactoryInstanceFactory<T>(koin: Koin, beanDefinition: BeanDefinition<T>) : InstanceFactory<T>(koin, beanDefinition) {

    override fun drop() {
        beanDefinition.callbacks.onClose?.invoke(null)
    }

    override fun get(context: InstanceContext): T = create(context)

    override fun isCreated(): Boolean = false
}
