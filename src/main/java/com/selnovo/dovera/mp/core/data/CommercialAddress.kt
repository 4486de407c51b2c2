/*
 * Gson-mapped address in which street name and house number default when absent.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

data class CommercialAddress(

    @SerializedName("cityName")
    val cityName: String,

    @SerializedName("streetName")
    val streetName: String = "",

    @SerializedName("houseNumber")
    val houseNumber: String = ""

) {

    /**
     * For example "Town, Main 5"; with both defaults it becomes "Town," followed by trailing
     * spaces.
     */
    override fun toString(): String {
        return "$cityName, $streetName $houseNumber"
    }
}
