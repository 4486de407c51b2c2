package app.api.client;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

import app.certs.SignInResponse;
import app.connection.ConnectionResult;

/**
 * Receives sign-in outcomes. Success carries the response together with a set of scopes.
 */
public interface SignInCallbacks {
    // Called when sign-in is successful.
    void onSignInSuccess(SignInResponse response, Set<Scope> result);

    // Called when sign-in fails.
    void onSignInFailure(ConnectionResult result);
}
