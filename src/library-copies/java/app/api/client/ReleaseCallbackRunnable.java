/*
 * Wraps a call to the sign-in manager's release with a fixed token, so the release can run later
 * wherever a Runnable is accepted.
 */
package app.api.client;

import app.tasks.internal.ReleaseToken;

final class ReleaseCallbackRunnable implements Runnable {
    private final SignInManager owner;
    private final ReleaseToken result;

    ReleaseCallbackRunnable(SignInManager owner, ReleaseToken result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        owner.release(result);
    }
}
