/*
 * Mutable transfer shape of one answer option, which questionCode links to its question.
 */
package com.selnovo.dovera.mp.feature.registration.data

data class RegistrationAnswerDto(
    var code: String,
    var questionCode: String,
    var rank: Int,
    var text: String,
)
