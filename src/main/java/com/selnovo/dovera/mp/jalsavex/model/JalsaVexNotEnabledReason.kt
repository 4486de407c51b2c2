/*
 * Enumerates not-enabled reasons, each with its wire string, and looks a constant up from that
 * string.
 */
package com.selnovo.dovera.mp.jalsavex.model

enum class JalsaVexNotEnabledReason(val value: String) {
    R_ELIGIBLE("ELIGIBLE"),
    R_INACTIVE("NEAKTIVNY"),
    R_EU_INSURED("EUPOI"),
    R_TOO_OLD("VEK"),
    R_DEBTOR("DLZNIK"),
    R_UNCOVERED_PERIOD("NO"),
    R_PREV_EXAM_MISSING("PPV"),
    R_LIMIT_EXCEEDED("MAXCOUNT"),
    R_UNCOVERED_PERIOD_PARENT("ZZ_NO"),
    R_DEBTOR_PARENT("ZZ_DLZNIK"),
    R_INVALID_PARENT("ZZ_NEPLATNY"),
    R_INVALID_ACTION("NEPLATNA_AKCIA"),
    R_UNKNOWN("");

    companion object {
        /**
         * Compares s exactly and case-sensitively against each value; null or any unmatched string
         * returns R_UNKNOWN, never null.
         */
        fun getType(s: String?) = JalsaVexNotEnabledReason.values().find { it.value == s } ?: R_UNKNOWN
    }
}
