package app.api.client;

import android.os.Bundle;

/**
 * Listener for a client's connection state. A suspension passes only an int cause.
 */
public interface ConnectionCallbacks {

    /**
     * Called when the client is connected.
     *
     * @param connectionHint Bundle of data provided on connection.
     */
    public void onConnected(Bundle connectionHint);

    /**
     * Called when the connection is suspended.
     *
     * @param cause The reason for the suspension.
     */
    public void onConnectionSuspended(int cause);

}
