/*
 * Holds a nullable token. A null or empty token, as in EmptyFirebaseToken, gives an empty value
 * instead of a prefixed one.
 */
package com.selnovo.dovera.mp.feature.landing.data

open class FirebaseToken(private val token: String?) {

    companion object {
        object EmptyFirebaseToken : FirebaseToken("")
    }

    /**
     * Returns prefixed token value (with "and_").
     */
    fun getValue(): String = if (token.isNullOrEmpty()) "" else "and_$token"
}
