/*
 * Builds the Koin module once at load; getModule returns that same instance.
 */
package app.di3

import org.koin.core.module.Module
import org.koin.dsl.module

private val module: Module = module { ModuleDefinition(this) }

fun getModule(): Module {
    return module
}
