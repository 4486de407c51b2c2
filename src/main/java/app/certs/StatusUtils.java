package app.certs;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;
import api.ApiResult;
import api.ResolvableApiResult;

public class StatusUtils {

    public StatusUtils() {
    }

    /**
     * Only the v() branch yields a ResolvableApiResult.
     */
    public static ApiResult statusToResult(@RecentlyNonNull Status status) {
        if (status.v()) return new ResolvableApiResult(status);
        return new ApiResult(status);
    }
}
