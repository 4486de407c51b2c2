/*
 * Runs a subclass's doExecute against a connection entry and routes failures into the wrapped
 * TaskCompletionSource: a failed Status becomes an ApiException, and runtime exceptions are set
 * unchanged.
 */
package app.api.client;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.api.ApiException;
import app.tasks.TaskCompletionSource;

/** An API call that sets the result into a wrapped TaskCompletionSource. */
abstract class TaskApiCall<T> extends FeatureApiCall {
    protected final TaskCompletionSource<T> taskSource;

    public TaskApiCall(int requestCode, TaskCompletionSource<T> tcs) {
        super(requestCode);
        this.taskSource = tcs;
    }

    @Override
    public void onFailure(Status status) {
        taskSource.setException(new ApiException(status));
    }

    @Override
    public void onException(Exception e) {
        taskSource.setException(e);
    }

    @Override
    public final void execute(
            ConnectionManager.ConnectionEntry<?> apiClientConnectionEntry)
            throws DeadObjectException {
        try {
            doExecute(apiClientConnectionEntry);
        } catch (DeadObjectException e) {
            this.onFailure(BaseApiCall.toStatus(e));
            throw e;
        } catch (RemoteException e) {
            // Other remote errors, like the runtime exceptions below, end here; only the task
            // learns of them.
            this.onFailure(BaseApiCall.toStatus(e));
        } catch (RuntimeException e) {
            this.onException(e);
        }
    }

    protected abstract void doExecute(
            ConnectionManager.ConnectionEntry<?> apiClientConnectionEntry)
            throws RemoteException;
}
