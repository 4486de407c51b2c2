/*
 * Maps a question transfer object and its nested answers to the domain RegistrationQuestion,
 * copying every field unchanged.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.RegistrationAnswer
import com.selnovo.dovera.mp.core.data.RegistrationQuestion

class RegistrationQuestionConverter {

    fun toDomain(external: RegistrationQuestionDto): RegistrationQuestion {
        return RegistrationQuestion(
            code = external.code,
            text = external.text,
            type = external.type,
            answers = external.answers.map {
                RegistrationAnswer(
                    code = it.code,
                    questionCode = it.questionCode,
                    rank = it.rank,
                    text = it.text
                )
            }
        )
    }
}
