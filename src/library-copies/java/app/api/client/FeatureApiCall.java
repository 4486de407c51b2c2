/*
 * Adds to BaseApiCall two abstract queries against a connection entry, getFeatures and
 * hasFeatures, that each subclass answers; the request code passes straight through to the
 * superclass.
 */
package app.api.client;

import app.connection.Feature;

/** An API call that works with features. */
public abstract class FeatureApiCall extends BaseApiCall {
    public FeatureApiCall(int requestCode) {
        super(requestCode);
    }

    public abstract Feature[] getFeatures(ConnectionManager.ConnectionEntry<?> apiClientConnectionEntry);

    public abstract boolean hasFeatures(ConnectionManager.ConnectionEntry<?> apiClientConnectionEntry);
}
