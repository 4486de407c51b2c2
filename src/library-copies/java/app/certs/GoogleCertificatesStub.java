/*
 * Turns a raw binder into the certificates API: a null binder gives null, a local implementation
 * in this process is returned directly, and any other binder is wrapped in a proxy that parcels
 * each call.
 */
package app.certs;

import android.os.IBinder;
import android.os.IInterface;
import binder.BaseStub;

public abstract class GoogleCertificatesStub extends BaseStub implements IGoogleCertificatesApi {

    public static IGoogleCertificatesApi asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iinterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
        if (iinterface instanceof IGoogleCertificatesApi) {
            return (IGoogleCertificatesApi) iinterface;
        } else {
            return new GoogleCertificatesProxy(binder);
        }
    }

    protected GoogleCertificatesStub() {
        super(null);
    }
}
