/*
 * Binder interface for delivering a result code and an optional Bundle to another process. Stub is
 * the receiving side: onTransact unpacks code 1 and calls onResult. Proxy is the sending side:
 * onResult writes the descriptor token, the code, then a presence flag and the Bundle. asInterface
 * returns the local Stub when the binder lives in this process, otherwise a Proxy.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    abstract class Stub extends Binder implements IResultReceiver {

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object for
            // callers in the same process.
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IResultReceiver asInterface(IBinder binder) {
            if (binder == null) return null;

            IInterface iInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iInterface != null && iInterface instanceof IResultReceiver) return (IResultReceiver) iInterface;

            return new IResultReceiver.Stub.Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Rejects parcels whose leading token differs from the one the proxy writes first.
                data.enforceInterface("android.support.v4.os.IResultReceiver");
                int resultCode = data.readInt();
                // Reads the presence int the proxy writes; nonzero means a Bundle follows.
                Bundle resultData = (data.readInt() != 0) ? Bundle.CREATOR.createFromParcel(data) : null;
                this.onResult(resultCode, resultData);
                return true;
            }

            // Codes other than these two go to Binder's default handling.
            if (code != 1598968902) return super.onTransact(code, data, reply, flags);

            // interface descriptor query
            reply.writeString("android.support.v4.os.IResultReceiver");

            return true;
        }

        private static class Proxy implements IResultReceiver {

            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }
            @Override
            public void onResult(int resultCode, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // No reply parcel is passed, so nothing is read back; finally recycles the
                    // request even if transact throws.
                    this.binder.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onResult(int resultCode, Bundle resultData) throws RemoteException;
}
