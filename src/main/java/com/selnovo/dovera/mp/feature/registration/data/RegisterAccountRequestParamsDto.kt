/*
 * Packs account registration fields into request parameters under fixed keys, with the subject
 * identifier sent as subjectID.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.RequestParams

class RegisterAccountRequestParamsDto(
    subjectId: String?,
    username: String?,
    password: String?,
    email: String?,
    answeredCorrectly: Boolean?,
) : RequestParams() {

    /**
     * Each value goes to add as given, with no null check here, in the order username, email,
     * subjectID, password, answeredCorrectly.
     */
    init {
        add(USERNAME, username)
        add(EMAIL, email)
        add(SUBJECT_ID, subjectId)
        add(PASSWORD, password)
        add(ANSWERED_CORRECTLY, answeredCorrectly)
    }

    companion object {
        private const val USERNAME = "username"
        private const val EMAIL = "email"
        private const val SUBJECT_ID = "subjectID"
        private const val PASSWORD = "password"
        private const val ANSWERED_CORRECTLY = "answeredCorrectly"
    }
}
