/*
 * Maps a raw gender string to the Gender whose value equals it after lowercasing in the default
 * locale, or to null when the input is null or nothing matches.
 */
package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.core.model.Gender

import java.util.Locale

class GenderConverter {

    fun toDomain(gender: String?): Gender? {
        gender ?: return null
        Gender.values().forEach {
            if (gender.lowercase(Locale.getDefault()) == it.value) {
                return it
            }
        }

        return null
    }
}
