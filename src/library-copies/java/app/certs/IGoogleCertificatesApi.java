/*
 * Declares the three calls the certificate proxy sends across a binder; each may throw
 * RemoteException when the remote call fails.
 */
package app.certs;

import android.os.IInterface;
import android.os.RemoteException;
import common.CertificateInfo;
import common.CertificateParams;
import common.CertificateQuery;
import dynamic.ObjectWrapper;

public interface IGoogleCertificatesApi extends IInterface {
    CertificateInfo getCertificateInfo(final CertificateQuery query) throws RemoteException;

    boolean isCertificateAllowed(final CertificateParams param, final ObjectWrapper wrapper) throws RemoteException;

    boolean isGoogleSigned() throws RemoteException;
}
