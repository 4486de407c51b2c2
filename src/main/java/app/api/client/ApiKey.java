package app.api.client;

import androidx.annotation.RecentlyNonNull;

import app.api.GoogleApi;
import app.certs.ApiObjects;

/**
 * Identifies an API client. Keys are equal when api, options and session tag are equal, and the
 * fields are final, so the hash is computed once.
 */
public final class ApiKey<O extends GoogleApi.ApiOptions> {
    private final boolean flag = false;
    private final GoogleApi<O> api;
    private final O options;
    private final String sessionTag;
    private final int hash;

    // Caches the hash code
    private ApiKey(GoogleApi<O> api, O o, String tag) {
        this.api = api;
        options = o;
        sessionTag = tag;
        this.hash = ApiObjects.hash(api, o, tag);
    }

    @RecentlyNonNull
    public static <O extends GoogleApi.ApiOptions> ApiKey<O> create(@RecentlyNonNull GoogleApi<O> api, O o, String tag) {
        return new ApiKey<O>(api, o, tag);
    }

    @RecentlyNonNull
    public final String getApiName() {
        return api.getName();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof ApiKey)) return false;
        ApiKey<?> other = (ApiKey) obj;

        // This must compare the same three fields that feed the cached hash, so that equal keys
        // hash equally.
        return ApiObjects.equal(this.api, other.api)
                && ApiObjects.equal(this.options, other.options)
                && ApiObjects.equal(this.sessionTag, other.sessionTag);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
