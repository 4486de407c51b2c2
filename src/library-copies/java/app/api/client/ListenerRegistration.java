package app.api.client;

import app.api.GoogleApi;

/**
 * Holds a registration call and an unregister runnable.
 */
public final class ListenerRegistration {
    /**
     * Public mutable fields; both are null until assigned.
     */
    public RegistrationCall<GoogleApi.ApiClient, ?> registration;
    public Runnable unregister;
}
