/*
 * Enum of application status codes, each keyed by a one-letter value, with UNKNOWN as the
 * fallback.
 */
package com.selnovo.dovera.mp.core.data

enum class DentalBenefitApplicationState(val value: String) {
    STATUS_N("N"),
    STATUS_E("E"),
    STATUS_C("C"),
    STATUS_I("I"),
    STATUS_P("P"),
    STATUS_D("D"),
    STATUS_Z("Z"),
    STATUS_U("U"),
    STATUS_X("X"),
    UNKNOWN("");

    companion object {
        /**
         * Scans the constants in declaration order; for example "P" gives STATUS_P, while "Q" or
         * null gives UNKNOWN.
         */
        fun getType(statusValue: String?): DentalBenefitApplicationState {
            return DentalBenefitApplicationState.values()
                .firstOrNull { type ->
                    type.value == statusValue
                } ?: DentalBenefitApplicationState.UNKNOWN
        }
    }
}
