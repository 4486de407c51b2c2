package com.selnovo.dovera.mp.feature.landing.data

import l9.c_2

/**
 * The list may be null or empty. hasMaintenance checks only its first entry.
 */
data class MaintenanceInfo(
        @c_2("maintenance")
        val maintenance: List<MaintenanceData>?
)
