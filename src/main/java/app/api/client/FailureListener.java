package app.api.client;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.ConnectionResult;

/**
 * A listener for failed connections.
 */

public interface FailureListener {
    /**
     * Called when there was an error trying to connect to service.
     *
     * @param connectionResult A {@link ConnectionResult} describing the error.
     */
    void onFailure(@RecentlyNonNull ConnectionResult connectionResult);
}
