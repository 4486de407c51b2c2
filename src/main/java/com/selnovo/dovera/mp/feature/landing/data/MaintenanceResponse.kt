package com.selnovo.dovera.mp.feature.landing.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import l9.c_2

data class MaintenanceResponse(
        @c_2("isOnline")
        val isOnline: Boolean,

        @c_2("maintenanceInfo")
        val maintenanceInfo: MaintenanceInfo?,

        @c_2("update")
        private val update: String?,

        @c_2("version")
        val version: String?
) : BaseResponse() {

    /**
     * Only the first entry is checked. A null or empty list gives false.
     */
    fun hasMaintenance(): Boolean = maintenanceInfo?.maintenance?.let { it.isNotEmpty() && it[0].isValid() } ?: false

    fun hasUpdate(): Boolean = getUpdate().isValid()

    /**
     * A null or unknown code maps to NONE. For example, "R" gives RECOMMENDED and "X" gives NONE.
     */
    fun getUpdate(): MaintenanceUpdateType = update?.let { value ->
        MaintenanceUpdateType.values().find { type -> value == type.value } ?: MaintenanceUpdateType.NONE
    } ?: MaintenanceUpdateType.NONE
}
