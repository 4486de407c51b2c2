/*
 * One page of point-of-interest results from the server, with the found count, the Poi array and a
 * timestamp, on top of the BaseResponse fields.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.data.BaseResponse;

public class PoiResponse extends BaseResponse {
    private int found;
    private String nextPage;
    private Poi[] results;
    private Long timestamp;

    public int getFound() {
        return found;
    }

    public Poi[] getResults() {
        return results;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
