/*
 * Converts a failed Status into the exception a caller throws, choosing the resolvable kind when
 * the status carries a resolution.
 */
package app.certs;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

public class StatusUtils {

    public StatusUtils() {
    }

    /**
     * Only a status with a resolution yields a ResolvableApiException.
     */
    public static ApiException statusToResult(@RecentlyNonNull Status status) {
        if (status.hasResolution()) return new ResolvableApiException(status);
        // Any other status, including a successful one, becomes a plain ApiException.
        return new ApiException(status);
    }
}
