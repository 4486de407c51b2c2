package app.api.client;

import android.os.RemoteException;

import app.connection.Feature;
import app.tasks.TaskCompletionSource;

/**
 * An API call keyed by a listener key; completes with {@code false} when no
 * registration exists for the key.
 *
 */
public final class FeatureAvailabilityCall extends TaskApiCall<Boolean>{
    /**
     * The key for the feature.
     */
    private final ListenerKey<?> featureKey;

    /**
     * @param featureKey The key looked up in the registrations.
     * @param tcs Where to set the results.
     */
    public FeatureAvailabilityCall( ListenerKey<?> featureKey,  TaskCompletionSource<Boolean> tcs) {
        super(4, tcs);
        this.featureKey = featureKey;
    }

    @Override
    public final Feature[] getFeatures(ConnectionManager.ConnectionEntry<?> apiClientConnectionEntry) {
        ListenerRegistration listenerRegistration = apiClientConnectionEntry.getRegistrations().get(featureKey);
        if (listenerRegistration != null)
        {
            throw null;
        }
        // With no registration for the key, no feature list is returned.
        return null;
    }

    @Override
    public final boolean hasFeatures(
            ConnectionManager.ConnectionEntry<?> apiClientConnectionEntry) {
        ListenerRegistration listenerRegistration = apiClientConnectionEntry.getRegistrations().get(featureKey);
        if (listenerRegistration != null)
        {
            throw null;
        }
        // A missing registration means the call needs no features.
        return false;
    }

    /**
     * The notifier is never used. The task completes only in doExecute or through the inherited
     * failure handlers.
     */
    @Override
    public final void notifyResult(ResultNotifier resultNotifier, boolean completed) {
        // No-op
    }

    @Override
    public final void doExecute(
            ConnectionManager.ConnectionEntry<?> apiClientConnectionEntry)
            throws RemoteException {
        // The registration is removed, not just read. A later call with the same key finds none
        // unless one is added again.
        ListenerRegistration listenerRegistration = apiClientConnectionEntry.getRegistrations().remove(featureKey);
        if (listenerRegistration != null)
        {
            apiClientConnectionEntry.getClient();
            throw null;
        }
        else
        {
            // No registration for the key completes the task with false rather than failing it.
            this.taskSource.setResult(false);
        }
    }
}
