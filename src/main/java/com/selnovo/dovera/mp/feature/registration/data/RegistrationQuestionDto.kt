/*
 * Read-only transfer shape of one registration question with its nested answer options.
 */
package com.selnovo.dovera.mp.feature.registration.data

data class RegistrationQuestionDto(
    val code: String,
    val text: String,
    val type: String,
    val answers: List<RegistrationAnswerDto>,
)
