/*
 * Wraps a RemoteCall so that running it against a connection entry hands the entry's client and
 * the task source to the call, which completes the task itself. Failures reach the same task: a
 * remote error is turned into a Status and then into an exception by the injected StatusConverter,
 * while runtime exceptions are set directly. Feature queries are answered by the wrapped call, not
 * by the entry.
 */
package app.api.client;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.api.GoogleApi;
import app.connection.Feature;
import app.tasks.TaskCompletionSource;

/**
 * An API call that delivers its result through a {@link TaskCompletionSource}.
 *
 */
public final class UnaryApiCall<ResultT> extends FeatureApiCall {
    private final RemoteCall<GoogleApi.ApiClient, ResultT> apiCall;
    private final TaskCompletionSource<ResultT> taskSource;
    private final StatusConverter converter;

    public UnaryApiCall(
            int revision,
            RemoteCall<GoogleApi.ApiClient, ResultT> apiCall,
            TaskCompletionSource<ResultT> tcs,
            StatusConverter converter) {
        super(revision);
        this.taskSource = tcs;
        this.apiCall = apiCall;
        this.converter = converter;
        // A revision of 2 combined with an auto-resolving call is rejected at construction, before
        // the object can be used.
        if (revision == 2 && apiCall.isAutoResolve()) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void onFailure(Status status) {
        taskSource.setException(converter.toException(status));
    }

    @Override
    public final void onException(Exception e) {
        taskSource.setException(e);
    }

    @Override
    public final void execute(ConnectionManager.ConnectionEntry<?> apiClientConnectionEntry)
            throws DeadObjectException {
        try {
            apiCall.execute(apiClientConnectionEntry.getClient(), taskSource);
        } catch (DeadObjectException e) {
            throw e;
        } catch (RemoteException e) {
            this.onFailure(BaseApiCall.toStatus(e));
        } catch (RuntimeException e) {
            this.onException(e);
        }
    }

    @Override
    public final void notifyResult(ResultNotifier resultNotifier, boolean completed) {
        resultNotifier.complete(taskSource, completed);
    }

    @Override
    public final Feature[] getFeatures(ConnectionManager.ConnectionEntry<?> apiClientConnectionEntry) {
        return apiCall.getFeatures();
    }

    @Override
    public final boolean hasFeatures(
            ConnectionManager.ConnectionEntry<?> apiClientConnectionEntry) {
        // Reports the wrapped call's auto-resolve flag rather than inspecting the entry.
        return apiCall.isAutoResolve();
    }
}
