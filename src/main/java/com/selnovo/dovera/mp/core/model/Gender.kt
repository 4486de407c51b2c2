package com.selnovo.dovera.mp.core.model

/**
 * An insuree's gender; value is the lowercase text the server sends.
 */
enum class Gender(val value: String) {
    MALE("male"), FEMALE("female")
}
