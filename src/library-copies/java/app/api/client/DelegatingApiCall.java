/*
 * Adapts a RemoteCall.Builder into a runnable call: the features, auto-resolve flag and request
 * code go to the superclass, and execution forwards the client and completion source to the
 * builder's consumer.
 */
package app.api.client;

import android.os.RemoteException;

import app.api.GoogleApi;
import app.connection.Feature;
import app.tasks.TaskCompletionSource;

final class DelegatingApiCall extends RemoteCall {
    private final RemoteCall.Builder adapter;

    DelegatingApiCall(
            RemoteCall.Builder builder, Feature[] features, boolean autoResolve, int requestCode) {
        super(features, autoResolve, requestCode);
        this.adapter = builder;
    }

    @Override
    protected final void execute(GoogleApi.ApiClient client, TaskCompletionSource completionSource) throws RemoteException {
        this.adapter.consumer.accept(client, completionSource);
    }
}
