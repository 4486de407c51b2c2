/*
 * Gson-mapped response that carries how many PIN attempts remain; it stays null when the field is
 * absent.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

class PinAttemptsLeft {
    @SerializedName("attemptsLeft")
    var attemptsLeft: Int? = null
        private set
}
