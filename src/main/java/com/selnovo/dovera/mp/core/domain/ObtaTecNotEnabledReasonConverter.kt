/*
 * Resolves a raw reason string by exact value match; null or unmatched strings give UNKNOWN.
 */
package com.selnovo.dovera.mp.core.domain

class ObtaTecNotEnabledReasonConverter : FunctionConverter<String?, ObtaTecNotEnabledReason> {
    override fun toDomain(external: String?) = ObtaTecNotEnabledReason.values().find { it.value == external }
            ?: ObtaTecNotEnabledReason.UNKNOWN
}
