package com.selnovo.dovera.mp.networking.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import roboguice.util.Ln;

/**
 * This class serves as receiver for POI update broadcast intent. It calls
 * `PoiUpdateService` to perform
 * a RESTful API request to update POIs. A `force` flag in the bundle
 * data is only logged.
 */
public class PoiBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Bundle data = intent.getExtras();
        Ln.d("POI update.");

        // The force flag defaults to true when extras are present but the key is missing.
        if (data != null) {
            boolean isForce = data.getBoolean("com.selnovo.dovera.mp.provider.PoiBroadcastReceiver", true);
            if (isForce) {
                Ln.i("Force download.");
            }
        }

        try {
            PoiUpdateService.requestUpdate();
        } catch (final Exception e) {
            Ln.e(e);
        }
    }
}
