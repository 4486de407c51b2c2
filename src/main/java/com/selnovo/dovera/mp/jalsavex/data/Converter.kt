package com.selnovo.dovera.mp.jalsavex.data

/**
 * Converts between a server type [E] and a domain type [D]; a converter overrides the direction(s)
 * it supports.
 */
interface Converter<E, D> {

    fun toDomain(external: E): D = throw UnsupportedOperationException()

    fun toExternal(domain: D): E = throw UnsupportedOperationException()
}
