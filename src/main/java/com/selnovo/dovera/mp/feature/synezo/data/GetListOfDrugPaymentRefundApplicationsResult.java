/*
 * Response body for the drug-payment refund application list: Gson fills the applications wrapper,
 * the error and the instructions from their JSON keys, and callers read the first two through
 * getters, either of which is null when its key was absent.
 */
package com.selnovo.dovera.mp.feature.synezo.data;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.MOAErrorType;

import com.google.gson.annotations.SerializedName;

public class GetListOfDrugPaymentRefundApplicationsResult extends BaseResponse {
    @SerializedName("Applications")
    private MOADrugPaymentRefundApplicationType applications;

    @SerializedName("Error")
    protected MOAErrorType error;

    @SerializedName("Instructions")
    private String instructions;

    public MOADrugPaymentRefundApplicationType getApplications() {
        return applications;
    }

    public MOAErrorType getError() {
        return error;
    }
}
