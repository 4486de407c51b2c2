/*
 * Holds a legal representative's name and birth number.
 */
package com.selnovo.dovera.mp.core.model

import kotlin.text.replace

data class LegalRepresentative(
        var name: String,
        var surname: String,
        var birthNumber: String
) {

    /**
     * Slashes passed to the constructor are removed.
     */
    init {
        this.birthNumber = birthNumber.replace("/", "")
    }

    constructor() : this("", "", "")
}
