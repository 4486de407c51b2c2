/*
 * Pairs a question code with its answer code under the short JSON keys q and a.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

class AnsweredQuestion(
    @SerializedName("q")
    var questionCode: String?,

    @SerializedName("a")
    var answerCode: String?
)
