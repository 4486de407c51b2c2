package app.api.client;

import app.connection.ConnectionResult;

/** Reports a connection failure to the sign-in callbacks. */
final class ConnectionFailureRunnable implements Runnable {
    private final SignInManager owner;

    ConnectionFailureRunnable(SignInManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Always reports failure with the fixed result code 0x04 and carries no cause from the
        // caller.
        owner.signInCallbacks.onSignInFailure(new ConnectionResult(0x04));
    }
}
