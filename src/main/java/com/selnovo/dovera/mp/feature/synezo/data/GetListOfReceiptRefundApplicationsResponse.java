/*
 * Response body for the receipt refund application list, filled by Gson from the "Applications",
 * "Error" and "Instructions" keys; only the applications wrapper is exposed, and it is null when
 * the key was absent even though its list getter never is.
 */
package com.selnovo.dovera.mp.feature.synezo.data;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.MOAErrorType;

import com.google.gson.annotations.SerializedName;

public class GetListOfReceiptRefundApplicationsResponse extends BaseResponse {

    @SerializedName("Applications")
    private ArrayOfMOAReceiptRefundApplicationType applications;

    @SerializedName("Error")
    private MOAErrorType error;

    @SerializedName("Instructions")
    private String instructions;

    public ArrayOfMOAReceiptRefundApplicationType getApplications() {
        return applications;
    }
}
