/*
 * Wraps the nullable list of maintenance notices that Gson reads under the maintenance key.
 */
package com.selnovo.dovera.mp.feature.landing.data

import com.google.gson.annotations.SerializedName

data class MaintenanceInfo(
        @SerializedName("maintenance")
        val maintenance: List<MaintenanceData>?
)
