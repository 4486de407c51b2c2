package app.di3

import dialog.DialogRouter
import org.koin.core.module.Module

internal object ModuleDefinition : Function1<Module, Unit> {
    /**
     * Registers a single DialogRouter that is built on first request, not at start. override =
     * false makes a second DialogRouter definition fail instead of replacing this one.
     */
    override operator fun invoke(module: Module) {
        // Singleton: vracia zakazdym tu istu instanciu, nevytvara novu
        module.single<DialogRouter>(createdAtStart = false, override = false,
            definition = PageCacheDefinition
        )
    }
}
