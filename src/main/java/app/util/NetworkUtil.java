package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Returns true if Wifi or mobile internet is currently connected
     * @param app application context
     * @return true if connected
     */
    public static boolean isNetworkConnected(Context app) {
        ConnectivityManager cm = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A connecting network already counts as connected. Only Wi-Fi and mobile are checked, so
        // other transports give false.
        if ((wifi != null && wifi.isConnectedOrConnecting()) || (mobile != null && mobile.isConnectedOrConnecting()))
            return true;
        else
            return false;
    }
}
