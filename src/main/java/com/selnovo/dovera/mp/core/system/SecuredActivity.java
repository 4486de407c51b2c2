/*
 * Adds a lock-screen check on top of PermissionAwareActivity: it finishes at creation when not
 * activated, checks the lock on every resume, and sends a throttled keep-alive on each user
 * interaction.
 */
package com.selnovo.dovera.mp.core.system;

import android.os.Bundle;

public abstract class SecuredActivity extends PermissionAwareActivity
                                      implements LockScreenDelegate.LockScreenListener {

    private LockScreenDelegate securedActivityDelegate = new LockScreenDelegate(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        securedActivityDelegate.finishIfNotActivated(this);
    }

    /**
     * Declared final so subclasses cannot skip the lock check that follows the base resume logic.
     */
    @Override protected final void onResume() {
        super.onResume();

        securedActivityDelegate.onResume(this);
    }

    @Override public void onResumeUnlocked() {
        // Not to be implemented
    }

    @Override public void onUserInteraction() {
        super.onUserInteraction();

        securedActivityDelegate.keepAliveThrottled();
    }
}
