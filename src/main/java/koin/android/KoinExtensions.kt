/*
 * Returns the component's own Koin container when it is a KoinComponent, otherwise the global
 * context's container.
 */
package koin.android

import android.content.ComponentCallbacks
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.KoinContextHandler

fun ComponentCallbacks.getKoin(): Koin {
    return if (this is KoinComponent) {
        this.getKoin()
    } else {
        return KoinContextHandler.get()
    }
}
