/*
 * Builds request parameters from three values, stored under the keys from, limit and last_id in
 * argument order; instances come only from create.
 */
package requests;

import com.selnovo.dovera.mp.core.data.RequestParams;

public final class PagedParams extends RequestParams {

    private PagedParams(long participantId, String type, long afterId) {
        this.add("from", participantId);
        this.add("limit", type);
        this.add("last_id", afterId);
    }

    public static final PagedParams create(long participantId, String type, long afterId) {
        return new PagedParams(participantId, type, afterId);
    }
}
