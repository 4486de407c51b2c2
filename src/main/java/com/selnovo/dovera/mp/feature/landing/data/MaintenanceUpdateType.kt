/*
 * Lists the update kinds, each keyed by the code that getUpdate in MaintenanceResponse matches.
 */
package com.selnovo.dovera.mp.feature.landing.data

enum class MaintenanceUpdateType(val value: String) { RECOMMENDED("R"), FORCED("F"), NONE("") }
