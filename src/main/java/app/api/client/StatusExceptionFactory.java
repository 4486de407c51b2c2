/*
 * Implements StatusConverter by handing each failed Status to StatusUtils.statusToResult and
 * returning whatever exception it builds; subclasses may override toException.
 */
package app.api.client;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

import app.certs.StatusUtils;

/**
 * Default conversion to exceptions based on statuses.
 */
public class StatusExceptionFactory implements StatusConverter {
    @Override
    @RecentlyNonNull
    public Exception toException(@RecentlyNonNull Status status) {
        return StatusUtils.statusToResult(status);
    }
}
