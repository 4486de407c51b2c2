/*
 * Creates a new DialogRouterImpl on each call, ignoring scope and parameters; because it is
 * registered as a single, Koin keeps the first one.
 */
package app.di3

import dialog.DialogRouter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import routing.DialogRouterImpl

internal object PageCacheDefinition : Function2<Scope, DefinitionParameters, DialogRouter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DialogRouter {
        return DialogRouterImpl()
    }
}
