package app.api.client;

import app.api.ClientHandle;

/**
 * Holds an API call together with its request code and client handle.
 */
public final class RegisterRequest {
    public final BaseApiCall apiCall;
    public final int requestCode;
    public final ClientHandle<?> client;

    /**
     * Immutable holder. The fields are final and the referenced objects are stored as passed.
     */
    public RegisterRequest(
            BaseApiCall apiCall, int requestCode, ClientHandle<?> client) {
        this.apiCall = apiCall;
        this.requestCode = requestCode;
        this.client = client;
    }
}
