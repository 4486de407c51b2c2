package app.api.client;

import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

/**
 * A two-argument consumer that may throw a {@link RemoteException}.
 *
 * @param <T> type of the first argument
 * @param <U> type of the second argument
 */
public interface RemoteConsumer<T, U> {
    /**
     * Lets a lambda make binder calls. A RemoteException propagates to the caller.
     */
    void accept(@RecentlyNonNull T first, @RecentlyNonNull U second) throws RemoteException;
}
