package pe

import le.Koin
import org.koin.core.definition.BeanDefinition

/**
 * Single instance holder
 *
 */
class d_2<T>(
    koin: Koin,
    beanDefinition: BeanDefinition<T>
) : c_2<T>(koin, beanDefinition) {

    private var instance: T? = null
    /**
     * Locks on the holder, so concurrent callers share one creation path.
     */
    override fun a(context: b_2): T = synchronized(this) {
        if (instance == null) super.a(context)
        else instance ?: error("Single instance created couldn't return value")
    }

    /**
     * Hands the current instance to onClose, then clears it so the next request creates a new one.
     */
    override fun b() {
        d().callbacks.onClose?.invoke(instance)
        instance = null
    }

    /**
     * Creates the instance only on the first request and reuses it afterwards.
     */
    override fun c(context: b_2): T {
        if (!e()) {
            instance = a(context)
        }
        return instance
            ?: error("Single instance created couldn't return value")
    }

    fun e(): Boolean = instance != null
}
