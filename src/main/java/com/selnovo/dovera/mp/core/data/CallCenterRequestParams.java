package com.selnovo.dovera.mp.core.data;

/**
 * Form parameters of a call-centre request: the type names the menu the call was asked from.
 */
public final class CallCenterRequestParams extends RequestParams {

    private CallCenterRequestParams(String type) {
        this.add("type", type);
    }

    public static CallCenterRequestParams from(String type) {
        return new CallCenterRequestParams(type);
    }
}
