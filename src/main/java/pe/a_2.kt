package pe

import le.Koin
import org.koin.core.definition.BeanDefinition

/**
 * Definition Instance Holder
 *
 */
class a_2<T>(koin: Koin, beanDefinition: BeanDefinition<T>) : c_2<T>(koin, beanDefinition) {

    /**
     * No instance is held here, so onClose receives null.
     */
    override fun b() {
        d().callbacks.onClose?.invoke(null)
    }

    /**
     * Every request creates a new instance.
     */
    override fun c(context: b_2): T = a(context)
}
