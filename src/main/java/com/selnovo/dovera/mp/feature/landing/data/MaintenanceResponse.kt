/*
 * Models the maintenance check reply and turns its raw fields into two decisions: whether a
 * maintenance notice applies and whether an app update is pending.
 */
package com.selnovo.dovera.mp.feature.landing.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.google.gson.annotations.SerializedName

data class MaintenanceResponse(
        @SerializedName("isOnline")
        val isOnline: Boolean,

        @SerializedName("maintenanceInfo")
        val maintenanceInfo: MaintenanceInfo?,

        @SerializedName("update")
        private val update: String?,

        @SerializedName("version")
        val version: String?
) : BaseResponse() {

    /**
     * Only the first notice is checked, and a null or empty list gives false. For example, a list
     * of a notice with an empty title followed by a valid notice gives false.
     */
    fun hasMaintenance(): Boolean = maintenanceInfo?.maintenance?.let { it.isNotEmpty() && it[0].isValid() } ?: false

    fun hasUpdate(): Boolean = getUpdate().isValid()

    /**
     * Matches the raw code against each enum value. A null or unknown code gives NONE, so
     * hasUpdate is true only for "R" or "F".
     */
    fun getUpdate(): MaintenanceUpdateType = update?.let { value ->
        MaintenanceUpdateType.values().find { type -> value == type.value } ?: MaintenanceUpdateType.NONE
    } ?: MaintenanceUpdateType.NONE
}
