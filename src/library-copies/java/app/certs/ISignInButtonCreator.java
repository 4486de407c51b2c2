/*
 * One binder call: takes a wrapped object plus options, returns a wrapped object.
 */
package app.certs;

import android.os.IInterface;
import android.os.RemoteException;
import dynamic.ObjectWrapper;

public interface ISignInButtonCreator extends IInterface {
    ObjectWrapper createSignInButton(final ObjectWrapper proxy, final SignInOptions options) throws RemoteException;
}
