package com.selnovo.dovera.mp.jalsavex.model

/**
 * Enum representing the states that application can be in.
 *
 * @param state single-letter code of the state, empty for [UNKNOWN]
 */
enum class JalsaVexApplicationState(val state: String) {
    PREAPPROVED_I("I"),
    EVALUATING_P("P"),
    MISSING_RECEIPT_D("D"),
    MISSING_PRESCRIPTION_C("C"),
    REPAYED_U("U"),
    DENIED_Z("Z"),
    CREATED_E("E"),
    APPROVED_S("S"),
    RESOLVING_R("R"),
    CANCELLED_X("X"),
    UNKNOWN("");

    companion object {
        /**
         * Linear search by code. A null or unmatched code yields UNKNOWN rather than failing.
         */
        fun getType(state: String?): JalsaVexApplicationState {
            for (stateType in values()) {
                if (stateType.state == state) {
                    return stateType
                }
            }
            return UNKNOWN
        }
    }
}
