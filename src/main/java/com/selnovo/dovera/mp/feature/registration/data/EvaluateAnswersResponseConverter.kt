/*
 * Maps the network DTO to the response model, copying answeredCorrectly unchanged and carrying
 * freeAttempts, null included, into attemptsLeft.
 */
package com.selnovo.dovera.mp.feature.registration.data

class EvaluateAnswersResponseConverter {

    fun toDomain(external: EvaluateAnswersResponseDto): EvaluateAnswersResponse {
        return EvaluateAnswersResponse(
            answeredCorrectly = external.answeredCorrectly,
            attemptsLeft = external.freeAttempts
        )
    }
}
