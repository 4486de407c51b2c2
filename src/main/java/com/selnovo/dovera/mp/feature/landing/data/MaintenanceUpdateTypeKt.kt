/*
 * Counts an update type as valid only when it is RECOMMENDED or FORCED, never NONE.
 */
@file:JvmName("MaintenanceUpdateTypeKt")

package com.selnovo.dovera.mp.feature.landing.data

internal fun MaintenanceUpdateType.isValid(): Boolean = arrayOf(MaintenanceUpdateType.RECOMMENDED, MaintenanceUpdateType.FORCED).contains(this)
