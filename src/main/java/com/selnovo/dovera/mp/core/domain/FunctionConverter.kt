package com.selnovo.dovera.mp.core.domain

/**
 * Converts an external (server) value into its domain form.
 */
interface FunctionConverter<E, D> {
    fun toDomain(external: E): D
}
