/*
 * Identifies a use of an API by the triple of Api, options and session tag, so it can serve as a
 * hash key: equality compares all three parts, and the hash of the same three is computed once in
 * the constructor. The fields are final, so the cached hash can't go stale.
 */
package app.api.client;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class ApiKey<O extends Api.ApiOptions> {
    private final boolean flag = false;
    private final Api<O> api;
    private final O options;
    private final String sessionTag;
    private final int hash;

    // Caches the hash code
    private ApiKey(Api<O> api, O o, String tag) {
        this.api = api;
        options = o;
        sessionTag = tag;
        this.hash = Objects.hashCode(api, o, tag);
    }

    @RecentlyNonNull
    public static <O extends Api.ApiOptions> ApiKey<O> create(@RecentlyNonNull Api<O> api, O o, String tag) {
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

        // Each part is compared null-tolerantly, so a key with null options or tag equals only
        // another key with the same nulls; equal keys also hash equally, since both derive from
        // these fields.
        return Objects.equal(this.api, other.api)
                && Objects.equal(this.options, other.options)
                && Objects.equal(this.sessionTag, other.sessionTag);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
