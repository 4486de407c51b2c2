/*
 * Converts shared Coordinates into a Google Maps LatLng, keeping latitude and longitude.
 */
package com.selnovo.dovera.mp.maps.model

import com.google.android.gms.maps.model.LatLng
import geo.Coordinates

fun Coordinates.toLatLng(): LatLng = LatLng(latitude, longitude)
