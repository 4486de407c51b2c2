/*
 * Client side of the sign-in button creator interface: its single call writes the wrapper and then
 * the options into a parcel, sends it under code 2, and unwraps the strong binder in the reply.
 */
package app.certs;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import dynamic.ObjectWrapper;
import ipc.BaseProxy;
import ipc.ParcelHelper;

public final class SignInButtonCreatorProxy extends BaseProxy implements ISignInButtonCreator {

    SignInButtonCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.ISignInButtonCreator");
    }

    @Override
    public final ObjectWrapper createSignInButton(ObjectWrapper wrapper, SignInOptions options) throws RemoteException {
        Parcel $self = obtainParcel();
        ParcelHelper.writeWrapper($self, wrapper);
        ParcelHelper.writeParcelable($self, options);
        Parcel reply = transact(2, $self);
        // The result arrives as a bare binder and becomes a usable object through the wrapper's
        // own asInterface.
        ObjectWrapper response = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return response;
    }
}
