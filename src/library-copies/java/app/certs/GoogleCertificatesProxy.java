/*
 * Client side of a binder interface: each call fills a parcel from obtainParcel in a fixed
 * argument order, sends it through transact under its own code, reads one result from the reply
 * and recycles the reply before returning. The receiving side must read the arguments in the same
 * order and under the same codes, or the values come out mismatched.
 */
package app.certs;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import binder.BaseProxy;
import binder.ParcelHelper;
import common.CertificateInfo;
import common.CertificateParams;
import common.CertificateQuery;
import dynamic.ObjectWrapper;

public final class GoogleCertificatesProxy extends BaseProxy implements IGoogleCertificatesApi {

    /**
     * Package-private, so the stub's asInterface builds one when the binder has no local
     * implementation.
     */
    GoogleCertificatesProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override
    public final boolean isCertificateAllowed(CertificateParams param, ObjectWrapper wrapper) throws RemoteException {
        Parcel $self = obtainParcel();
        ParcelHelper.writeParcelable($self, param);
        ParcelHelper.writeWrapper($self, wrapper);
        Parcel reply = transact(5, $self);
        boolean response = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return response;
    }

    @Override
    public final CertificateInfo getCertificateInfo(CertificateQuery query) throws RemoteException {
        Parcel $self = obtainParcel();
        ParcelHelper.writeParcelable($self, query);
        Parcel reply = transact(6, $self);
        CertificateInfo response = ParcelHelper.readParcelable(reply, CertificateInfo.CREATOR);
        reply.recycle();
        return response;
    }

    @Override
    public final boolean isGoogleSigned() throws RemoteException {
        // The request carries no arguments; only the reply holds data, a single boolean.
        Parcel $self = transact(7, obtainParcel());
        boolean that = ParcelHelper.readBoolean($self);
        $self.recycle();
        return that;
    }
}
