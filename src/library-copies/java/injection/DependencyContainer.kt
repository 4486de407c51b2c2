/*
 * Keeps a scope registry and the set of loaded modules side by side, and sends every lookup, scope
 * creation and module change to that registry. Module loading and unloading run under a lock on
 * the container, so the set and the registry change together. Instance resolution goes through the
 * registry's instance registry, which close empties after making sure a root scope exists.
 */
package injection

import app.di5.PropertyRegistry
import app.di5.ScopeRegistry
import kotlin.reflect.KClass
import logging.EmptyLogger
import logging.Level
import logging.Logger
import modules.Module
import parameters.Parameters
import te.Qualifier
import scope.Scope

class DependencyContainer {
    val scopeRegistry = ScopeRegistry(this)
    private val propertyRegistry = PropertyRegistry(this)
    var logger: Logger = EmptyLogger()
        private set

    private val moduleSet = HashSet<Module>()

    /**
     * The null check means repeated calls keep the existing root scope instead of building
     * another.
     */
    fun ensureRootScope() {
        if (scopeRegistry.rootScope == null) {
            scopeRegistry.createRootScope()
        }
    }

    fun close() {
        ensureRootScope()
        scopeRegistry.instanceRegistry.clear()
    }

    /**
     * Unlike ensureRootScope, this does not check for an existing root, so what a second call does
     * is up to ScopeRegistry.
     */
    fun createRootScope() {
        scopeRegistry.createRootScope()
    }

    fun createScope(scopeId: String, qualifier: Qualifier, source: Any?): Scope {
        // The level check skips building the message string when debug output is off.
        if (logger.isAt(Level.DEBUG)) logger.debug("!- create scope - id:'$scopeId' q:$qualifier")

        return scopeRegistry.createScope(scopeId, qualifier, source)
    }

    fun <T> get(
        clazz: KClass<*>,
        qualifier: Qualifier?,
        parameters: (() -> Parameters)?
    ): T {
        return scopeRegistry.instanceRegistry.resolve(clazz, qualifier, parameters)
    }

    fun getScope(scopeId: String): Scope {
        return scopeRegistry.getScope(scopeId)
    }

    fun loadModules(modules: List<Module>) {
        // The lock is the container itself, so loads and unloads on different threads cannot
        // interleave between the set and the registry.
        synchronized(this) {
            moduleSet.addAll(modules)
            scopeRegistry.loadModules(modules)
        }
    }

    fun unloadModules(modules: List<Module>): Boolean {
        synchronized(this) {
            scopeRegistry.unloadModules(modules)
            // The result is true only if at least one of the given modules was in the set, but the
            // registry is asked to unload all of them either way.
            return moduleSet.removeAll(modules)
        }
    }
}
