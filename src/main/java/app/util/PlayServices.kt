package app.util

import android.content.Context

/**
 * True only when the check returns zero.
 */
fun Context.isPlayServicesAvailable(): Boolean =
    x5.e_2.m().g(this) == 0
