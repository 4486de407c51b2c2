package app.api.client;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

/**
 * Interface for a factory that converts a failed status into an exception with that status.
 */

public interface StatusConverter {

    /**
     * Converts the given status into an exception.
     */
    @RecentlyNonNull
    Exception toException(@RecentlyNonNull Status status);
}
