/*
 * Enumerates the reasons a refund can be disabled and matches the server's reason string to a
 * constant.
 */
package com.selnovo.dovera.mp.core.data

enum class DentalBenefitNotEnabledReason(val value: String) {
    R_DEBTOR("DLZNIK"),                              // 0
    R_DEBTOR_PARENT("DLZNIK_R"),                     // 1
    R_UNCOVERED_PERIOD("NO"),                        // 2
    R_UNCOVERED_PERIOD_PARENT("NO_R"),               // 3
    R_EU_INSURED("EUPOI"),                           // 4
    R_INACTIVE("NEAKTIVNY"),                         // 5
    R_PREV_EXAM_MISSING("PP"),                       // 6
    R_GENERAL_EXAM_MISSING("PPV"),                   // 7
    R_PREV_EXAM_VERIF_IN_PROCESS("PPE"),             // 8
    R_NULL(""),                                      // 9
    R_UNKNOWN("");                                   // 10

    companion object {
        /**
         * Null maps to R_NULL and an unmatched string maps to R_UNKNOWN. An empty string also maps
         * to R_NULL: find returns the first match, and R_NULL is declared before R_UNKNOWN with
         * the same value. So getType never returns R_UNKNOWN.
         */
        fun getType(reasonString: String?): DentalBenefitNotEnabledReason {
            val reason = reasonString
                    ?.let { value -> values().find { it.value == value } ?: R_UNKNOWN }
            return reason ?: R_NULL
        }
    }
}
