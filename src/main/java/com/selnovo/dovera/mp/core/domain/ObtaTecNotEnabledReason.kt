/*
 * Pairs each not-enabled reason with the raw string matched against a summary's notEnabledReason.
 */
package com.selnovo.dovera.mp.core.domain

enum class ObtaTecNotEnabledReason(val value: String) {
    INACTIVE("NEAKTIVNY"),
    EUPOI("EUPOI"),
    DENTIST_EXAM_MISSING("PP"),
    DENTIST_EXAM_VERIFYING("PPE"),
    GENERAL_EXAM_MISSING("PPV"),
    PARENT_UNCOVERED_PERIOD("NO_R"),
    PARENT_DEBTOR("DLZNIK_R"),
    UNKNOWN("")
}
