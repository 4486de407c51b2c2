/*
 * Bundles the scope and definition parameters for one instance resolution. The parameters are
 * computed once at construction from the optional supplier, or are the empty holder when no
 * supplier is given.
 */
package pe

import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.scope.Scope

/**
 * Instance Context
 *
 */
class InstanceContext(
    private val koin: Koin,
    private val scope: Scope,
    private val parametersSupplier: (() -> DefinitionParameters)? = null
) {
    private val parameters: DefinitionParameters = parametersSupplier?.invoke() ?: emptyParametersHolder()

    fun getParameters(): DefinitionParameters = parameters

    fun getScope(): Scope = scope
}
