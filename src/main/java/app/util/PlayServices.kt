/*
 * Reports whether Google Play services can be used on this device, counting only an availability
 * result of 0 as available.
 */
@file:JvmName("PlayServices")

package app.util

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability

fun Context.isPlayServicesAvailable(): Boolean =
    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0
