package location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.selnovo.dovera.mp.core.domain.ActivityResultObserver
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import geo.Coordinates

/**
 * Helper class for getting current location - singleton object for easy use
 */
object LocationHelper : LocationListener {
    // callback which will be invoked when location is changed
    private var locationCallback: ((Coordinates) -> Unit)? = null

    /**
     * Get current location of user once, using callback. The location manager delivers a single
     * update here, so it is not necessary to call [stopLocationUpdates] to switch off listening.
     *
     * @param activity - first stage of getting current location is requesting permissions, which
     * results is handled in activity (@see ActivityResultObserver)
     * @param callback - invoked with the obtained location
     *
     * Google API Client library not used.
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun requestSingleLocation(activity: Activity?, callback: ((Coordinates) -> Unit)?) {
        // A null activity, one that is not a PermissionAwareActivity, or a missing permission
        // means nothing is requested and the callback is never called; nothing here retries after
        // the permission result.
        if ((activity as? PermissionAwareActivity)?.checkPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                ActivityResultObserver.RequestCode.LOCATION
            ) == true
        ) {
            // One shared callback: each request replaces the previous one, for single and
            // continuous updates alike.
            locationCallback = callback
            val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            // Empty Criteria leaves the provider choice to the manager; updates arrive on the main
            // thread. Without a location service nothing happens.
            locationManager?.requestSingleUpdate(Criteria(), this, Looper.getMainLooper())
        }
    }

    /**
     * Stop getting location updates (callback will not be invoked).
     */
    @JvmStatic
    fun stopLocationUpdates(context: Context) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        locationManager?.removeUpdates(this)
        // Cleared after removal so an update already queued on the main looper is not delivered.
        locationCallback = null
    }

    /**
     * Get current location of user. After every change to new location, is invoked callback (given
     * as param).
     *
     * @param activity - first stage of getting current location is requesting permissions, which
     * results is handled in activity (@see ActivityResultObserver)
     * @param callback - invoked with every reported location
     *
     * Google API Client library not used. Settings for getting location:
     *   - at least 10 seconds between reported location updates
     *   - at least 50 meters worth of location change required to inform of a location update
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(activity: PermissionAwareActivity, callback: ((Coordinates) -> Unit)?) {
        if (activity.checkPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                ActivityResultObserver.RequestCode.LOCATION
            )
        ) {
            locationCallback = callback
            val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            locationManager?.requestLocationUpdates(
                10000, // minimum time between updates (in millisec.)
                50f, // minimum distance from the last location before a new update is sent (in m)
                Criteria(),
                this,
                Looper.getMainLooper()
            )
        }
    }

    /* LocationListener */

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onLocationChanged(location: Location) {
        // Location time is the fix time in UTC milliseconds since the epoch, not the time of
        // delivery.
        locationCallback?.invoke(Coordinates(location.latitude, location.longitude, location.time))
    }
}
