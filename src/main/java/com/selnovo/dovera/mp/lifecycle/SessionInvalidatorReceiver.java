package com.selnovo.dovera.mp.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnovo.dovera.mp.core.domain.DoveraSessionManager;
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder;

import roboguice.util.Ln;

import di.ServiceLocator;

public class SessionInvalidatorReceiver extends BroadcastReceiver {

    private DoveraSessionManager sessionManager;
    private ForegroundActivityHolder foregroundActivityHolder;

    /**
     * Dependencies are fetched from the service locator when a broadcast arrives, because the
     * system creates receivers through the no-argument constructor (Robolectric creates the
     * manifest's receivers even before the Application has started Koin).
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        sessionManager = ServiceLocator.get(DoveraSessionManager.class);
        foregroundActivityHolder = ServiceLocator.get(ForegroundActivityHolder.class);
        Ln.d("SessionInvalidatorReceiver: " + intent.getAction());

        // A requested skip takes priority: this broadcast leaves the session in place and only
        // reports the skip.
        if (sessionManager.shouldSkipInvalidate()) {
            sessionManager.invalidateSkipped();
        } else {
            if (sessionManager != null) {
                sessionManager.invalidate();
            }
            // The landing screen is shown only while an app activity is in the foreground;
            // otherwise only the session is dropped.
            if (foregroundActivityHolder.isAppActivityInForeground()) {
                sessionManager.showLandingScreen();
            }
        }
    }
}
