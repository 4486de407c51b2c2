package pe

import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.scope.Scope

/**
 * Instance Context
 *
 */
class b_2(
    private val koin: Koin,
    private val scope: Scope,
    private val parametersSupplier: (() -> DefinitionParameters)? = null
) {
    /**
     * The supplier runs once, at construction. Without a supplier, parameters are empty.
     */
    private val parameters: DefinitionParameters = parametersSupplier?.invoke() ?: emptyParametersHolder()

    fun a(): DefinitionParameters = parameters

    fun b(): Scope = scope
}
