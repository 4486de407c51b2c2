/*
 * Gson-mapped answer option for a registration question, whose identity is its code alone.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

data class RegistrationAnswer(
        @SerializedName("code")
        var code: String,
        @SerializedName("questionCode")
        var questionCode: String,
        @SerializedName("rank")
        var rank: Int,
        @SerializedName("text")
        var text : String
){
        /**
         * Replaces the data-class equality, so answers with the same code but different text or
         * rank count as equal.
         */
        override fun equals(other: Any?): Boolean {
                return if (other == null || other !is RegistrationAnswer) {
                        false
                } else code == other.code
        }

        /**
         * The hash uses only the code, matching equals, so sets and maps collapse answers that
         * share a code.
         */
        override fun hashCode(): Int {
                return code.hashCode()
        }
}
