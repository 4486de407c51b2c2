/*
 * Gson-mapped registration question with its answer options and the answer the user picked,
 * compared by code.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

data class RegistrationQuestion (
        @SerializedName("code")
        val code: String,
        @SerializedName("text")
        val text: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("answers")
        val answers: List<RegistrationAnswer>,
        @SerializedName("pickedAnswer")
        var pickedAnswer: Int = ANSWER_NOT_PICKED

) {
        companion object{
                /**
                 * Sentinel for pickedAnswer meaning no answer has been chosen yet; it is also the
                 * constructor default.
                 */
                const val ANSWER_NOT_PICKED = -1
        }
        override fun equals(other: Any?): Boolean {
                // Only the code decides equality, so the picked answer and the list of answers
                // don't affect set membership or lookups.
                return other !=null && other is RegistrationQuestion && code == other.code
        }

        override fun hashCode(): Int {
                return code.hashCode()
        }
}
