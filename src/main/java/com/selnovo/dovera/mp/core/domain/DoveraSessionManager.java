/*
 * Contract for login session handling: creating a session for a login, which can fail with the
 * nested checked SessionFailedException, invalidating or skipping invalidation, and exposing
 * tokens, PIN and subject id.
 */
package com.selnovo.dovera.mp.core.domain;

public interface DoveraSessionManager {

    void createSession(String login) throws SessionFailedException;
    void sessionInvalidate();
    void invalidateSkipped();
    void invalidate();
    void keepAlive();
    void clearPin();
    void skipNextInvalidation();

    boolean shouldSkipInvalidate();
    boolean isLogged();

    String getRefreshToken();
    String getAccessToken();
    String getPin();
    String getSubjectId();

    void showLandingScreen();

    class SessionFailedException extends Exception {
        public SessionFailedException(String msg) {
            super(msg);
        }
    }
}
