/*
 * Login result holding attemptsLeft from the secondary constructor. The two helpers read only the
 * attemptsLeft nested in serverError data.
 */
package com.selnovo.dovera.mp.core.data

class LoginResponse() : AbstractResponse<PinAttemptsLeft>() {

    var attemptsLeft: Int? = null
        private set

    constructor(attemptsLeft: Int?) : this() {
        this.attemptsLeft = attemptsLeft
    }

    fun hasAttemptsLeftError(): Boolean {
        return serverError?.data?.attemptsLeft != null
    }

    fun getAttemptsLeftFromError(): Int? {
        return serverError?.data?.attemptsLeft
    }
}
