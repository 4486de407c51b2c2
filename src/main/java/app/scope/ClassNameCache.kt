/*
 * Memoises each KClass's JVM name, such as "a.b.Outer$Inner", in a concurrent map so that repeat
 * lookups skip reflection. getFullName fills the cache on a miss through saveCache. Two threads
 * that miss at once both store the same name.
 */
package app.scope

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object ClassNameCache {

    private val cache: MutableMap<KClass<*>, String> = ConcurrentHashMap()

    fun getFullName(kClass: KClass<*>): String {
        var className = cache[kClass]
        if (className == null) {
            className = saveCache(kClass)
        }
        return className
    }

    fun saveCache(kClass: KClass<*>): String {
        val className = kClass.java.name
        cache[kClass] = className
        return className
    }
}
