/*
 * Maps exam codes to types. toExamType gives UNKNOWN for null, empty or unrecognized codes, since
 * no constant has a null value and only UNKNOWN has the empty one.
 */
package com.selnovo.dovera.mp.core.data

enum class DentalBenefitExamType(val value: String) {
    STANDARD("S"),
    HYGIENE("H"),
    SEALING("P"),
    CROWN_BRIDGE("KM"),
    UNKNOWN("");

    companion object {
        fun toExamType(value: String?): DentalBenefitExamType {
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
