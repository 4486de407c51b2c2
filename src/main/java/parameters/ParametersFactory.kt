/*
 * Builds Parameters holders and rejects more than five values.
 */
package parameters

import errors.FormatException

/**
 * Create and empty parameters holder
 */
fun emptyParameters(): Parameters {
    return Parameters()
}

fun parametersOf(vararg parameters: Any?): Parameters {
    // Five values are allowed; six or more throw FormatException before any holder is built.
    if (parameters.size > 5) {
        throw FormatException("Can't build DefinitionParameters for more than 5 arguments")
    }
    return Parameters(*parameters)
}
