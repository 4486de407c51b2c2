/*
 * Keeps a concurrent string-to-string property map next to a Koin instance.
 */
package app.di5

import org.koin.core.Koin
import java.util.concurrent.ConcurrentHashMap

internal class PropertyRegistry(private val _koin: Koin) {

    private val properties: MutableMap<String, String> = ConcurrentHashMap()
}
