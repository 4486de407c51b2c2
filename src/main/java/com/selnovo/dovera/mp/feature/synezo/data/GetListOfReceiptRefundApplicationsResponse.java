package com.selnovo.dovera.mp.feature.synezo.data;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.MOAErrorType;

import com.google.gson.annotations.SerializedName;

public class GetListOfReceiptRefundApplicationsResponse extends BaseResponse {

    @c_2("Applications")
    private ArrayOfMOAReceiptRefundApplicationType applications;

    @c_2("Error")
    private MOAErrorType error;

    @c_2("Instructions")
    private String instructions;

    /**
     * May return null; only the inner list getter defaults to an empty list, this wrapper has no
     * default.
     */
    public ArrayOfMOAReceiptRefundApplicationType getApplications() {
        return applications;
    }
}
